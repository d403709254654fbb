/*
 * Builds Retrofit service proxies against the configured API server and offers two callback
 * styles. VOID_CALLBACK drops every result and failure, while MainThreadCallback hands results and
 * errors to an HttpResponseListener on the main thread. Subclasses create their service once with
 * createService and enqueue each call with one of these callbacks.
 */
package com.galvanix.webrtc.api;

import androidx.annotation.NonNull;

import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.tools.OkHttpFactory;
import com.galvanix.webrtc.tools.ThreadHandler;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseServiceManager {

    public static final Callback<ApiResponse<Void>> VOID_CALLBACK = new Callback<ApiResponse<Void>>() {
        @Override
        public void onResponse(@NonNull Call<ApiResponse<Void>> call, @NonNull Response<ApiResponse<Void>> response) {

        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull Throwable t) {

        }
    };

    public static <T> T createService(Class<T> tClass) {

        // Only fields marked @Expose(serialize = false) are left out of request bodies. Fields
        // without @Expose are still written, and deserialization is not filtered at all.
        GsonBuilder builder = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                return expose != null && !expose.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        // Retrofit requires the base URL to end with a slash, so one is appended to the configured
        // server address.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.API_SERVER_URL + "/")
                .client(OkHttpFactory.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .build();
        return retrofit.create(tClass);
    }

    /**
     *
     * 用于回调方法始终在主线程里面
     * @param <T> 对应接口业务数据结构定义
     */
    public static class MainThreadCallback<T> implements Callback<ApiResponse<T>> {

        protected HttpResponseListener<T> responseListener;

        public MainThreadCallback(HttpResponseListener<T> responseListener) {
            this.responseListener = responseListener;
        }

        @Override
        public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {

            // Any 2xx response forwards its body to the listener, and that body may be null.
            if (response.isSuccessful()) {
                onHttpResponse(response.body());
                return;
            }


            try {
                // For an error status, the request URL and the error body text are wrapped in a
                // RuntimeException and reported the same way as a network failure. If there is no
                // error body, the listener is not called.
                if (response.errorBody() != null) {
                    onFailure(call,new RuntimeException(call.request().url().url()+ "\n"+response.errorBody().string()));
                }
            } catch (Exception e) {
                // Reading the error body can itself throw, and that exception is reported instead.
                onFailure(call, e);
            }
        }


        @Override
        public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
            onHttpException(t);
        }

        public void onHttpResponse(ApiResponse<T> response) {
            // Posting keeps listener code on the main thread, whichever thread delivered this
            // callback.
            ThreadHandler.postMainThread(()->  responseListener.onHttpResponse(response));
        }

        public void onHttpException(Throwable e) {
            ThreadHandler.postMainThread( ()-> responseListener.onHttpException((Exception) e));
        }
    }


}

package com.galvanix.webrtc.tools;

import com.galvanix.webrtc.app.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one HTTP client of the plugin. Every request carries the access token and the client
 * version and type, so the server knows who calls.
 */
public class OkHttpFactory {

    /**
     * Built once when the class loads and shared by every caller.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request.Builder builder = chain.request().newBuilder();
                // The token is read on every request, since setupAppConfig may set it after the
                // client was built.
                if (AppConfig.API_TOKEN != null) {
                    // header replaces any access-token the request already carries.
                    builder.header("access-token", AppConfig.API_TOKEN);
                }
                // These two are not null-checked. OkHttp rejects a null header value, so both must
                // be set before the first request.
                builder.header("client-version", AppConfig.APP_CLIENT_VERSION);
                builder.header("client-type", AppConfig.APP_CLIENT_TYPE);
                return chain.proceed(builder.build());
            })
            .build();

    private OkHttpFactory() {
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}

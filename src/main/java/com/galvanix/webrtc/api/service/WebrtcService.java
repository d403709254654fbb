/*
 * Declares the Retrofit calls for one-to-one call signalling. The call-control posts send the peer
 * id as a targetId form field, and the transmit posts carry a WebrtcRequest body for offer, answer
 * and ICE exchange. Paths have no leading slash, so Retrofit resolves them under the base URL's
 * own path.
 */
package com.galvanix.webrtc.api.service;

import com.galvanix.webrtc.api.request.WebrtcRequest;
import com.galvanix.webrtc.api.response.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WebrtcService {

    @FormUrlEncoded
    @POST("webrtc/voice")
    Call<ApiResponse<Void>> callVoice(@Field("targetId") Long targetId);


    @FormUrlEncoded
    @POST("webrtc/ring")
    Call<ApiResponse<Void>> ring(@Field("targetId") Long targetId);


    @FormUrlEncoded
    @POST("webrtc/video")
    Call<ApiResponse<Void>> callVideo(@Field("targetId") Long targetId);


    @FormUrlEncoded
    @POST("webrtc/accept")
    Call<ApiResponse<Void>> acceptCall(@Field("targetId") Long targetId);


    @FormUrlEncoded
    @POST("webrtc/reject")
    Call<ApiResponse<Void>> rejectCall(@Field("targetId") Long targetId);


    @FormUrlEncoded
    @POST("webrtc/busy")
    Call<ApiResponse<Void>> busyCall(@Field("targetId") Long targetId);


    @FormUrlEncoded
    @POST("webrtc/hangup")
    Call<ApiResponse<Void>> hangupCall(@Field("targetId") Long targetId);


    /**
     * Only cancel also sends the call type, as an int form field named type.
     */
    @FormUrlEncoded
    @POST("webrtc/cancel")
    Call<ApiResponse<Void>> cancelCall(@Field("targetId") Long targetId,@Field("type") int callType);


    /**
     * Offer, answer and ICE share one body type; the path alone tells the server which kind it
     * carries.
     */
    @POST("webrtc/transmit/offer")
    Call<ApiResponse<Void>> transmitOffer(@Body WebrtcRequest webrtcRequest);

    @POST("webrtc/transmit/answer")
    Call<ApiResponse<Void>> transmitAnswer(@Body WebrtcRequest webrtcRequest);

    @POST("webrtc/transmit/ice")
    Call<ApiResponse<Void>> transmitIce(@Body WebrtcRequest webrtcRequest);

}

/*
 * Declares the Retrofit interface for the meeting server: each method maps to one HTTP endpoint
 * and returns an unexecuted Call wrapping an ApiResponse, which the caller must execute or
 * enqueue. Request objects from the request package go as bodies serialized by the configured
 * converter, while operations on a single room tag use query parameters or form fields. Every path
 * begins with a slash, so Retrofit resolves it against the host root of the base URL and drops any
 * path the base URL carries.
 */
package com.galvanix.webrtc.api.service;

import com.galvanix.webrtc.api.request.MeetControlRequest;
import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.api.request.MeetMessageRequest;
import com.galvanix.webrtc.api.request.MeetRingRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.api.response.RoomResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LivekitService {

    /**
     * The String payload arrives in ApiResponse.data; check isSuccess before using it.
     */
    @POST("/livekit/meeting/create")
    Call<ApiResponse<String>> createRoom(@Body MeetCreateRequest meetCreateRequest);

    @POST("/livekit/meeting/invite")
    Call<ApiResponse<Void>> invite(@Body MeetInviteRequest request);


    /**
     * The four member media switches and kick-out share MeetControlRequest: uid picks the affected
     * member and roomTag the meeting, and only the path differs.
     */
    @POST("/livekit/meeting/member/camera-off")
    Call<ApiResponse<Void>> closeMemberCamera(@Body MeetControlRequest request);

    @POST("/livekit/meeting/member/camera-on")
    Call<ApiResponse<Void>> openMemberCamera(@Body MeetControlRequest request);

    @POST("/livekit/meeting/member/audio-off")
    Call<ApiResponse<Void>> closeMemberAudio(@Body MeetControlRequest request);

    @POST("/livekit/meeting/member/audio-on")
    Call<ApiResponse<Void>> openMemberAudio(@Body MeetControlRequest request);



    @POST("/livekit/meeting/ring")
    Call<ApiResponse<Void>>ring(@Body MeetRingRequest request);


    @POST("/livekit/meeting/kick-out")
    Call<ApiResponse<Void>>kickOut(@Body MeetControlRequest request);


    @POST("/livekit/meeting/message")
    Call<ApiResponse<Void>> send(@Body MeetMessageRequest request);


    /**
     * roomTag is sent in the query string; Retrofit omits a null query value rather than sending
     * it empty.
     */
    @GET("/livekit/meeting/room")
    Call<ApiResponse<RoomResponse>> getRoom(@Query("roomTag")String roomTag);


    /**
     * Both values are URL-encoded as query parameters, and the resulting String comes back in
     * data.
     */
    @GET("/livekit/meeting/token")
    Call<ApiResponse<String>> createToken(@Query("roomTag")String roomTag, @Query("name")String name);



    /**
     * FormUrlEncoded sends roomTag as a form field in the request body; Retrofit requires at least
     * one Field on such a method.
     */
    @FormUrlEncoded
    @POST("/livekit/meeting/reject")
    Call<ApiResponse<Void>> reject(@Field("roomTag") String roomTag);


    @FormUrlEncoded
    @POST("/livekit/meeting/finish")
    Call<ApiResponse<Void>> finish(@Field("roomTag") String roomTag);


    /**
     * Setting and clearing room mute use the same path and differ by verb: POST with a form field
     * here, and DELETE with a query parameter below, since Retrofit's DELETE takes no body.
     */
    @FormUrlEncoded
    @POST("/livekit/meeting/room/mute")
    Call<ApiResponse<Void>> setRoomMuted(@Field("roomTag") String roomTag);

    @DELETE("/livekit/meeting/room/mute")
    Call<ApiResponse<Void>> cancelRoomMuted(@Query("roomTag") String roomTag);



}

/*
 * Wraps the meeting-room HTTP API: room muting, member audio and camera control, invites,
 * removals, messages, ringing, rejecting and finishing rooms, plus room lookup and token issuing.
 * Most calls are fire-and-forget through VOID_CALLBACK, so their outcomes are never reported. The
 * getRoom listener variant, createToken and createRoomAndToken report back through an
 * HttpResponseListener on the main thread. createRoomAndToken chains two requests: the room id
 * returned by room creation is fed into createToken.
 */
package com.galvanix.webrtc.api;

import com.galvanix.webrtc.api.request.MeetControlRequest;
import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.api.request.MeetMessageRequest;
import com.galvanix.webrtc.api.request.MeetRingRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.api.response.RoomResponse;
import com.galvanix.webrtc.api.service.LivekitService;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.HttpResponseListener;

import retrofit2.Response;

public class LivekitServiceManager extends BaseServiceManager {

    /**
     * This is created during class initialization, so AppConfig.API_SERVER_URL must already hold
     * the server address when this class is first used.
     */
    private static final LivekitService livekitService = createService(LivekitService.class);

    public static void switchMicrophone(String roomId,boolean enabled) {
        // When enabled is true, the room-wide mute is lifted, and when it is false, the mute is
        // set. No per-member state is sent.
        if(enabled){
            livekitService.cancelRoomMuted(roomId).enqueue(VOID_CALLBACK);
        }else {
            livekitService.setRoomMuted(roomId).enqueue(VOID_CALLBACK);
        }
    }

    public static void invite(MeetInviteRequest req) {
        livekitService.invite(req).enqueue(VOID_CALLBACK);
    }

    public static void remove(String roomId,long uid){
        // The member control calls all send the same request shape: the room id as roomTag, plus
        // the target member's uid.
        MeetControlRequest meetControlRequest = new MeetControlRequest();
        meetControlRequest.setRoomTag(roomId);
        meetControlRequest.setUid(uid);
        livekitService.kickOut(meetControlRequest).enqueue(VOID_CALLBACK);
    }

    public static void openMemberAudio(String roomId, long uid) {
        MeetControlRequest meetControlRequest = new MeetControlRequest();
        meetControlRequest.setRoomTag(roomId);
        meetControlRequest.setUid(uid);
        livekitService.openMemberAudio(meetControlRequest).enqueue(VOID_CALLBACK);
    }
    public static void closeMemberAudio(String roomId, long uid) {
        MeetControlRequest meetControlRequest = new MeetControlRequest();
        meetControlRequest.setRoomTag(roomId);
        meetControlRequest.setUid(uid);
        livekitService.closeMemberAudio(meetControlRequest).enqueue(VOID_CALLBACK);
    }

    public static void openMemberCamera(String roomId, long uid) {
        MeetControlRequest meetControlRequest = new MeetControlRequest();
        meetControlRequest.setRoomTag(roomId);
        meetControlRequest.setUid(uid);
        livekitService.openMemberCamera(meetControlRequest).enqueue(VOID_CALLBACK);
    }

    public static void closeMemberCamera(String roomId, long uid) {
        MeetControlRequest meetControlRequest = new MeetControlRequest();
        meetControlRequest.setRoomTag(roomId);
        meetControlRequest.setUid(uid);
        livekitService.closeMemberCamera(meetControlRequest).enqueue(VOID_CALLBACK);
    }

    public static void getRoom(String roomId, HttpResponseListener<RoomResponse> responseListener) {
        livekitService.getRoom(roomId).enqueue(new MainThreadCallback<>(responseListener));
    }

    /**
     * This is the blocking variant. execute() runs the request on the calling thread, so it must
     * not be called on the Android main thread. It returns null on any exception and on a non-2xx
     * status, because Retrofit leaves the body null in that case.
     */
    public static ApiResponse<RoomResponse>  getRoom(String roomId) {
        try {
            Response<ApiResponse<RoomResponse>> response = livekitService.getRoom(roomId).execute();
            if(response.body() != null){
                return response.body();
            }
        }catch (Exception ignored){}
        return null;
    }

    public static void sendMessage(String roomId,String message){
        MeetMessageRequest request = new MeetMessageRequest();
        request.setContent(message);
        request.setRoomTag(roomId);
        livekitService.send(request).enqueue(VOID_CALLBACK);
    }

    public static void createToken(String roomId, HttpResponseListener<String> responseListener) {

        // The token request also carries AppConfig.CURR_NAME, which is read at call time.
        livekitService.createToken(roomId, AppConfig.CURR_NAME).enqueue(new MainThreadCallback<>(new HttpResponseListener<String>() {
            @Override
            public void onHttpResponse(ApiResponse<String> response) {
                // The server returns the token in data, so the response is rewritten before it is
                // passed on. For example, data "tok1" for room "r1" becomes data "r1" and token
                // "tok1".
                String data = response.data;
                response.data = roomId;
                response.token = data;
                responseListener.onHttpResponse(response);
            }

            @Override
            public void onHttpException(Exception e) {
                responseListener.onHttpException(e);
            }
        }));
    }


    public static void createRoomAndToken(MeetCreateRequest request, HttpResponseListener<String> responseListener) {

        // The first response's data is taken as the new room id and passed to createToken, and its
        // rewritten response then reaches responseListener. A failure in either step goes to
        // responseListener.onHttpException.
        livekitService.createRoom(request).enqueue(new MainThreadCallback<>(new HttpResponseListener<String>() {
            @Override
            public void onHttpResponse(ApiResponse<String> response) {
                createToken(response.data,responseListener);
            }

            @Override
            public void onHttpException(Exception e) {
                responseListener.onHttpException(e);
            }
        }));
    }

    public static void ring(MeetRingRequest ringRequest) {
        livekitService.ring(ringRequest).enqueue(VOID_CALLBACK);
    }

    public static void reject(String roomId){
        livekitService.reject(roomId).enqueue(VOID_CALLBACK);
    }

    public static void finish(String roomId) {
        livekitService.finish(roomId).enqueue(VOID_CALLBACK);
    }
}

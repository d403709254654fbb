/*
 * Sends one-to-one call signalling to the API server, each request addressed by the peer's uid. It
 * covers starting voice or video calls, accepting, rejecting, busy, hanging up, ringing and
 * cancelling, and it relays ICE candidates and session descriptions. Only callVideo and callVoice
 * report back, on the main thread; every other call drops its result.
 */
package com.galvanix.webrtc.api;

import com.galvanix.webrtc.api.request.IceRequest;
import com.galvanix.webrtc.api.request.WebrtcRequest;
import com.galvanix.webrtc.api.service.WebrtcService;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.tools.AppTools;

import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.SessionDescription;

public class WebrtcServiceManager extends BaseServiceManager {

    private static final WebrtcService webrtcService = createService(WebrtcService.class);

    public static void callVideo(long uid, HttpResponseListener<Void> responseListener) {
        webrtcService.callVideo(uid).enqueue(new MainThreadCallback<>(responseListener));
    }

    public static void callVoice(long uid, HttpResponseListener<Void> responseListener) {
        webrtcService.callVoice(uid).enqueue(new MainThreadCallback<>(responseListener));
    }

    public static void acceptCall(long uid) {
        webrtcService.acceptCall(uid).enqueue(VOID_CALLBACK);
    }

    public static void rejectCall(long uid) {
        webrtcService.rejectCall(uid).enqueue(VOID_CALLBACK);
    }

    public static void busyCall(long uid) {
        webrtcService.busyCall(uid).enqueue(VOID_CALLBACK);
    }

    public static void hangupCall(long uid) {
        webrtcService.hangupCall(uid).enqueue(VOID_CALLBACK);
    }

    public static void ring(long uid) {
        webrtcService.ring(uid).enqueue(VOID_CALLBACK);
    }

    public static void cancelCall(long uid,int type) {
        webrtcService.cancelCall(uid,type).enqueue(VOID_CALLBACK);
    }


    public static void transmitIce(long uid, IceCandidate candidate) {
        WebrtcRequest request = new WebrtcRequest();
        request.setUid(uid);
        // The candidate is converted to an IceRequest and sent as JSON text in content, so the
        // receiving side must parse it back.
        IceRequest iceRequest = IceRequest.of(candidate);
        request.setContent(AppTools.toJSONString(iceRequest));
        webrtcService.transmitIce(request).enqueue(VOID_CALLBACK);
    }

    public static void transmitOffer(long uid, SessionDescription description) {
        WebrtcRequest request = new WebrtcRequest();
        request.setUid(uid);
        // Only the SDP text is sent. The description type is not included and is carried only by
        // whether transmitOffer or transmitAnswer is used.
        request.setContent(description.description);
        webrtcService.transmitOffer(request).enqueue(VOID_CALLBACK);
    }

    public static void transmitAnswer(long uid, SessionDescription description) {
        WebrtcRequest request = new WebrtcRequest();
        request.setUid(uid);
        request.setContent(description.description);
        webrtcService.transmitAnswer(request).enqueue(VOID_CALLBACK);
    }

}

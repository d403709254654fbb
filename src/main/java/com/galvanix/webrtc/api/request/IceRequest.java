/*
 * Carries one ICE candidate's three fields as a serializable value that travels as JSON text; of
 * builds it from a candidate, and ofIceCandidate rebuilds an equal candidate from the same three
 * fields on the receiving side.
 */
package com.galvanix.webrtc.api.request;

import java.io.Serializable;

import livekit.org.webrtc.IceCandidate;

/**
 * One ICE candidate as JSON text, sent to the peer in WebrtcRequest.content (action 907).
 */
public class IceRequest implements Serializable {

    private String sdpMid;

    private int sdpMLineIndex;

    private String sdp;

    public static IceRequest of(IceCandidate candidate) {
        IceRequest request = new IceRequest();
        request.sdpMid = candidate.sdpMid;
        request.sdpMLineIndex = candidate.sdpMLineIndex;
        request.sdp = candidate.sdp;
        return request;
    }

    public IceCandidate ofIceCandidate() {
        return new IceCandidate(sdpMid, sdpMLineIndex, sdp);
    }
}

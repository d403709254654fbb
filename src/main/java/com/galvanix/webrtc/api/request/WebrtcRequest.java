package com.galvanix.webrtc.api.request;

import java.io.Serializable;

/**
 * Request body of the call signalling endpoints: the peer's uid and the SDP or ICE text.
 */
public class WebrtcRequest implements Serializable {

    /**
     * uid stays 0 until setUid is called; content is SDP or ICE JSON text.
     */
    private long uid;

    private String content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

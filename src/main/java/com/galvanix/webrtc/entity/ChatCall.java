/*
 * Serializable record of a call's type, state and duration, plus a role that defaults to
 * ROLE_MAKER (0), with ROLE_TAKER being 1.
 */
package com.galvanix.webrtc.entity;

import java.io.Serializable;

public class ChatCall implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ROLE_MAKER = 0;
    public static final int ROLE_TAKER = 1;


    public byte type;

    public byte state;
    public int role=ROLE_MAKER;

    public long duration;

}

/*
 * Serializable holder for a call member's numeric id, display name and logo.
 */
package com.galvanix.webrtc.entity;

import java.io.Serializable;

public class CallMember implements Serializable {

    public long id;
    public String name;
    public String logo;
}

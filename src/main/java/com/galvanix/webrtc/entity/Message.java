/*
 * Serializable message with sender and receiver ids, content, action, extra data, a byte format
 * and a creation time. Every field except format can be null.
 */
package com.galvanix.webrtc.entity;

import java.io.Serializable;

public class Message implements Serializable {

    public static final long serialVersionUID = 1845362556725768545L;

    public Long sender;
    public Long receiver;
    public String content;
    public String action;
    public String extra;
    public byte format;
    public Long createTime;
}

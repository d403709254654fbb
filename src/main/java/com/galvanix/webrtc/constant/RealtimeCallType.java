/*
 * Byte call-type codes: VOICE is 0, VIDEO is 1.
 */
package com.galvanix.webrtc.constant;

public interface RealtimeCallType {
    byte VOICE = 0;
    byte VIDEO = 1;

}

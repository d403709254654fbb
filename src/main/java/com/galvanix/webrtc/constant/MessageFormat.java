/*
 * Byte format codes: TEXT is 0, IMAGE is 1.
 */
package com.galvanix.webrtc.constant;

public interface MessageFormat {
    byte TEXT = 0;
    byte IMAGE = 1;
}

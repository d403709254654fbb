/*
 * Named HashMap type from Long keys to String values, adding no behaviour of its own.
 */
package com.galvanix.webrtc.entity;

import java.util.HashMap;

public class LongStringMap extends HashMap<Long,String> {
}

/*
 * Generic callback telling the listener that an item of type T was removed.
 */
package com.galvanix.webrtc.listener;

public interface OnItemOperationListener<T> {

    void onItemRemoved(T item);
}

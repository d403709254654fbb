/*
 * Generic click callback that passes both the clicked item and the View that was clicked.
 */
package com.galvanix.webrtc.listener;

import android.view.View;

public interface OnItemClickedListener<T> {
    void onItemClicked(T item, View view);
}

/*
 * Single callback fired when a dialog's confirm action is clicked.
 */
package com.galvanix.webrtc.listener;

public interface OnDialogConfirmClickListener {

    void onDialogConfirmClicked();

}

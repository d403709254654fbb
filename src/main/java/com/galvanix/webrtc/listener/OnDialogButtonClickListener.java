/*
 * Reports which of a dialog's two buttons, left or right, was clicked.
 */
package com.galvanix.webrtc.listener;

public interface OnDialogButtonClickListener {

    void onRightButtonClicked();

    void onLeftButtonClicked();

}

package com.galvanix.webrtc.ui;

import android.os.Bundle;

import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.cim.CIMEventObserver;
import com.galvanix.webrtc.cim.CIMObserverManager;
import com.galvanix.webrtc.entity.Message;

/**
 * Base of the call and meeting screens: receives the IM push messages while the screen exists.
 */
public abstract class CIMMonitorActivity extends BaseActivity implements CIMEventObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so initComponents has run before any message arrives.
        CIMObserverManager.register(this);
        // Minimising a call or meeting needs the overlay permission; ask for it when one opens.
        App.checkFloatWindowEnabled(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so messages keep arriving while the screen is in
        // the background.
        CIMObserverManager.unregister(this);
    }

    @Override
    public void onMessageReceived(Bundle bundle, Message message) {

    }
}

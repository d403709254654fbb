package com.galvanix.webrtc.ui;

/**
 * Shares every behaviour with the landscape activity. The difference is expected to come from its
 * manifest declaration.
 */
public class PortraitVideoLivingActivity extends LandscapeVideoLivingActivity {

}

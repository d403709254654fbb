package com.galvanix.webrtc.ui;

/**
 * Shares every behaviour with the landscape activity. The difference comes from its manifest
 * declaration, which fixes the portrait orientation.
 */
public class PortraitVideoLivingActivity extends LandscapeVideoLivingActivity {

}

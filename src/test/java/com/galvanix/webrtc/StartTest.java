/*
 * Robolectric tests of plug-in start-up. Building a UniHost must reset the stored call states and
 * create three notification channels. The setupAppConfig call must copy its JSON into the static
 * AppConfig fields and the ICE server list, and must prompt only when notifications are off.
 */
package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.UniHost;
import livekit.org.webrtc.PeerConnection;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The JSON setupAppConfig takes; api.host points at the host's local server, and self.id 1
     * with the name 李雷 is the identity the asserts expect.
     */
    static String config(UniHost host) {
        return "{\"api.host\":\"" + host.server.getBaseUrl() + "\",\"api.token\":\"token-1\",\"livekit.uri\":\"ws://127.0.0.1:7880\","
                + "\"self.id\":1,\"self.name\":\"李雷\",\"logo.uri\":\"\",\"ice.servers\":[{\"uri\":\"turn:127.0.0.1:3478\",\"username\":\"u\",\"password\":\"p\"}]}";
    }

    @Test
    public void hooksResetCallStatesAndMakeChannelsThenConfigIsStored() throws Exception {
        // The state is set to 2 before the host is built, so the zero checks show start-up reset
        // it rather than never setting it.
        Global.setPhoneCallState(org.robolectric.RuntimeEnvironment.getApplication(), 2);
        UniHost host = new UniHost(System.out);
        assertEquals(0, Global.getPhoneCallState(host.app));
        assertEquals(0, Global.getIncomingCallState(host.app));
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("REALTIME_CALL_NOTIFICATION"));
        assertNotNull(manager.getNotificationChannel("REALTIME_CALL_INCOMING_NOTIFICATION"));
        assertNotNull(manager.getNotificationChannel("SCREEN_CAPTURE_NOTIFICATION"));

        // The list is static and outlives a test, so it is cleared to make get(0) read the entry
        // this config adds.
        AppConfig.ICE_SERVER_LIST.clear();
        host.call("setupAppConfig", JSON.parseObject(config(host)));
        // AppConfig is read only after host.settle() returns.
        host.settle();
        assertEquals(host.server.getBaseUrl(), AppConfig.API_SERVER_URL);
        assertEquals(1L, AppConfig.CURR_UID);
        assertEquals("李雷", AppConfig.CURR_NAME);
        PeerConnection.IceServer ice = AppConfig.ICE_SERVER_LIST.get(0);
        // The config's single uri field becomes the first entry of urls.
        assertEquals("turn:127.0.0.1:3478", ice.urls.get(0));
        assertEquals("u", ice.username);
        assertEquals("p", ice.password);
        // notifications are on: no prompt
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void setupAppConfigPromptsWhenNotificationsAreOff() throws Exception {
        UniHost host = new UniHost(System.out);
        // Notifications are switched off on the shadow manager before setupAppConfig runs, so the
        // call finds them disabled.
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        host.call("setupAppConfig", JSON.parseObject(config(host)));
        host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(host.app.getString(R.string.tips_open_notification), message.getText().toString());
    }
}

package com.galvanix.webrtc;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.io.PrintStream;

import host.UniHost;

/**
 * The plug-in on the host with user 1 (李雷) signed in and contacts 2–4; meeting helpers.
 */
abstract class MeetingSetup {

    UniHost host;

    @Before
    public void startHost() throws Exception {
        // Host output is discarded.
        host = new UniHost(new PrintStream(OutputStream.nullOutputStream()));
        // Signs in as user 1; tests look it up as identity "1". Contacts 2–4 are picked by the
        // names given here.
        step("{'call':'setupAppConfig','args':{'api.host':'${api}','api.token':'token-1','livekit.uri':'ws://127.0.0.1:7880','self.id':1,'self.name':'李雷','logo.uri':'','ice.servers':[]}}");
        step("{'call':'setupContactList','args':{'friends':[{'id':2,'name':'韩梅梅'},{'id':3,'name':'张伟'},{'id':4,'name':'王芳'}]}}");
    }

    /**
     * Leaves every screen still open, so no room outlives the test.
     */
    @After
    public void closeScreens() throws Exception {
        // Each screen is finished and settled in turn, so its room disconnects before the next
        // check.
        while (!(host.front() instanceof UniHost.HostPageActivity)) {
            host.front().finish();
            host.settle();
        }
    }

    void step(String line) throws Exception {
        // Every single quote becomes a double quote, so step text cannot contain an apostrophe.
        host.step(line.replace('\'', '"'));
    }

    void click(String name) throws Exception {
        step("{'click':'" + name + "'}");
    }

    /**
     * Creates a meeting with these contacts through the picker; returns its tag.
     */
    String createMeeting(String... names) throws Exception {
        step("{'call':'onCreateMeeting','args':{}}");
        for (String name : names) {
            click(name);
        }
        click("确定");
        // The tag is the content of the newest push, so at least one push must exist.
        return host.pushes.get(host.pushes.size() - 1).content;
    }

    void joinMeeting(String tag, long owner, boolean microphoneOn, boolean cameraOn) throws Exception {
        // The owner's name and the title are always "韩梅梅" and "周会".
        step("{'call':'onJoinMeeting','args':{'tag':'" + tag + "','uid':" + owner + ",'name':'韩梅梅','title':'周会','muted':false,'microphoneOn':" + microphoneOn + ",'cameraOn':" + cameraOn + "}}");
    }

    Activity front() {
        return host.front();
    }

    String subtitle() {
        return String.valueOf(((Toolbar) front().findViewById(R.id.toolbar)).getSubtitle());
    }

    /**
     * The grid tile of user uid, or null.
     */
    View tile(long uid) {
        // Tiles are tagged with the uid in decimal.
        return front().findViewById(R.id.gridView).findViewWithTag(String.valueOf(uid));
    }

    boolean waiting(long uid) {
        // Throws NullPointerException when uid has no tile.
        return tile(uid).findViewById(R.id.icon_waiting).getVisibility() == View.VISIBLE;
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The contact with this id (the picker tags its rows with it).
     */
    static Object contact(long id) {
        for (Friend friend : AppConfig.FRIEND_LIST) {
            if (friend.id == id) {
                return friend;
            }
        }
        return null;
    }
}

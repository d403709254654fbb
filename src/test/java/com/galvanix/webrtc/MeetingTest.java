package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.ui.CreateFastMeetingActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCalleeActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import livekit.server.RoomServer;

/**
 * Creating a meeting (picker → caller screen) and joining one.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends MeetingSetup {

    @Test
    public void createRingsThePickedMembersWhoWaitInTheGrid() throws Exception {
        // The returned room tag is what every ring push must carry as its content.
        String tag = createMeeting("韩梅梅", "张伟");

        assertTrue(front() instanceof LivekitMeetingCallerActivity);
        List<String> rung = new ArrayList<>();
        // Each push must be action 600 for this tag; receivers are collected in send order, so the
        // list check below also fixes the order 2 then 3.
        for (Message push : host.pushes) {
            assertEquals("600", push.action);
            assertEquals(tag, push.content);
            // Adding an empty string turns the receiver into text, so it compares with the string
            // ids.
            rung.add(push.receiver + "");
        }
        assertEquals(Arrays.asList("2", "3"), rung);
        // Only the creator, uid 1, is in the LiveKit room; the rung members have not connected
        // yet.
        assertEquals(Arrays.asList("1"), RoomServer.participants(tag));
        assertEquals("李雷", text(tile(1), R.id.name));
        // Tile 1 is the caller and is not waiting; tiles 2 and 3 are the rung members, still
        // waiting.
        assertFalse(waiting(1));
        assertEquals("韩梅梅", text(tile(2), R.id.name));
        assertTrue(waiting(2) && waiting(3));
        // The count is 1 although three tiles show, so waiting members are not counted.
        assertEquals("共1人", subtitle());
    }

    @Test
    public void pickerSearchesAndKeepsTheSelectedStrip() throws Exception {
        step("{'call':'onCreateMeeting','args':{}}");
        // Nobody is selected yet, so confirm starts disabled.
        assertTrue(front() instanceof CreateFastMeetingActivity);
        View confirm = front().findViewById(R.id.button);
        assertFalse(confirm.isEnabled());

        // any character of a name finds it
        step("{'type':'伟','into':'keyword'}");
        // Typing 伟 leaves two of the contacts.
        assertEquals(2, list().getAdapter().getItemCount());
        step("{'type':'无此人','into':'keyword'}");
        // With no match, the empty view shows; a click on it brings back all 6 contacts.
        assertEquals(View.VISIBLE, front().findViewById(R.id.emptyView).getVisibility());
        click("emptyView");
        assertEquals(6, list().getAdapter().getItemCount());

        click("韩梅梅");
        click("王芳");
        RecyclerView strip = front().findViewById(R.id.selectedListView);
        // Both picks appear in the selected strip, which enables confirm.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertTrue(confirm.isEnabled());
        // a tap on a face in the strip drops that member
        strip.getChildAt(0).performClick();
        host.settle();
        assertEquals(1, strip.getAdapter().getItemCount());
        // The first face in the strip was 韩梅梅 (contact 2); the row found by that tag must be
        // unchecked too, so strip and list stay in step.
        assertFalse(((CheckBox) list().findViewWithTag(contact(2)).findViewById(R.id.checkBox)).isChecked());
        assertTrue(confirm.isEnabled());
        click("王芳");
        // Unchecking 王芳 empties the strip, so confirm is disabled again.
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void indexBarScrollsToTheLetter() throws Exception {
        StringBuilder friends = new StringBuilder();
        for (char c = 'A'; c <= 'Z'; c++) {
            // Builds 26 friends Amily to Zmily with ids 100 plus the letter code, for example 'A'
            // (65) gives id 165; the first one gets no leading comma.
            friends.append(c == 'A' ? "" : ",").append("{'id':").append(100 + c).append(",'name':'").append(c).append("mily'}");
        }
        step("{'call':'setupContactList','args':{'friends':[" + friends + "]}}");
        step("{'call':'onCreateMeeting','args':{}}");
        View bar = front().findViewById(R.id.sideBar);
        long now = SystemClock.uptimeMillis();
        // x is 1 and y is the middle of the 13th of 27 equal bands; counting A as band 1, that
        // band is M.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 12.5f / 27, 0));
        host.settle();

        // The letter overlay is looked up from the decor view and must show the touched letter.
        assertEquals("M", text(front().getWindow().getDecorView(), R.id.dialog));
        int first = ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition();
        // 24 is the adapter position the scroll must bring to the top.
        assertEquals(24, first);
    }

    @Test
    public void joinConnectsWithTheAskedMicrophoneAndCamera() throws Exception {
        // A second peer, uid 2, makes and joins the room first, so it is already connected when we
        // join.
        MeetingPeer owner = new MeetingPeer(2, "韩梅梅");
        String tag = owner.createRoom("周会");
        owner.join(tag);

        joinMeeting(tag, 2, true, true);

        assertTrue(front() instanceof LivekitMeetingCalleeActivity);
        // Two are counted, the owner and us; the owner's tile is not waiting because it is
        // connected.
        assertEquals("共2人", subtitle());
        assertFalse(waiting(2));
        // The owner's view of uid 1 shows the microphone and camera state this side asked for.
        assertTrue(owner.sees(1).isMicrophoneEnabled());
        assertTrue(owner.sees(1).isCameraEnabled());
        // The screens are closed before the second join, which asks for both off.
        closeScreens();

        joinMeeting(tag, 2, false, false);
        assertFalse(owner.sees(1).isMicrophoneEnabled());
        assertFalse(owner.sees(1).isCameraEnabled());
        // nobody rings from a joined meeting
        assertTrue(host.pushes.isEmpty());
    }

    @Test
    public void joinOfAnUnknownRoomShowsTheFailure() throws Exception {
        joinMeeting("nosuchroom", 2, true, false);

        // startsWith lets the toast add detail after that prefix; the callee screen stays in
        // front.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("创建会议失败"));
        assertTrue(front() instanceof LivekitMeetingCalleeActivity);
    }

    /**
     * Looks the list up in whichever activity is in front, so it only finds the picker's list
     * while the picker shows.
     */
    private RecyclerView list() {
        return front().findViewById(R.id.recyclerView);
    }
}

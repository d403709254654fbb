/*
 * Checks how the host's contact calls shape AppConfig.FRIEND_LIST and what the member pickers
 * list. setupContactList, addContact and removeContact edit the friend list, and
 * setupGroupMemberList provides the members the group-mode picker shows. onCreateMeeting and an
 * explicit intent open the pickers. The pickers' lists are read as flat text, where a single
 * letter or "#" is a section header followed by the names filed under it. Several tests use
 * UniHost.call directly with parsed JSON rather than the JSON steps that Hosts builds.
 */
package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.ui.CreateFastMeetingActivity;
import com.galvanix.webrtc.ui.MeetingInviteMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Joins id and name into one string so a single comparison checks both and their order.
     */
    private static List<String> names(List<Friend> list) {
        List<String> names = new ArrayList<>();
        for (Friend friend : list) {
            names.add(friend.id + friend.name);
        }
        return names;
    }

    @Test
    public void contactListsFollowTheHostCalls() throws Exception {
        UniHost host = new UniHost(System.out);
        host.call("setupContactList", JSON.parseObject("{\"friends\":[{\"id\":2,\"name\":\"韩梅梅\"},{\"id\":3,\"name\":\"张伟\"}]}"));
        // a known id is left as it was
        host.call("addContact", JSON.parseObject("{\"id\":2,\"name\":\"梅梅\"}"));
        // A new id is added at the end, and removing id 3 keeps the others in their order.
        host.call("addContact", JSON.parseObject("{\"id\":4,\"name\":\"阿木\"}"));
        host.call("removeContact", JSON.parseObject("{\"id\":3}"));
        assertEquals(List.of("2韩梅梅", "4阿木"), names(AppConfig.FRIEND_LIST));

        host.call("setupGroupMemberList", JSON.parseObject("{\"members\":[{\"id\":5,\"name\":\"王五\"}]}"));
        // The second member list replaces the first rather than adding to it.
        host.call("setupGroupMemberList", JSON.parseObject("{\"members\":[{\"id\":6,\"name\":\"赵六\"}]}"));
        // the group-mode picker lists the last group's members only
        host.call("onCreateMeeting", JSON.parseObject("{\"fromGroupMode\":true}"));
        // Lets the started picker come up before its list is read.
        host.settle();
        assertEquals(List.of("Z", "赵六"), texts(host.front().findViewById(R.id.recyclerView)));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void pickerShowsContactsSortedUnderPinyinInitials() throws Exception {
        UniHost host = new UniHost(System.out);
        // Given unsorted, with two names that have no pinyin initial.
        host.call("setupContactList", JSON.parseObject("{\"friends\":[{\"id\":5,\"name\":\"1号\"},{\"id\":3,\"name\":\"张伟\"},{\"id\":2,\"name\":\"韩梅梅\"},{\"id\":6,\"name\":\"2号\"},{\"id\":4,\"name\":\"阿木\"}]}"));
        host.call("onCreateMeeting", JSON.parseObject("{}"));
        host.settle();
        CreateFastMeetingActivity picker = (CreateFastMeetingActivity) host.front();
        View list = picker.findViewById(R.id.recyclerView);
        // names without pinyin go last under "#", in the given order
        assertEquals(List.of("A", "阿木", "H", "韩梅梅", "Z", "张伟", "#", "1号", "2号"), texts(list));
    }

    @Test
    public void pickerOffersOnlyTheAllowedContactsAlsoWhenSearching() throws Exception {
        UniHost host = new UniHost(System.out);
        host.call("setupContactList", JSON.parseObject("{\"friends\":[{\"id\":2,\"name\":\"韩梅梅\"},{\"id\":3,\"name\":\"张伟\"},{\"id\":4,\"name\":\"张三\"}]}"));
        // 张伟 is in the meeting already
        View list = invite(host, "ATTR_EXCLUDED_UID_LIST", 3);
        assertEquals(List.of("H", "韩梅梅", "Z", "张三"), texts(list));
        // Typing filters the list and keeps the section headers; clearing the keyword restores the
        // full list.
        host.step("{\"type\":\"张\",\"into\":\"keyword\"}");
        assertEquals(List.of("Z", "张三"), texts(list));
        host.step("{\"type\":\"\",\"into\":\"keyword\"}");
        assertEquals(List.of("H", "韩梅梅", "Z", "张三"), texts(list));

        // only 韩梅梅 may be picked
        list = invite(host, "ATTR_OPTIONAL_UID_LIST", 2);
        host.step("{\"type\":\"张\",\"into\":\"keyword\"}");
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.emptyView).getVisibility());
        // After the empty view is clicked and the screen settles, the list again shows the full
        // allowed set.
        host.click("emptyView");
        host.settle();
        assertEquals(List.of("H", "韩梅梅"), texts(list));
    }

    /**
     * Opens the invite picker with that uid list, as the meeting screen does; returns its list.
     */
    private static View invite(UniHost host, String extra, long... uids) throws Exception {
        // The uid array goes in as a long[] extra under the given key, started from the current
        // front screen.
        host.front().startActivity(new Intent(host.app, MeetingInviteMemberActivity.class).putExtra(extra, uids));
        host.settle();
        return host.front().findViewById(R.id.recyclerView);
    }

    /**
     * Collects the texts that UniHost.texts finds under the view, in the order it appends them.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        UniHost.texts(view, texts);
        return texts;
    }
}

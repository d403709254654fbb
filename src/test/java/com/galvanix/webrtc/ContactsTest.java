package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.ui.CreateFastMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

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
        host.call("addContact", JSON.parseObject("{\"id\":4,\"name\":\"阿木\"}"));
        host.call("removeContact", JSON.parseObject("{\"id\":3}"));
        assertEquals(List.of("2韩梅梅", "4阿木"), names(AppConfig.FRIEND_LIST));

        host.call("setupGroupMemberList", JSON.parseObject("{\"members\":[{\"id\":5,\"name\":\"王五\"}]}"));
        host.call("setupGroupMemberList", JSON.parseObject("{\"members\":[{\"id\":6,\"name\":\"赵六\"}]}"));
        // the group-mode picker lists the last group's members only
        host.call("onCreateMeeting", JSON.parseObject("{\"fromGroupMode\":true}"));
        host.settle();
        assertEquals(List.of("Z", "赵六"), texts(host.front().findViewById(R.id.recyclerView)));
    }

    @Test
    public void pickerShowsContactsSortedUnderPinyinInitials() throws Exception {
        UniHost host = new UniHost(System.out);
        host.call("setupContactList", JSON.parseObject("{\"friends\":[{\"id\":3,\"name\":\"张伟\"},{\"id\":2,\"name\":\"韩梅梅\"},{\"id\":4,\"name\":\"阿木\"}]}"));
        host.call("onCreateMeeting", JSON.parseObject("{}"));
        host.settle();
        CreateFastMeetingActivity picker = (CreateFastMeetingActivity) host.front();
        View list = picker.findViewById(R.id.recyclerView);
        assertEquals(List.of("A", "阿木", "H", "韩梅梅", "Z", "张伟"), texts(list));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        UniHost.texts(view, texts);
        return texts;
    }
}

/*
 * Handles an incoming meeting message whose content is a room token. It fetches the room from the
 * server and broadcasts a meeting record as a global event. It then builds a LivekitRoom with the
 * current user added. If the room is ongoing, or was created less than ten seconds before the
 * server's response timestamp, the user is alerted. The alert is MeetingIncomingActivity in the
 * foreground, or RoomIncomingNotificationService otherwise.
 */
package com.galvanix.webrtc.message.handler;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.api.response.RoomResponse;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.GlobalEventKey;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessageFilter;
import com.galvanix.webrtc.service.RoomIncomingNotificationService;
import com.galvanix.webrtc.ui.MeetingIncomingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; all state comes from the message, the server response and the App and AppConfig
 * globals.
 */
public class Action600MessageHandler implements MessageHandler {

    @Override
    public void handle(Message message, Bundle extras, MessageFilter callback) {

        // The message content serves as the room token: it is used for the lookup, as the room's
        // tag and as the record's tag.
        String token = message.content;

        ApiResponse<RoomResponse> resp = LivekitServiceManager.getRoom(token);

        // A failed lookup or an empty body drops the message with no record and no alert.
        if(resp == null || resp.data == null){
            return ;
        }
        RoomResponse data = resp.data;

        //保存会议记录到首页
        addMeetingRecord(message, data);

        // The room is filled from the server response rather than from the message, so its fields
        // reflect the server's view.
        LivekitRoom room = new LivekitRoom();
        room.setUid(data.getUid());
        room.setName(data.getName());
        room.setTag(token);
        room.setMember(data.getMember());
        room.setDescription(data.getDescription());
        room.setTitle(data.getTitle());
        room.setMuted(data.isMuted());
        // Adds the current user's uid and name to the room before it reaches the activity or
        // service.
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);

        //房间进行中或创建不足10秒时才提示来电
        if (data.isOngoing() || resp.timestamp - data.getCreateAt() < 10 * 1000) {
            // Example: with timestamp 1,000,000 and createAt 995,000 the gap is 5,000 ms, under
            // 10,000, so a room not yet ongoing still rings. With a gap of 12,000 ms and isOngoing
            // false there is no alert, though the record was already broadcast.
            withOnlineMode(message, room);
        }
    }

    /**
     * Runs before the ten-second check, so every fetched invite is recorded even when no alert
     * follows. createAt comes from the message's creation time, while title, description and
     * dueTime come from the server; renaming a key changes what the event's listeners receive.
     */
    private void addMeetingRecord(Message message, RoomResponse data) {
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("tag", message.content);
        msgMap.put("uid", message.sender);
        // The sender's display name is resolved from their uid.
        msgMap.put("name", App.getName(message.sender));
        msgMap.put("title", data.getTitle());
        msgMap.put("description", data.getDescription());
        msgMap.put("dueTime", data.getDueTime());
        msgMap.put("createAt", message.createTime);
        App.sendGlobalEvent(GlobalEventKey.ACTION_MEETING_RING,msgMap);
    }


    /**
     * NEW_TASK is required because the activity is started from the Application context rather
     * than from an Activity.
     */
    private void withOnlineMode(Message message, LivekitRoom room) {
        Friend friend = App.getFriend(message.sender);
        if (App.isInForeground()) {
            Intent intent = new Intent(AppConfig.APPLICATION, MeetingIncomingActivity.class);
            intent.putExtra(LivekitRoom.class.getName(), room);
            intent.putExtra(Friend.class.getName(), friend);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.APPLICATION.startActivity(intent);
        } else {
            startNotificationService(friend, room);
        }

    }

    /**
     * Both extras are keyed by class name, the same keys the activity path uses, so the activity
     * and the service can read them the same way.
     */
    private void startNotificationService(Friend friend, LivekitRoom room) {
        Intent intent = new Intent(AppConfig.APPLICATION, RoomIncomingNotificationService.class);
        intent.putExtra(Friend.class.getName(), friend);
        intent.putExtra(LivekitRoom.class.getName(), room);
        // From Android O on, a background app may start only a foreground service; older versions
        // use a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppConfig.APPLICATION.startForegroundService(intent);
        } else {
            AppConfig.APPLICATION.startService(intent);
        }
    }

}

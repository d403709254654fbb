/*
 * Connects the uni-app JavaScript layer to the native call and meeting code, and every method here
 * runs on the UI thread. setupAppConfig copies server, token, LiveKit, current-user and ICE
 * settings into static AppConfig fields. Other code reads those fields, for example adapters that
 * capture AppConfig.CURR_UID when they are built, so this call comes first. Incoming-call, ring
 * and event methods copy JSON fields into a Message and pass it with a Bundle to
 * MessagePipelineHandler. Call and meeting methods hand the raw JSON to App launchers. The contact
 * methods keep AppConfig.FRIEND_LIST and MEMBER_LIST in step with the JavaScript side.
 */
package com.galvanix.webrtc;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.IceServerConfig;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessagePipelineHandler;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import livekit.org.webrtc.PeerConnection;

import java.util.List;

public class WebrtcAppModule extends UniModule {


    @UniJSMethod(uiThread = true)
    public void setupAppConfig(JSONObject config) {
        // The SDK instance goes into a static field with the other settings, so it always refers
        // to whichever instance called this most recently.
        AppConfig.UNI_SDK_INSTANCE = mUniSDKInstance;
        AppConfig.API_SERVER_URL = config.getString("api.host");
        AppConfig.API_TOKEN = config.getString("api.token");
        AppConfig.LIVEKIT_URI = config.getString("livekit.uri");
        AppConfig.CURR_UID = config.getLong("self.id");
        AppConfig.CURR_NAME = config.getString("self.name");
        AppConfig.USER_LOGO_URI = config.getString("logo.uri");

        // Each JSON entry must map onto IceServerConfig, which supplies the uri, username and
        // password used to build the server below.
        List<IceServerConfig> iceServers = config.getJSONArray("ice.servers").toJavaList(IceServerConfig.class);

        for(IceServerConfig iceServerConfig:iceServers){
            PeerConnection.IceServer newIceServer = PeerConnection.IceServer.builder(iceServerConfig.getUri())
                    .setUsername(iceServerConfig.getUsername())
                    .setPassword(iceServerConfig.getPassword())
                    .createIceServer();
            // Servers are appended to ICE_SERVER_LIST, and the list is not cleared here, so a
            // second call adds to whatever the first call added.
            AppConfig.ICE_SERVER_LIST.add(newIceServer);
        }
        // Runs only after all settings are stored, using the context of the same SDK instance.
        App.checkNotificationsEnabled(mUniSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = true)
    public void callSingleVoice(JSONObject data) {
        App.startCallAudioActivity(data);
    }
    
    @UniJSMethod(uiThread = true)
    public void callSingleVideo(JSONObject data) {
        App.startCallVideoActivity(data);
    }

    @UniJSMethod(uiThread = true)
    public void onSingleIncomingCall(JSONObject webrtcMessageBody) {
        // Unlike the two handlers below, this one resolves the sender into a Friend. It stores
        // that Friend in the bundle under the Friend class name, so pipeline handlers can read the
        // caller's details.
        Message message = new Message();
        message.action = webrtcMessageBody.getString("action");
        message.content = webrtcMessageBody.getString("content");
        message.extra = webrtcMessageBody.getString("extra");
        message.sender = webrtcMessageBody.getLong("sender");
        message.createTime = webrtcMessageBody.getLong("timestamp");
        Friend friend = App.getFriend(message.sender);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Friend.class.getName(),friend);
        MessagePipelineHandler.handle(bundle,message);
    }

    @UniJSMethod(uiThread = true)
    public void onJoinMeeting(JSONObject webrtcMessageBody) {
        App.startJoinRoomActivity(webrtcMessageBody);
    }

    @UniJSMethod(uiThread = true)
    public void onCreateMeeting(JSONObject webrtcMessageBody) {
        App.startCreateMeetingActivity(webrtcMessageBody);
    }


    @UniJSMethod(uiThread = true)
    public void onReceiveMeetingRing(JSONObject webrtcMessageBody) {
        // No extra field is copied for a meeting ring, and the bundle stays empty.
        Message message = new Message();
        message.action = webrtcMessageBody.getString("action");
        message.content = webrtcMessageBody.getString("content");
        message.sender = webrtcMessageBody.getLong("sender");
        message.createTime = webrtcMessageBody.getLong("timestamp");
        Bundle bundle = new Bundle();
        MessagePipelineHandler.handle(bundle,message);
    }

    @UniJSMethod(uiThread = true)
    public void onWebrtcEventMessage(JSONObject webrtcMessageBody) {
        Message message = new Message();
        message.action = webrtcMessageBody.getString("action");
        message.content = webrtcMessageBody.getString("content");
        message.extra = webrtcMessageBody.getString("extra");
        message.sender = webrtcMessageBody.getLong("sender");
        message.createTime = webrtcMessageBody.getLong("timestamp");
        Bundle bundle = new Bundle();
        MessagePipelineHandler.handle(bundle,message);
    }

    /**
     * Runs on the UI thread, like the contact changes below, so UI code that reads FRIEND_LIST
     * never sees it between clear and addAll.
     */
    @UniJSMethod(uiThread = true)
    public void setupContactList(JSONObject webrtcMessageBody) {
        AppConfig.FRIEND_LIST.clear();
        AppConfig.FRIEND_LIST.addAll(webrtcMessageBody.getJSONArray("friends").toJavaList(Friend.class));
    }

    @UniJSMethod(uiThread = true)
    public void addContact(JSONObject webrtcMessageBody) {
        // The whole JSON body is mapped to a Friend, and the duplicate check uses Friend equality.
        Friend contact = webrtcMessageBody.toJavaObject(Friend.class);
        if(AppConfig.FRIEND_LIST.contains(contact)){
            return;
        }
        AppConfig.FRIEND_LIST.add(contact);
    }

    @UniJSMethod(uiThread = true)
    public void removeContact(JSONObject webrtcMessageBody) {
        // Builds a Friend that holds only an id, so removal works only when Friend equality
        // matches this object against the stored entry. fastjson's getLongValue yields 0 when "id"
        // is absent.
        Friend contact = new Friend();
        contact.id = webrtcMessageBody.getLongValue("id");
        AppConfig.FRIEND_LIST.remove(contact);
    }

    @UniJSMethod(uiThread = true)
    public void setupGroupMemberList(JSONObject webrtcMessageBody) {
        // Replaces the member list wholesale, in the same way setupContactList replaces the
        // friends.
        AppConfig.MEMBER_LIST.clear();
        AppConfig.MEMBER_LIST.addAll(webrtcMessageBody.getJSONArray("members").toJavaList(Friend.class));
    }


}

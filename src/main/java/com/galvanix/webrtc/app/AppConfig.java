/*
 * Process-wide mutable settings shared across the plugin: the host application, server and LiveKit
 * endpoints, API token, current user, ICE servers, and the cached friend and group-member lists.
 * They are plain statics with no synchronization, so a value written once is seen by every class
 * that reads it.
 */
package com.galvanix.webrtc.app;

import android.annotation.SuppressLint;
import android.app.Application;

import com.galvanix.webrtc.entity.Friend;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.util.ArrayList;
import java.util.List;

import livekit.org.webrtc.PeerConnection;

public class AppConfig {


    /**
     * A static Context is flagged by lint as a leak; holding the Application object is what the
     * suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application APPLICATION;

    public static final String APP_CLIENT_VERSION = "100";

    public static final String APP_CLIENT_TYPE = "5";

    public static String API_SERVER_URL = "";

    public static String LIVEKIT_URI;

    public static String API_TOKEN;

    public static long CURR_UID;

    public static String CURR_NAME;

    /**
     * Template with a {uid} placeholder that App.getLogo fills in.
     */
    public static String USER_LOGO_URI = "";

    public static AbsSDKInstance UNI_SDK_INSTANCE;

    public  static  List<PeerConnection.IceServer> ICE_SERVER_LIST = new ArrayList<>();

    public  static List<Friend>  FRIEND_LIST = new ArrayList<>();

    public  static List<Friend> MEMBER_LIST = new ArrayList<>();

}

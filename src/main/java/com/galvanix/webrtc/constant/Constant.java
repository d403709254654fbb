/*
 * Shared keys and defaults for the calling module: default capture size and rate, bundle/intent
 * extra keys, notification channel and id values, and call timing limits.
 */
package com.galvanix.webrtc.constant;

public interface Constant {

    // 默认视频宽度
    int VIDEO_WIDTH = 1080;
    // 默认视频高度
    int VIDEO_HEIGHT = 1920;
    // 默认视频帧率
    int VIDEO_FPS = 30;
    // 群组通话模式参数
    String ATTR_GROUP_MODE = "ATTR_GROUP_MODE";
    // 筛选后的可选参与者列表
    String ATTR_OPTIONAL_UID_LIST = "ATTR_OPTIONAL_UID_LIST";
    // 筛选后的已选参与者列表
    String ATTR_SELECTED_UID_LIST = "ATTR_SELECTED_UID_LIST";
    // 筛选后的排除者列表
    String ATTR_EXCLUDED_UID_LIST = "ATTR_EXCLUDED_UID_LIST";
    // 页面标题
    String ATTR_TITLE = "TITLE";
    //用户选择结果
    String ATTR_LIST = "ATTR_LIST";
    // 指定回调类型
    String ATTR_TYPE = "ATTR_TYPE";
    // 指定回调uid
    String ATTR_UID = "ATTR_UID";
    // 音视频通话状态
    String ATTR_STATE = "ATTR_STATE";
    // 通话持续的时间
    String ATTR_DURATION = "ATTR_DURATION";
    // 跳转页面类型
    String ATTR_TARGET_CLASS = "ATTR_TARGET_CLASS";
    //当前时间
    String ATTR_CALLING_ON = "ATTR_CALLING_ON";

    /**
     * Notification channel ids; each is a stable string so the same channel is reused across
     * launches.
     */
    String SCREEN_CAPTURE_NTF_CHANNEL_ID = "SCREEN_CAPTURE_NOTIFICATION";
    String CALLING_NTF_CHANNEL_ID = "REALTIME_CALL_NOTIFICATION";
    String CALL_INCOMING_NTF_CHANNEL_ID = "REALTIME_CALL_INCOMING_NOTIFICATION";
    /**
     * The two notification ids differ, so the ongoing-call and incoming-call notifications can be
     * shown at once without replacing each other.
     */
    int CALLING_KEEP_NTF_ID = 46434342;
    int CALL_INCOMING_NTF_NOTIFICATION_ID = 74826113;
    /**
     * Evaluates to 60000, one minute when read as milliseconds.
     */
    int CALL_TIME_OUT = 1000 * 60;
    int CALL_ROOM_MIN_MEMBER = 1;
    String GLOBAL_EVENT_NAME = "LivekitMeetingEvent";
}

package com.galvanix.webrtc.constant;

/**
 * Actions exchanged inside a room.
 */
public enum RoomActon {

    MESSAGE,
    REJECT,
    REMOVE,
    INVITE,
    LEAVE,
    FINISH,
    
    AUDIO_ON,//打开麦克风
    AUDIO_OFF,//关闭麦克风

    CAMERA_ON,//打开摄像头
    CAMERA_OFF//关闭摄像头

}

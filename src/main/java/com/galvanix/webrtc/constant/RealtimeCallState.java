package com.galvanix.webrtc.constant;

/**
 * Only PENDING is negative; every final call state is zero or greater.
 */
public interface RealtimeCallState {
    byte PENDING = -1;//等待应答
    byte CONNECTED = 0;//通话已接通状态   已接通
    byte CANCEL = 1;//主动取消呼叫状态  已取消
    byte REJECT = 2;//被动拒绝呼叫单   已拒绝
    byte BUSY = 3;//忙线状态    通话中
    byte TIMEOUT = 4; //通话超时   未接听
    byte IGNORED = 5;
}

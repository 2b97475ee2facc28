/*
 * Integer message ids. NetWorkBroadcastReceiver sends MSG_UPDATE_DATA, MSG_PUSH_DATA or
 * MSG_RET_ERROR as the "data" extra of its broadcast. Ids stay distinct so that a receiver
 * switching on them reaches exactly one case.
 */
package com.sellalia.constant;

/**
 * 消息Id
 *
 */
public class HandlerDefine {
    public static final int MSG_CONNECT_FAIL = -1;
    public static final int MSG_CONNECT_ERROR = -100;
    public static final int MSG_READDATA_ERROR = -2;
    public static final int MSG_UPDATE_DATA = 100;// 有新的数据推送给APP进行刷新
    public static final int MSG_PUSH_DATA = 101;
    public static final int MSG_RET_ERROR = 102;
    public static final int MSG_QQ_TIMEOUT = 106;
    public static final int MSG_GP_TIMEOUT = 107;

    public static final int MSG_QQ_DISCONNECT = 204;
    public static final int MSG_GP_DISCONNECT = 205;

    public static final int MSG_LOCK = 202;

}

/*
 * Protocol action codes kept as String constants; every constant's value is exactly its numeric
 * suffix written as a string, for example ACTION_104 holds "104". Because the values are Strings,
 * compare them with equals, not ==, and not against parsed integers. Codes are grouped by
 * hundreds, roughly client session codes in the 0 to 100 range, server status in the 200s, data
 * sync and lookups in the 300s, and meeting and call signalling in the 900s.
 */
package com.galvanix.webrtc.constant;

public interface MessageAction {
    /**
     * Holds the string "0", not the number zero; it is the only single-digit code besides 2, 3 and
     * 4.
     */
    String ACTION_0 = "0";
    /**
     * 用户登录
     */
    String ACTION_2 = "2";

    /**
     * Codes 3 and 4 carry no description here and are known only by their values.
     */
    String ACTION_3 = "3";
    String ACTION_4 = "4";
    /**
     * 发送消息成功
     */
    String ACTION_100 = "100";
    /**
     * 新闻推送消息
     */
    String ACTION_101 = "101";
    /**
     * 业务自定义消息
     */
    String ACTION_102 = "102";
    /**
     * 推送code
     */
    String ACTION_103 = "103";
    /**
     * 推送会议消息（实时音视频）
     */
    String ACTION_104 = "104";
    /**
     * 同步消息
     */
    String ACTION_105 = "105";
    /**
     * 标记消息已阅读的动作
     */
    String ACTION_106 = "106";
    /**
     * 同步消息完成
     */
    String ACTION_107 = "107";
    /**
     * 新闻有更新
     */
    String ACTION_108 = "108";
    /**
     * 拉取用户信息
     */
    String ACTION_109 = "109";

    /**
     * 服务器心态包
     */
    String ACTION_200 = "200";
    /**
     * 服务器错误
     */
    String ACTION_202 = "202";
    /**
     * 客户端无效
     */
    String ACTION_203 = "203";
    /**
     * 推送下线通知
     */
    String ACTION_204 = "204";

    /**
     * 从服务器同步用户数据
     */
    String ACTION_300 = "300";
    /**
     * 从服务器获取好友列表
     */
    String ACTION_301 = "301";
    /**
     * 从服务器获取群组列表
     */
    String ACTION_302 = "302";
    /**
     * 从服务器获取群组关联的人员列表
     */
    String ACTION_303 = "303";
    /**
     * 服务器返回的版本信息
     */
    String ACTION_304 = "304";
    /**
     * 加入群回调
     */
    String ACTION_305 = "305";
    /**
     * 忽略汇报动作
     */
    String ACTION_306 = "306";
    /**
     * 获取通讯录好友列表
     */
    String ACTION_307 = "307";
    /**
     * 访问用户密码不正确
     */
    String ACTION_308 = "308";
    /**
     * 验证返回的token动作
     */
    String ACTION_309 = "309";
    /**
     * 310 is the only code in the 300 to 321 run without a description.
     */
    String ACTION_310 = "310";
    /**
     * 获取系统配置信息
     */
    String ACTION_311 = "311";
    /**
     * 获取手机验证码动作
     */
    String ACTION_312 = "312";
    /**
     * 采购产品列表
     */
    String ACTION_313 = "313";
    /**
     * 首页滚动条信息
     */
    String ACTION_314 = "314";
    /**
     * 广告信息
     */
    String ACTION_315 = "315";
    /**
     * 广告列表信息
     */
    String ACTION_316 = "316";
    /**
     * 获取二级类别产品信息
     */
    String ACTION_317 = "317";
    /**
     * 产品信息
     */
    String ACTION_318 = "318";
    /**
     * 最新产品询价信息
     */
    String ACTION_319 = "319";
    /**
     * 报价产品
     */
    String ACTION_320 = "320";
    /**
     * 采购报价信息
     */
    String ACTION_321 = "321";


    /**
     * Codes 400 through 406 form an unbroken run with no descriptions in this interface.
     */
    String ACTION_400 = "400";
    String ACTION_401 = "401";
    String ACTION_402 = "402";
    String ACTION_403 = "403";
    String ACTION_404 = "404";
    String ACTION_405 = "405";
    String ACTION_406 = "406";

    /**
     * The 500 group runs from 500 to 504; only 503 and 504 carry notes.
     */
    String ACTION_500 = "500";
    String ACTION_501 = "501";
    String ACTION_502 = "502";
    String ACTION_503 = "503"; // 强制下线
    String ACTION_504 = "504"; // 每次联接会返回的token
    /**
     * The 600 group defines only 600, 603 and 604.
     */
    String ACTION_600 = "600";

    String ACTION_603 = "603";
    String ACTION_604 = "604";


    /**
     * 向服务器请求java系统时间
     */
    String ACTION_900 = "900";

    /**
     * 创建会议/保持会议
     */
    String ACTION_901 = "901";
    /**
     * 902 sits between the create/keep and leave codes and has no description.
     */
    String ACTION_902 = "902";

    /**
     * 离开会议
     */
    String ACTION_903 = "903";
    /**
     * 结束会议
     */
    String ACTION_904 = "904";

    /**
     * Codes 905 through 909 continue the meeting range without descriptions.
     */
    String ACTION_905 = "905";
    String ACTION_906 = "906";
    String ACTION_907 = "907";
    String ACTION_908 = "908";
    String ACTION_909 = "909";


    /**
     * 928, 929 and 932 form a separate cluster after the 900 to 909 run.
     */
    String ACTION_928 = "928";

    /**
     * 用户通话超时的回调
     */
    String ACTION_929 = "929";

    /**
     * 932 has no description; 998 and 999 below close the call signalling codes.
     */
    String ACTION_932 = "932";

    /**
     * 创建通话的通知
     */
    String ACTION_998 = "998";

    /**
     * 用户挂断电话回调
     */
    String ACTION_999 = "999";
}

package com.galvanix.webrtc.constant;

/**
 * Response codes use the HTTP status numbers.
 */
public interface ResponseCode {
    int CODE_200 = 200;  //操作正常
    int CODE_404 = 404;  //资源不存在
    int CODE_401 = 401;  //授权未通过
    int CODE_403 = 403;  //操作权限不足
    int CODE_409 = 409;  //请求的资源已存在 不能重复创建
    int CODE_413 = 413;  //上传的资源超过允许的最大尺寸
    int CODE_423 = 423;  //资源已锁定 不能进行请求的操作
    int CODE_500 = 500;  //服务器内部错误
}

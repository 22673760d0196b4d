/*
 * Worker status codes, and the error messages that NetWorkEndPoint.handle puts into
 * HandlerException.
 */
package com.android.commu.net;

public interface IEndPoint {
    int RUNNING = 1000;
    int FREEING = 2000;
    int STOPED = 3000;

    // 错误类型
    String network_error = "当前无可用网络";
    String conn_error = "网络连接错误";
    String security_error = "网络安全错误";
    String access_error = "访问权限错误";
    String other_error = "其他类型错误";
    String unknown_error = "未知类型错误";
}

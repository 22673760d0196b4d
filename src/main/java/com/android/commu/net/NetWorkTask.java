/*
 * Holds the transport-neutral settings of a request: transport kind, priority, method, URL, caller
 * tag, timeout and command id.
 */
package com.android.commu.net;

/**
 * 网络通信对象
 * 
 */
public class NetWorkTask {
    /**
     * These values select the path taken in ConnectionEndPoint.getConnection: form parameters, a
     * raw byte body, or a multipart file upload.
     */
    public static final int Transport_Params = 0;
    public static final int Transport_Stream = 1;
    public static final int Transport_File = 2;
    /** 协议集合 */
    private int transport = Transport_Params;
    /** 优先级 */
    private boolean priority = false;
    /** 方法是否为POST */
    private boolean post = true;
    /** 连接地址 */
    private String url;
    /**
     * Returned to the listener as HandlerException.obj when the request fails.
     */
    private Object tag;
    // 连接超时设置
    private int timeout = 15000;
    private int mCommandId;

    public NetWorkTask() {
    }

    public void setCommandId(int commandId) {
        mCommandId = commandId;
    }

    public int getCommandId() {
        return mCommandId;
    }

    /**
     * A priority task is taken from the queue before any non-priority task, ahead of the usual
     * newest-first order.
     */
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setTransport(int tran) {
        transport = tran;
    }

    public int getTransport() {
        return transport;
    }

    public void setPostMethod(boolean post) {
        this.post = post;
    }

    public boolean isPostMethod() {
        return post;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

}

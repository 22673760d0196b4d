/*
 * Carries a failed request to its listener. It holds the task, a message, an error code and obj,
 * which NetWorkEndPoint fills with the task's tag before calling onError. The code stays -1 unless
 * one is given; -100 means no network.
 */
package com.android.commu.net;

public class HandlerException extends Exception {
    private static final long serialVersionUID = 10000L;
    public static final int No_Available_NetWork = -100;

    public int errCode = -1;
    public NetWorkTask task;
    public Object obj;

    public HandlerException(NetWorkTask task, String msg) {
        super(msg);
        this.task = task;
    }

    public HandlerException(NetWorkTask task, String msg, int errCode) {
        this(task, msg);
        this.errCode = errCode;
    }

    public int getErrorCode() {
        return errCode;
    }

    public NetWorkTask getTask() {
        return task;
    }

}

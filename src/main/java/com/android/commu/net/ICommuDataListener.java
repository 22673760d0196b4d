package com.android.commu.net;

import com.android.commu.parse.Response;

/**
 * 通信监听器
 */
public interface ICommuDataListener {

    /**
     * 检查当前网络状态
     */
    public boolean checkNetworkState();

    /**
     * 显示进度条
     *
     * @param task
     */
    public void showConnectionProgress(NetWorkTask task);

    /**
     * 关闭进度条
     *
     * @param task
     */
    public void closeConnectionProgress(NetWorkTask task);

    /**
     * 请求结束
     * 
     * @param task
     * @param response
     */
    public void onFinished(NetWorkTask task, Response response);

    /**
     * 错误信息
     * 
     * @param error
     */
    public void onError(HandlerException error);
}

/*
 * Adds the HTTP payload to a network task: header and form-parameter tables, multipart parts, a
 * raw body, a listener, a response parser and a progress flag. Which of these is sent depends on
 * the transport chosen in NetWorkTask.
 */
package com.android.commu.net;

import com.android.commu.parse.IResponseParser;

import java.util.Hashtable;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * HTTP请求对象
 * 
 * 
 */
public class RequestTask extends NetWorkTask {
    /** 请求HEAD信息 */
    private Hashtable<String, String> mHeadParams;
    private Hashtable<String, String> mParams;
    private Hashtable<String, ContentBody> fileParams;
    private ICommuDataListener listener;
    // 字节流
    private byte[] bodyStream;
    private boolean mProgress;

    private IResponseParser mParser;

    public RequestTask() {
        super();
    }

    /**
     * 获取HTTP请求的HEAD信息
     */
    public Hashtable<String, String> getHeadProperties() {
        return mHeadParams;
    }

    /**
     * 添加HTTP请求的HEAD信息
     */
    public void setHeadProperties(String key, String value) {
        // Tables are created on first use; Hashtable rejects null keys and values with a
        // NullPointerException, so a null header value fails here.
        if (mHeadParams == null) {
            mHeadParams = new Hashtable<String, String>();
        }
        this.mHeadParams.put(key, value);
    }

    /**
     * 获取HTTP请求的参数信息
     */
    public Hashtable<String, String> getParams() {
        return mParams;
    }

    /**
     * 添加HTTP请求的参数信息
     */
    public void addParams(String key, String value) {
        if (mParams == null) {
            mParams = new Hashtable<String, String>();
        }
        // Null values are skipped rather than stored, but the table is still created, so getParams
        // then returns an empty table instead of null.
        if (value != null) {
            mParams.put(key, value);
        }
    }

    /**
     * 设置HTTP请求的参数信息
     */
    public void setParams(Hashtable<String, String> params) {
        // Stores the caller's own table, so releasedResource later clears that same table.
        mParams = params;
    }

    /**
     * 获取HTTP请求的文件参数信息
     */
    public Hashtable<String, ContentBody> getFileParams() {
        return fileParams;
    }

    /**
     * 添加HTTP请求的文件参数信息
     */
    public void addFileParams(String key, ContentBody value) {
        if (fileParams == null) {
            fileParams = new Hashtable<String, ContentBody>();
        }
        if (value != null) {
            fileParams.put(key, value);
        }
    }

    /**
     * 注册请求监听器
     * @param listener
     */
    public void registerCommuDataListener(ICommuDataListener listener){
        this.listener = listener;
    }
    
    public ICommuDataListener getCommuDataListener(){
        return listener;
    }

    public IResponseParser getResponseParser() {
        return mParser;
    }

    public void setResponseParser(IResponseParser parser) {
        mParser = parser;
    }

    public void setShowProgress(boolean show) {
        mProgress = show;
    }
    
    public boolean isShowProgress(){
        return mProgress;
    }

    /**
     * 设置传输字节流
     */
    public void setBodyStream(byte[] body) {
        bodyStream = body;
    }

    /**
     * 获取传输字节流
     */
    public byte[] getBodyStream() {
        return bodyStream;
    }
    
    /**
     * 释放连接资源
     */
    public void releasedResource(){
        // The worker calls this after every task. Only headers and form parameters are cleared, so
        // a resubmitted task would carry no headers or parameters, while its file parts, body,
        // listener and parser remain.
        if (mHeadParams != null) {
            mHeadParams.clear();
            mHeadParams = null;
        }
        if (mParams != null) {
            mParams.clear();
            mParams = null;
        }
    }
}

/*
 * Performs the HTTP exchange for a worker endpoint, choosing one of three transports from the
 * task. These are form parameters sent by GET or POST through Apache HttpClient, a raw byte body
 * posted through HttpURLConnection, or a multipart upload. Each path opens a fresh client or
 * connection, applies the task's timeout, and passes the response body stream to the inherited
 * process method for parsing before closing it. Exceptions are rethrown to NetWorkEndPoint.handle,
 * which turns them into HandlerException messages for the listener.
 */
package com.android.commu.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class ConnectionEndPoint extends NetWorkEndPoint {
    
    @Override
    protected void getConnection(RequestTask task) throws Exception{
        System.out.println(task.getUrl());
        // A transport value other than the three constants matches no case, so no request is made
        // and the task ends without any listener callback.
        switch(task.getTransport()){
            case NetWorkTask.Transport_Params:
                httpConnection(task);
                break;
            case NetWorkTask.Transport_Stream:
                urlConnection(task);
                break;
            case NetWorkTask.Transport_File:
                uploadRequest(task);
                break;
        }
    }
    
    /**
     * Sends the task's parameters by POST or GET and hands a 200 response body to process; the
     * body stream is closed in finally even when parsing throws.
     */
    private void httpConnection(RequestTask task)throws Exception{
        InputStream input = null;
        try{
            HttpResponse response;
            // post defaults to true in NetWorkTask, so GET is used only after
            // setPostMethod(false).
            if(task.isPostMethod()){
                response = httpPost(task);
            }else{
                response = httpGet(task);
            }
            // Any status other than 200 raises a HandlerException, as the stream transport does.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new HandlerException(task, "网络连接错误");
            }
            // getContentLength can be -1 when the server sends no length; process does not use the
            // length it is given.
            HttpEntity entity = response.getEntity();
            input = entity.getContent();
            process(entity.getContentLength(), input, task);
        }catch(Exception e){
            throw e;
        }finally{
            if(input != null){
                input.close();
            }
        }
    }
    
    /**
     * 使用Get方式提交数据
     * 
     * @param task
     *            待处理的请求
     * @return HTTP请求的响应内容
     * @throws Exception
     */
    public HttpResponse httpGet(RequestTask task) throws Exception {
        try {
            // request header
            HttpGet httpGet = new HttpGet(task.getUrl());
            // head property
            Hashtable<String, String> heads = task.getHeadProperties();
            // Only headers are applied here; the task's form parameters are not added to a GET, so
            // any query must already be part of the URL.
            if (heads != null) {
                Enumeration<String> keys = heads.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    String value = heads.get(key);
                    httpGet.setHeader(key, value);
                }
            }
            // A new DefaultHttpClient is made per call, so connections are not reused between
            // requests; the connect and socket-read timeouts both take the task's timeout in
            // milliseconds, which is 15000 unless changed.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, task.getTimeout());
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, task.getTimeout());
            HttpResponse response = client.execute(httpGet);
            return response;
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * 使用Post方式提交数据
     * 
     * @param task
     *            待处理的请求
     * @return HTTP请求的响应内容
     * @throws Exception
     */
    public HttpResponse httpPost(RequestTask task)throws Exception{
        try{
            // request header
            HttpPost httpPost = new HttpPost(task.getUrl());
            // request parameters
            List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
            Hashtable<String, String> requestParams = task.getParams();
            
            // Hashtable enumeration order is unspecified, so the form fields may be sent in a
            // different order from the one in which they were added.
            if (requestParams != null) {
                Enumeration<String> keys = requestParams.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    String value = requestParams.get(key);
                    System.out.println(key + "=" + value+"&");
                    nameValue.add(new BasicNameValuePair(key, value));
                }
            }
            // head property
            Hashtable<String, String> heads = task.getHeadProperties();
            if (heads != null) {
                Enumeration<String> keys = heads.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    String value = heads.get(key);
                    httpPost.setHeader(key, value);
                }
            }
            // request entity
            httpPost.setEntity(new UrlEncodedFormEntity(nameValue, "utf-8"));
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, task.getTimeout());
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, task.getTimeout());
            HttpResponse response = client.execute(httpPost);
            return response;
        }catch(Exception e){
            throw e;
        }
    }
    
    /**
     * Posts the task's raw byte body as application/x-www-form-urlencoded, ignoring isPostMethod
     * and the parameter tables, and parses a 200 response.
     */
    private void urlConnection(RequestTask task)throws Exception{
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(task.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            // 设置通用的请求属性
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(task.getTimeout());
            // Only the connect timeout follows the task; reads wait up to a fixed 30000 ms.
            conn.setReadTimeout(30000);
            byte[] data = task.getBodyStream();
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // With no body, the length is declared as 0 and nothing is written; a 12-byte body
            // sends Content-Length 12.
            conn.setRequestProperty("Content-Length", (data != null) ? data.length
                    + "" : "0");
            OutputStream outputStream = conn.getOutputStream();// 头写好，开始写数据
            if (data != null) {
                outputStream.write(data);
                outputStream.flush();
            }
            // Closing the output finishes the request body before getResponseCode reads the reply
            // status.
            outputStream.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HandlerException(task, "网络连接错误");
            }
            inputStream = conn.getInputStream();
            process(conn.getContentLength(), inputStream, task);
        } catch (Exception e) {
            throw e;
        }finally{
            // The connection is disconnected whether or not a response stream was opened.
            if (inputStream != null) {
                inputStream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * 使用文件上传协议提交数据
     * 
     * @param task
     *            待处理的请求
     * @return HTTP请求的响应内容
     * @throws Exception
     */
    public HttpResponse uploadRequest(RequestTask task) throws Exception {
        InputStream input = null;
        HttpResponse response;
        try {
            // request header
            HttpPost httpPost = new HttpPost(task.getUrl());
            // request parameters
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            // Only the file parameter table becomes multipart parts; the task's string parameters
            // and header properties are not sent with an upload.
            Hashtable<String, ContentBody> requestParams = task.getFileParams();
            if (requestParams != null) {
                Enumeration<String> keys = requestParams.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    ContentBody value = requestParams.get(key);
                    reqEntity.addPart(key, value);
                }
            }
            // request entity
            httpPost.setEntity(reqEntity);
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, task.getTimeout());
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, task.getTimeout());
            response = client.execute(httpPost);
            HttpEntity entity = response.getEntity();
            input = entity.getContent();
            process(entity.getContentLength(), input, task);
        }catch(Exception e){
            throw e;
        }finally{
            if(input != null){
                input.close();
            }
        }
        // The content stream of the returned response has already been read by process and closed
        // in finally, so callers can use only its status and headers.
        return response;
    }
}

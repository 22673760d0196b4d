/*
 * Runs one request at a time on its own thread, which the constructor starts. The thread holds the
 * object's monitor while working and releases it only inside wait, so addTask can hand over a task
 * only while the worker is idle. The worker then runs handle, which checks the network, shows
 * progress, calls the subclass's getConnection and maps failures to HandlerException. After each
 * task, whether it succeeded or not, the task's tables are released and the status returns to
 * free, so the dispatcher can pick this endpoint again.
 */
package com.android.commu.net;

import com.android.commu.parse.ResponseParseFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class NetWorkEndPoint implements Runnable, IEndPoint {
    private boolean stop = false;
    private RequestTask runTask = null;
    /**
     * The dispatcher reads this without locking to find an idle endpoint; addTask sets it to
     * RUNNING and run sets it back to FREEING after each task.
     */
    private int mCurrentStatus = FREEING;
    private Thread mThread;
    
    public NetWorkEndPoint(){
        startThread();
    }
    
    public int getCurrentThreadStatus(){
        return mCurrentStatus;
    }
    
    private void startThread() {
        if (mThread == null) {
            mThread = new Thread(this);
        }
        if(!mThread.isAlive()){
            mThread.start();
        }
    }
    
    /**
     * Blocks until the worker is inside wait, because run owns the monitor at all other times; the
     * notify wakes the worker only after this method returns and frees the monitor.
     */
    public synchronized void addTask(RequestTask task){
        if(task != null){
            runTask = task;
            notify();
            mCurrentStatus = RUNNING;
        }
    }
    
    @Override
    public synchronized void run() {
        while (!stop) {
            try {
                if (mCurrentStatus == FREEING) {
                    wait();
                }
                // handle ignores a null task, so a wake-up without a task just loops back to wait.
                handle(runTask);
            } catch (HandlerException e){
                handleNetError(runTask,e);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(runTask != null){
                    runTask.releasedResource();
                    runTask = null;
                }
                mCurrentStatus = FREEING;
            }
        }
    }
    
    protected void handle(RequestTask task) throws HandlerException{
        if(task != null){
            ICommuDataListener listn = task.getCommuDataListener();
            try {
                // The network check comes first, so an offline listener gets error code -100
                // before any connection is made or progress is shown.
                if (listn!=null&&!listn.checkNetworkState()) {
                    throw new HandlerException(task, IEndPoint.network_error, HandlerException.No_Available_NetWork);
                }
                if (task.isShowProgress()&&listn!=null) {
                    listn.showConnectionProgress(task);
                }
                getConnection(task);
            } catch (IllegalArgumentException e) {
                throw new HandlerException(task, IEndPoint.other_error);
            }catch (IllegalAccessException e) {
                throw new HandlerException(task, IEndPoint.access_error);
            }catch (SecurityException e) {
                throw new HandlerException(task, IEndPoint.security_error);
            }catch (HandlerException e) {
                throw e;
            }catch (Exception e) {
                throw new HandlerException(task, IEndPoint.conn_error);
            } finally {
                // Runs on every exit, including a failed network check where no progress was
                // shown, so listeners must accept a close without a matching show.
                if (task.isShowProgress()&&listn!=null) {
                    listn.closeConnectionProgress(task);
                }
            }
        }
    }
    
    protected abstract void getConnection(RequestTask task) throws Exception;
    
    /**
     * 解析返回对象
     * 
     * @param length
     * @param input
     * @param task
     */
    protected void process(long length, InputStream input, RequestTask task) throws Exception {
        try {
            ResponseParseFactory factory = ResponseParseFactory.getInstance();
            factory.parse(input, task);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * 处理错误信息
     * @param task
     * @param e
     */
    private void handleNetError(RequestTask task, HandlerException e){
        if(task != null){
            ICommuDataListener listener = task.getCommuDataListener();
            if(listener != null){
                // The tag is attached so the listener can tell which request failed; this callback
                // runs on the worker thread.
                e.obj = task.getTag();
                listener.onError(e);
            }
        }
    }
    
    /**
     * 读取输入流的全部内容
     * 
     * @param length
     * @param input
     * @param task
     * @return
     * @throws Exception
     */
    private byte[] read(long length, InputStream input, RequestTask task)
        throws Exception
    {
        ICommuDataListener listener = task.getCommuDataListener();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] dataBuffer = new byte[1024];
        int len = 0;
        int percent = 0;
        double count = 0.0;
        // Reads in 1024-byte chunks until the end of the stream; percent is count over length as a
        // percentage, so 512 of 2048 bytes gives 25.
        while ((len = input.read(dataBuffer)) != -1) {
            baos.write(dataBuffer, 0, len);
            count += len;
            percent = (int) ((count * 100) / length);
        }
        baos.close();
        return baos.toByteArray();
    }
}

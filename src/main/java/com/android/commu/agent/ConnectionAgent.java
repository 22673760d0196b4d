/*
 * Feeds queued requests to a pool of up to five worker endpoints. Callers add tasks from their own
 * threads, while one background thread started by the constructor polls the queue. That thread
 * hands each task to the first endpoint whose status is free, creating endpoints lazily as their
 * slots are first visited; a new endpoint starts free, so it can be used in the same pass. When
 * nothing can be dispatched, the thread sleeps 200 ms before polling again.
 */
package com.android.commu.agent;

import com.android.commu.net.ConnectionEndPoint;
import com.android.commu.net.NetWorkEndPoint;
import com.android.commu.net.NetWorkTaskQueue;
import com.android.commu.net.RequestTask;

public class ConnectionAgent implements Runnable {
    private static final int MAX_THREAD = 5;
    private static final int MAX_SIZE = 15;
    private NetWorkTaskQueue mTasks = null;
    private NetWorkEndPoint[] mEndPoint = new ConnectionEndPoint[MAX_THREAD];
    private static ConnectionAgent instance;
    
    public static ConnectionAgent getInstance(){
        if(instance == null){
            instance = new ConnectionAgent();
        }
        return instance;
    }
    
    /**
     * Each constructed agent starts its own dispatcher thread and queue; getInstance shares one of
     * them.
     */
    public ConnectionAgent(){
        mTasks = new NetWorkTaskQueue();
        new Thread(this).start();
    }

    public void addTask(RequestTask resource){
        try {
            // The queue applies its own cap of four, so that is the limit that binds, and tasks
            // beyond it are dropped without any callback.
            if(mTasks.size() < MAX_SIZE){
                mTasks.addTask(resource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private NetWorkEndPoint getFreeThread(){
        for (int i=0; i <MAX_THREAD; i++){
            if(mEndPoint[i] == null){
                mEndPoint[i] = new ConnectionEndPoint();
            }
            if(mEndPoint[i].getCurrentThreadStatus() == NetWorkEndPoint.FREEING){
                return mEndPoint[i];
            }
        }
        return null;
    }
    
    @Override
    public void run() {
        while(true){
            if(!mTasks.empty()){
                NetWorkEndPoint endPoint = getFreeThread();
                if(endPoint != null){
                    endPoint.addTask(mTasks.getTask());
                    // Skips the sleep, so further queued tasks are dispatched at once while free
                    // endpoints remain.
                    continue;
                }
            }
            try{
                Thread.sleep(200);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}

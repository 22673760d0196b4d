/*
 * Bounded holding area for waiting requests, capped at four entries; tasks added past the cap are
 * dropped without notice.
 */
package com.android.commu.net;

import java.util.Vector;

public class NetWorkTaskQueue {
    private static final int MAX_SIZE = 4;
    private Vector<RequestTask> tasks = new Vector<RequestTask>(10);
    /**
     * A cached copy of tasks.size(), refreshed after each add and removal and reset by empty().
     */
    private int size = 0;
    
    public void addTask(RequestTask task) {
        if (size < MAX_SIZE) {
            tasks.add(task);
            size = tasks.size();
        }
    }
    
    public int size(){
        return size;
    }
    
    public boolean empty(){
        boolean empty = tasks.isEmpty();
        if(empty){
            size = 0;
        }
        return empty;
    }

    /**
     * Priority tasks come out first; otherwise the newest task is taken. With A, B and C queued
     * and none marked priority, C is returned first, then B.
     */
    public RequestTask getTask(){
        RequestTask task = getPriovrityTask();
        if (task == null && size > 0) {
            task = tasks.elementAt(size - 1);
            removeAt(size-1);
        }
        return task;
    }

    private RequestTask getPriovrityTask() {
        RequestTask task = null;
        for (int i = 0; i < size; i++) {
            task = tasks.elementAt(i);
            if (task.isPriority()) {
                removeAt(i);
                return task;
            }
        }
        return null;
    }

    private void removeAt(int index) {
        tasks.removeElementAt(index);
        size = tasks.size();
    }

}

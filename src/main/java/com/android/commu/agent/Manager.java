/*
 * Base class for request managers that all share the single ConnectionAgent. sendRequest stamps
 * the command id, progress flag and listener onto a task before queuing it, replacing any listener
 * registered earlier.
 */
package com.android.commu.agent;

import com.android.commu.net.ICommuDataListener;
import com.android.commu.net.RequestTask;

public abstract class Manager {
    protected ConnectionAgent agent = null;
    
    protected Manager(){
        agent = ConnectionAgent.getInstance();
    }
    
    protected void addTask(RequestTask task){
        agent.addTask(task);
    }
    
    public void sendRequest(RequestTask task, 
                            int commandId, 
                            boolean progress, 
                            ICommuDataListener listener){
        task.setCommandId(commandId);
        task.setShowProgress(progress);
        task.registerCommuDataListener(listener);
        addTask(task);
    }
    
}

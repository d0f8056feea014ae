/*
 * Runs a Runnable repeatedly on a Handler bound to the looper of the thread that constructs the
 * object. Each message 1 runs the task and, unless stop was called, posts the next one intervalMs
 * later. Set the task and interval before starting; with no task set, the chain ends after one
 * message.
 */
package com.vallaria.hotvideos;

import android.os.Handler;
import android.os.Message;

public class PeriodicTask {
    private Runnable task;
    private int intervalMs;
    private boolean stopped = true;

    public void setIntervalMs(int intervalMs){
        this.intervalMs = intervalMs;
    }
    public void setTask(Runnable task){
        this.task = task;
    }

    public void stop(){
        handler.removeMessages(1);
        stopped = true;
    }
    public void startNow(){
        stopped = false;
        handler.sendEmptyMessage(1);
    }
    public void startDelayed(){
        stopped = false;
        handler.sendEmptyMessageDelayed(1,intervalMs);
    }
    public boolean isRunning(){
        return !stopped;
    }
    private Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            if (task != null) {
                task.run();
                if (!stopped){
                    sendEmptyMessageDelayed(1,intervalMs);
                }
            }
        }
    };
}

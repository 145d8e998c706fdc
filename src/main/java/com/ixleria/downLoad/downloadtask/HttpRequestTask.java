/*
 * A Runnable download task whose state can be read, set, paused or stopped.
 */
package com.ixleria.downLoad.downloadtask;

import com.ixleria.downLoad.DownLoadTaskState;

public interface HttpRequestTask extends Runnable {
    DownLoadTaskState getDownLoadState();
    void setDownLoadTaskState(DownLoadTaskState state);
    void stopTask();
    void pauseTask();
    void run();

}

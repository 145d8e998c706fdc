/*
 * Control contract for one download: start, pause, stop and state checks, plus a callback that
 * receives the destroyed download's info.
 */
package com.ixleria.downLoad.downloadtask;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

public interface Downloader{
    void startDownLoad();
    void stopDownload();
    void pauseDownLoad();
    boolean isRunning();
    boolean isStarted();
    interface OnDownloaderDestroyedListener {
        void onDestroyed(IxleriaDownLoadInfo key);
    }
}

/*
 * Runs one download for a single IxleriaDownLoadInfo by wrapping it in an HttpRequestTaskImpl and
 * handing that to the supplied Executor. The listeners and the Context are only passed through to
 * the task. startDownLoad must run before any other method, because the task field is null until
 * then.
 */
package com.ixleria.downLoad.downloadtask;

import android.content.Context;
import android.util.Log;

import com.ixleria.downLoad.DownLoadStatusListener;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.Util;

import java.util.concurrent.Executor;

public class DownloaderImpl implements Downloader {
    private HttpRequestTask mConnectTask;
    private IxleriaDownLoadInfo mIxleriaDownLoadInfo;
    private Executor mExecutor;
    private DownLoadStatusListener downLoadStatusListener;
    private OnDownloaderDestroyedListener onDownloaderDestroyedListener;
    private Context mContext;

    public DownloaderImpl(IxleriaDownLoadInfo mIxleriaDownLoadInfo, Executor mExecutor, DownLoadStatusListener downLoadStatusListener, OnDownloaderDestroyedListener onDownloaderDestroyedListener, Context mContext) {
        this.mIxleriaDownLoadInfo = mIxleriaDownLoadInfo;
        this.mExecutor = mExecutor;
        this.downLoadStatusListener = downLoadStatusListener;
        this.onDownloaderDestroyedListener = onDownloaderDestroyedListener;
        this.mContext = mContext;
    }


    @Override
    public boolean isRunning() {
        // isRunning and isStarted give the same answer: true only while the task state is STARTED.
        return mConnectTask.getDownLoadState() == DownLoadTaskState.STARTED;
    }

    @Override
    public boolean isStarted() {
        return mConnectTask.getDownLoadState() == DownLoadTaskState.STARTED;
    }

    @Override
    public void startDownLoad() {
        Log.i("proce--", Util.getCurProcessName(mContext));
        // Each call builds a new task and replaces the field, so pause and stop act on the most
        // recent one only.
        mConnectTask = new HttpRequestTaskImpl(mIxleriaDownLoadInfo, downLoadStatusListener, onDownloaderDestroyedListener, mContext);
        mExecutor.execute(mConnectTask);
    }

    @Override
    public void pauseDownLoad() {
        mConnectTask.pauseTask();
    }

    @Override
    public void stopDownload() {
        mConnectTask.stopTask();
    }

}

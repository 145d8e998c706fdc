/*
 * Binder implementation of IService that hands each operation to the download manager singleton,
 * looked up with the stored application context. Every method except init forwards synchronously
 * on the caller's thread. init instead posts the configuration to a Handler and applies it only
 * when that Handler's looper processes the message. So when init returns, the manager may not yet
 * be configured, and calls made right afterwards on the same thread reach the manager first.
 */
package com.ixleria.downLoad.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixleria.downLoad.IxleriaDownLoadCallBack;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.IxleriaDownloadManagerPorxy;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;

import java.util.List;

/**
 * Every call forwards to the IxleriaDownloadManagerPorxy singleton, which is looked up on each
 * call with the application context.
 */
public class IServiceIPC extends IService {
    private final String TAG = getClass().getName();
    /**
     * Application context, so the context passed to the manager singleton does not depend on which
     * component created this binder.
     */
    private Context mContext;

    public IServiceIPC(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Built with no explicit Looper, so it uses the looper of the thread that constructs this
     * object; that thread must have a looper or construction throws.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only obj carries data; the message's what and arg fields are not read.
            IxleriaDownloadConfiguration configuration = (IxleriaDownloadConfiguration) msg.obj;
            IxleriaDownloadManagerPorxy.getInstance(mContext).init(configuration);
        }

        ;
    };

    @Override
    public void init(IxleriaDownloadConfiguration configuration) {//初始化傳入配置
        // A null configuration throws here, before any message is posted.
        Log.i("config---", configuration.getMaxThreadNum() + "");
        android.os.Message msg = myHandler.obtainMessage();
        msg.obj = configuration;
        myHandler.sendMessage(msg);
    }


    @Override
    boolean isDownLoading() {
        return IxleriaDownloadManagerPorxy.getInstance(mContext).isDownLoading();
    }

    @Override
    public void startDownload(IxleriaDownLoadInfo info) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).startDownload(info);
    }

    @Override
    void startDownload(List<IxleriaDownLoadInfo> info) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).startDownload(info);
    }

    @Override
    public void pauseDownload(IxleriaDownLoadInfo info) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).pauseDownload(info);
    }

    @Override
    void pauseDownload(List<IxleriaDownLoadInfo> inoList) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).pauseDownload(inoList);
    }

    @Override
    void stopDownload(List<IxleriaDownLoadInfo> infos) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).stopDownload(infos);
    }

    @Override
    public void pauseAll() {
        IxleriaDownloadManagerPorxy.getInstance(mContext).pauseAll();
    }


    @Override
    public void registerJoinDownLoadUrlListener(IxleriaGetDownLoadUrlListener l) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).setGetDownLoadUrlListener(l);
    }

    @Override
    void registerSIdListener(IxleriaGetDownLoadUrlListener.GetSIDListener l) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).setGetSIDListener(l);
    }

    @Override
    public void registerDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).addDownLoadCallBack(downLoadCallBack);
    }

    @Override
    public void unRegisterDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack) {
        IxleriaDownloadManagerPorxy.getInstance(mContext).removeDownLoadCallBack(downLoadCallBack);
    }





}

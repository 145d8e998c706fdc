/*
 * Public facade of the downloader. Each method fetches IxleriaDownloadServiceProxy for the stored
 * application Context and forwards the call with its arguments unchanged, so this class holds no
 * download state itself. A single shared instance handles URL and SID listener registration,
 * configuration, service binding, starting, pausing and stopping of single tasks or lists,
 * callback registration and the downloading query.
 */
package com.ixleria.downLoad;

import android.content.Context;

import com.ixleria.downLoad.service.IxleriaDownloadServiceProxy;

import java.util.List;

/**
 * 功能：服务代理类初始化、绑定服务等操作
 */
public class IxleriaDownloadManager implements IIxleriaDownLoadCallBackWatched {

    private static IxleriaDownloadManager ixleriaDownloadManager;
    private Context mContext;

    /**
     * Only the first call's Context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static IxleriaDownloadManager getInstance(Context mContext) {
        if (ixleriaDownloadManager == null) {
            synchronized (IxleriaDownloadManager.class) {
                ixleriaDownloadManager = new IxleriaDownloadManager(mContext);
            }
        }
        return ixleriaDownloadManager;
    }

    public IxleriaDownloadManager(Context context){
        // Keeps the application Context rather than the caller's, so a singleton built from an
        // Activity does not keep that Activity alive.
        this.mContext = context.getApplicationContext();
    }

    //注册下载url写入监听
    public void registerJoinDownLoadUrlListener(IxleriaGetDownLoadUrlListener downLoadUrlListener){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).registerJoinDownLoadUrlListener(downLoadUrlListener);
    }

    //注册获取sid的方法
    public void registerGetSIDListener(IxleriaGetDownLoadUrlListener.GetSIDListener listener){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).registerSIdListener(listener);
    }

    //app需要初始化，可配置参数以及其他，进行初始化
    public void init(IxleriaDownloadConfiguration config){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).init(config);
    }

    public void bindService(){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).bindService();
    }

    public void startDownload(IxleriaDownLoadInfo downLoadInfo){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).startDownload(downLoadInfo);
    }

    public void startDownload(List<IxleriaDownLoadInfo> downLoadInfoList){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).startDownload(downLoadInfoList);
    }

    public void pauseDownload(IxleriaDownLoadInfo downLoadInfo){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).pauseDownload(downLoadInfo);
    }

    public void pauseDownload(List<IxleriaDownLoadInfo> downLoadInfoList){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).pauseDownload(downLoadInfoList);
    }

    /**
     * Stopping has only a list form here, unlike start and pause.
     */
    public void stopDownload(List<IxleriaDownLoadInfo> downLoadInfoList){
        IxleriaDownloadServiceProxy.getInstance(this.mContext).stopDownload(downLoadInfoList);
    }

    public void pauseAll(){
        IxleriaDownloadServiceProxy.getInstance(mContext).pauseAll();
    }

    @Override
    public void registerDownLoadCallBack(IxleriaDownLoadCallBack callBack) {
        IxleriaDownloadServiceProxy.getInstance(mContext).registerDownLoadCallBack(callBack);
    }

    @Override
    public void unRegisterDownLoadCallBack(IxleriaDownLoadCallBack callBack) {
        IxleriaDownloadServiceProxy.getInstance(mContext).unRegisterDownLoadCallBack(callBack);
    }

    /**
     * Returns the proxy's answer unchanged.
     */
    public boolean isDownLoading() {
        return IxleriaDownloadServiceProxy.getInstance(mContext).isDownLoading();
    }
}

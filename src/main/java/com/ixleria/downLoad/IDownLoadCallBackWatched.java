package com.ixleria.downLoad;

/**
 * 功能：被观察者（监听，被观察--开始回调通知、下载进度通知、暂停结果通知、下载结果通知、下载错误通知）
 */
public interface IDownLoadCallBackWatched {
    /**
     * Subject side of the callbacks: the notify methods pass one event to the added
     * IxleriaDownLoadCallBack instances.
     */
    void addDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack);
    void removeDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack);

    void notifyDownLoadCallBackOnStarted(IxleriaDownLoadInfo info);
    void notifyDownLoadCallBackOnDownloadProgress(IxleriaDownLoadInfo info);
    void notifyDownLoadCallBackOnDownloadPaused(IxleriaDownLoadInfo info);
    void notifyDownLoadCallBackOnDownloadCompleted(IxleriaDownLoadInfo info);
    void notifyDownLoadCallBackDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException errorMsg);

}

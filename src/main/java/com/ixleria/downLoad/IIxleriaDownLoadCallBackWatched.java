/*
 * Lets callers add and remove download callbacks on the object that tracks downloads.
 */
package com.ixleria.downLoad;

/**
 * 下载回调的注册入口（IxleriaDownloadManager实现，转给服务代理）
 */
public interface IIxleriaDownLoadCallBackWatched {
    void registerDownLoadCallBack(IxleriaDownLoadCallBack callBack);
    void unRegisterDownLoadCallBack(IxleriaDownLoadCallBack callBack);
}

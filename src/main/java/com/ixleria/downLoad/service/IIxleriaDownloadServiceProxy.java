/*
 * Abstract contract for the object that binds the download service and relays download commands to
 * it. Because it is a ServiceConnection, the binder requested by bindService arrives through its
 * onServiceConnected callback. Single and list forms of start and pause let callers act on one
 * download or a batch, while stop exists only in list form.
 */
package com.ixleria.downLoad.service;

import android.content.ServiceConnection;

import com.ixleria.downLoad.IxleriaDownLoadCallBack;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;

import java.util.List;

/**
 * 服务代理：绑定IxleriaDownloadService，并把下载操作转给服务返回的IService
 */
public abstract class IIxleriaDownloadServiceProxy implements ServiceConnection {
    public abstract void init(IxleriaDownloadConfiguration config);
    /**
     * Binding is asynchronous, so commands sent before the connection callback has no service to
     * reach yet.
     */
    public abstract void bindService();
    public abstract void unBindService();
    public abstract void startDownload(IxleriaDownLoadInfo info);
    public abstract void startDownload(List<IxleriaDownLoadInfo> info);
    public abstract void pauseDownload(IxleriaDownLoadInfo info);
    public abstract void pauseDownload(List<IxleriaDownLoadInfo> info);
    public abstract void stopDownload(List<IxleriaDownLoadInfo> info);
    public abstract void pauseAll();
    public abstract void registerJoinDownLoadUrlListener(IxleriaGetDownLoadUrlListener l);
    public abstract void registerSIdListener(IxleriaGetDownLoadUrlListener.GetSIDListener l);
    public abstract void registerDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack);
    public abstract void unRegisterDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack);
    public abstract boolean isDownLoading();
}

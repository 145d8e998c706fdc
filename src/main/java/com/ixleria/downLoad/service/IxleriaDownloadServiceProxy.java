/*
 * Client-side singleton that starts and binds the download service, then forwards operations to
 * the IService received on connection. init stores the configuration and binds. onServiceConnected
 * casts the binder, passes it that configuration, attaches listeners and callbacks saved while
 * unbound, and replays queued operations in the order they were made. Until the connection
 * arrives, download, pause and stop requests wait in pendingCalls, and isDownLoading reports
 * false.
 */
package com.ixleria.downLoad.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixleria.downLoad.IxleriaDownLoadCallBack;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side: starts and binds IxleriaDownloadService, then keeps the IService delivered on
 * connection.
 */
public class IxleriaDownloadServiceProxy extends IIxleriaDownloadServiceProxy {
    private Context mContext;
    private static IxleriaDownloadServiceProxy instance;
    private IxleriaDownloadConfiguration configuration;
    private IService iService;
    /**
     * Only the last URL or SID listener set before connection is kept; setting another replaces
     * the earlier one.
     */
    private IxleriaGetDownLoadUrlListener pendingUrlListener;
    private IxleriaGetDownLoadUrlListener.GetSIDListener pendingSIdListener;
    /**
     * Callbacks registered before connection, in registration order; an unregister while unbound
     * removes the first equal entry.
     */
    private final List<IxleriaDownLoadCallBack> pendingCallBacks = new ArrayList<IxleriaDownLoadCallBack>();
    private final List<Runnable> pendingCalls = new ArrayList<Runnable>();

    public IxleriaDownloadServiceProxy(Context context) {
        this.mContext = context;
    }

    /**
     * The context from the first call is kept for the life of the instance; contexts passed in
     * later calls are ignored.
     */
    public static IxleriaDownloadServiceProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (IxleriaDownloadServiceProxy.class) {
                instance = new IxleriaDownloadServiceProxy(context);
            }
        }
        return instance;
    }

    @Override
    public void init(IxleriaDownloadConfiguration config) {
        this.configuration = config;
        bindService();
    }

    @Override
    public void bindService() {
        // Starting the service as well as binding it keeps it running after unBindService, since a
        // started service lives until it is stopped.
        mContext.startService(new Intent(mContext,IxleriaDownloadService.class));//开启服务
        mContext.bindService(new Intent(mContext, IxleriaDownloadService.class), this, Context.BIND_AUTO_CREATE);//绑定服务
    }

    @Override
    public void unBindService() {mContext.unbindService(this);
    }

    @Override
    public void startDownload(IxleriaDownLoadInfo info) {
        // iService is assigned only in onServiceConnected. Download, pause and stop calls made
        // before that wait in pendingCalls.
        whenBound(() -> iService.startDownload(info));


    }

    @Override
    public void startDownload(List<IxleriaDownLoadInfo> info){
        whenBound(() -> iService.startDownload(info));

    }

    @Override
    public void pauseDownload(IxleriaDownLoadInfo info) {
        whenBound(() -> iService.pauseDownload(info));

    }

    @Override
    public void pauseDownload(List<IxleriaDownLoadInfo> info) {
        whenBound(() -> iService.pauseDownload(info));
    }

    @Override
    public void stopDownload(List<IxleriaDownLoadInfo> info) {
        whenBound(() -> iService.stopDownload(info));
    }

    @Override
    public void pauseAll() {
        whenBound(() -> iService.pauseAll());
    }

    /**
     * Queued lambdas read iService when they run, so each one uses the binder assigned in
     * onServiceConnected.
     */
    private void whenBound(Runnable call) {
        if (iService != null) call.run();
        else pendingCalls.add(call);
    }


    @Override
    public void registerJoinDownLoadUrlListener(IxleriaGetDownLoadUrlListener l) {
        // Before connection, listeners are kept and attached in onServiceConnected.
        if(iService!=null) iService.registerJoinDownLoadUrlListener(l);
        else pendingUrlListener = l;
    }


    @Override
    public void registerSIdListener(IxleriaGetDownLoadUrlListener.GetSIDListener l) {
        if(iService!=null) iService.registerSIdListener(l);
        else pendingSIdListener = l;
    }

    @Override
    public void registerDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack) {
        if(iService!=null) iService.registerDownLoadCallBack(downLoadCallBack);
        else pendingCallBacks.add(downLoadCallBack);
    }

    @Override
    public void unRegisterDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack) {
        if(iService!=null) iService.unRegisterDownLoadCallBack(downLoadCallBack);
        else pendingCallBacks.remove(downLoadCallBack);
    }

    @Override
    public boolean isDownLoading() {
        // Nothing can be downloading before the service is bound.
        return iService != null && iService.isDownLoading();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("-DownloadService", "onServiceConnected--");
        // The cast works only when the service runs in this process, because only then is the
        // service's own Binder object delivered rather than a remote proxy.
        iService = (IService) service;
        // init comes first so the service receives the configuration before listeners, callbacks
        // or replayed operations.
        iService.init(configuration);
        if (pendingUrlListener != null) iService.registerJoinDownLoadUrlListener(pendingUrlListener);
        if (pendingSIdListener != null) iService.registerSIdListener(pendingSIdListener);
        for (IxleriaDownLoadCallBack cb : pendingCallBacks) iService.registerDownLoadCallBack(cb);
        pendingUrlListener = null;
        pendingSIdListener = null;
        pendingCallBacks.clear();
        // Replay happens after listeners and callbacks are attached, so queued downloads report to
        // them.
        for (Runnable call : pendingCalls) call.run();
        // Clearing after the loop means a later connection replays nothing.
        pendingCalls.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("-DownloadService", "onServiceDisconnected--");
    }
}

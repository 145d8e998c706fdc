/*
 * Android service that hands every bound client the same IServiceIPC object, made once when the
 * service is created.
 */
package com.ixleria.downLoad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.ixleria.lib.net.Utils.LogUtil;

/**
 * 下载服务：在应用自身进程中运行，绑定时返回IServiceIPC（代理将其强转为IService）
 */
public class IxleriaDownloadService extends Service {
    private static final String TAG = "IxleriaDownloadService";
    private IServiceIPC mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built on the main thread, whose Looper IServiceIPC's handler needs.
        mBinder = new IServiceIPC(this);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same instance is returned for each bind, so all clients talk to one object.
        return mBinder;
    }
}

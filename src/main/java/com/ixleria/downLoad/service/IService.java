/*
 * Declares the download operations a bound client can call: setup, starting, pausing and stopping
 * single items or lists, pausing everything, a busy check, and listener and callback registration.
 * Because it extends Binder, an implementation can be returned as the service's IBinder and cast
 * back by a client in the same process.
 */
package com.ixleria.downLoad.service;

import android.os.Binder;

import com.ixleria.downLoad.IxleriaDownLoadCallBack;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;

import java.util.List;

public abstract  class IService extends Binder {

	 abstract void init(IxleriaDownloadConfiguration config);
	 

	
	 abstract boolean isDownLoading();

	 abstract void startDownload(IxleriaDownLoadInfo info);

	 abstract void startDownload(List<IxleriaDownLoadInfo> info);

	 abstract void pauseDownload(IxleriaDownLoadInfo info);

	 abstract void pauseDownload(List<IxleriaDownLoadInfo> infos);

	 abstract void stopDownload(List<IxleriaDownLoadInfo> infos);

	 abstract void pauseAll();

	abstract  void registerJoinDownLoadUrlListener(IxleriaGetDownLoadUrlListener l);
	abstract  void registerSIdListener(IxleriaGetDownLoadUrlListener.GetSIDListener l);
	 abstract  void registerDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack);

	 abstract  void unRegisterDownLoadCallBack(IxleriaDownLoadCallBack downLoadCallBack);
}

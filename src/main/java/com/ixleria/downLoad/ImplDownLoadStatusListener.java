/*
 * Adapts the Context-taking status events to the Context-free notify methods. Each callback
 * fetches the IxleriaDownloadManagerPorxy instance for the supplied Context and forwards the same
 * info to the matching notify method, plus the exception in the error case. The Context is used
 * only to reach that instance and is not passed further. The class holds no state of its own, so
 * any number of instances behave the same.
 */
package com.ixleria.downLoad;

import android.content.Context;

/**
 * 监听下载进度的接口实现 接受下载回调几个参数，使用相对应的回调，通知外部
 */
public class ImplDownLoadStatusListener implements DownLoadStatusListener {
	@Override
	public void onStarted(IxleriaDownLoadInfo info, Context mContext) {
		IxleriaDownloadManagerPorxy.getInstance(mContext).notifyDownLoadCallBackOnStarted(info);
	}

	@Override
	public void onDownloadProgress(IxleriaDownLoadInfo info, Context mContext) {
		IxleriaDownloadManagerPorxy.getInstance(mContext).notifyDownLoadCallBackOnDownloadProgress(info);
	}

	@Override
	public void onDownloadPaused(IxleriaDownLoadInfo info, Context mContext) {
		IxleriaDownloadManagerPorxy.getInstance(mContext).notifyDownLoadCallBackOnDownloadPaused(info);
	}

	@Override
	public void onDownloadCompleted(IxleriaDownLoadInfo info, Context mContext) {
		IxleriaDownloadManagerPorxy.getInstance(mContext).notifyDownLoadCallBackOnDownloadCompleted(info);
	}

	@Override
	public void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException errorMsg, Context mContext) {
		IxleriaDownloadManagerPorxy.getInstance(mContext).notifyDownLoadCallBackDownloadError(info, errorMsg);
	}
}

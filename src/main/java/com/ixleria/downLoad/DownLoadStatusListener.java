package com.ixleria.downLoad;

import android.content.Context;

/**
 * 下载状态监听,在下载器的每个时间回传状态
 */
public interface DownLoadStatusListener {
	//开始
	void onStarted(IxleriaDownLoadInfo info, Context mContext);

	//下载中(下载进度)
	void onDownloadProgress(IxleriaDownLoadInfo info, Context mContext);

	//暂停
	void onDownloadPaused(IxleriaDownLoadInfo info, Context mContext);

	//下载完成
	void onDownloadCompleted(IxleriaDownLoadInfo info, Context mContext);

	//下载失败
	void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException errorMsg, Context mContext);
}

/*
 * Per-task callbacks for the five download events; unlike DownLoadStatusListener they get no
 * Context, only the task info and, on error, the exception.
 */
package com.ixleria.downLoad;

/**
 * 下载状态回调（每个流程的状态回调）
 * 控制着下载状态改变的回调，包含了开始，进度回调，暂停，完成，结束时回调
 */
public interface IxleriaDownLoadCallBack {
    public void onStarted(IxleriaDownLoadInfo info);
    public void onDownloadProgress(IxleriaDownLoadInfo info);
    public void onDownloadPaused(IxleriaDownLoadInfo info);
    public void onDownloadCompleted(IxleriaDownLoadInfo info);
    public void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException errorMsg);
}

package net.ixleria.vclass.view.listener;

/**
 * 下载缓存状态页item点击监听
 */
public interface OnDownloadPopupItemClickListener {

    /**
     * 清空下载缓存
     */
    public void onClearAll();

    /**
     * 全部继续
     */
    public void onStartAll();

    /**
     * 暂停全部
     */
    public void onPauseAll();
}

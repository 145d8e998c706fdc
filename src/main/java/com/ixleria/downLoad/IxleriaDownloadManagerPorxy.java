/*
 * Keeps at most one downloader per lesson entry, keyed by a hash of the entry's product, course
 * and knowledge ids, and relays download events to registered watchers on the handler's thread.
 * getInstance hands out a shared instance, and init has to run before startDownload because each
 * DownloaderImpl is given mExecutorService. Start, pause and stop look the entry up in
 * mDownloaderMap; pause and stop drop it, and onDestroyed drops it when a downloader reports its
 * own end. Each notify method wraps its event in a Message with a code from 1001 to 1005, and
 * MHandler passes it back through getInstance to notifyCallBack, which calls every non-null
 * watcher.
 */
package com.ixleria.downLoad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixleria.downLoad.downloadtask.Downloader;
import com.ixleria.downLoad.downloadtask.DownloaderImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.vclass.VClassApp;

public class IxleriaDownloadManagerPorxy implements Downloader.OnDownloaderDestroyedListener, IDownLoadCallBackWatched {

    private final static String TAG = "IxleriaDownloadManagerPorxy";

    private Context mContext;
    /**
     * Watchers are called in the order they were added; the same callback added twice is called
     * twice, and remove drops only its first occurrence.
     */
    private List<IxleriaDownLoadCallBack> downLoadWatchers = new ArrayList<>();

    private static IxleriaDownloadManagerPorxy ixleriaDownloadManager;
    /**
     * Maps getKey's hash string to the task's downloader; LinkedHashMap keeps start order, so
     * pauseAll visits tasks oldest first.
     */
    private Map<String, Downloader> mDownloaderMap;
    /**
     * Null until init runs; startDownload passes it unchecked to every new downloader.
     */
    private ExecutorService mExecutorService;
    private MHandler mHandler;
    private IxleriaGetDownLoadUrlListener getDownLoadUrlListener;
    private IxleriaGetDownLoadUrlListener.GetSIDListener getSIDListener;

    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
     * builds this object and fails on a thread that has none; all watcher callbacks later run on
     * that thread.
     */
    public IxleriaDownloadManagerPorxy(Context context) {
        // Holding the application context keeps the long-lived shared instance from pinning an
        // Activity.
        mContext = context.getApplicationContext();
        mHandler = new MHandler(mContext);
        mDownloaderMap = new LinkedHashMap<>();
    }

    /**
     * Get the shared instance of IxleriaDownloadManagerPorxy
     * @return
     */
    public synchronized static IxleriaDownloadManagerPorxy getInstance(Context context) {
        // The context is used only by the first call; later calls return the existing instance and
        // ignore their argument.
        if (ixleriaDownloadManager == null) {
            synchronized (IxleriaDownloadManagerPorxy.class) {
                ixleriaDownloadManager = new IxleriaDownloadManagerPorxy(context);
            }
        }
        return ixleriaDownloadManager;
    }


    public void init(IxleriaDownloadConfiguration configuration) {
        // The pool size from the configuration caps how many downloads can run at the same time.
        mExecutorService = Executors.newFixedThreadPool(configuration.getMaxThreadNum());
    }


    /**
     * start download task
     */
    public void startDownload(IxleriaDownLoadInfo entryInfo) {
        String key = getKey(entryInfo);
        // check returns false for a key whose downloader is running, so a repeat start is ignored;
        // it throws for a key whose downloader exists but is not running.
        if (check(key)) {
            ImplDownLoadStatusListener statusCallback = new ImplDownLoadStatusListener();
            Downloader downloader = new DownloaderImpl(entryInfo, mExecutorService, statusCallback, this, mContext);
            // The entry is registered before starting, so it is already present if the downloader
            // reports back at once.
            mDownloaderMap.put(key, downloader);
            downloader.startDownLoad();
        }
    }

    /**
     * start download tasks
     */
    public void startDownload(List<IxleriaDownLoadInfo> entryInfos) {
        for (IxleriaDownLoadInfo entryInfo : entryInfos) {
            startDownload(entryInfo);
        }
    }

    /**
     * pause downloading task; if no task exists for it, a re-download broadcast is sent
     */
    public void pauseDownload(IxleriaDownLoadInfo entryInfo) {
        String key = getKey(entryInfo);
        if (mDownloaderMap.containsKey(key)) {
            Downloader downloader = mDownloaderMap.get(key);
            if (downloader != null && downloader.isRunning()) {
                Log.i("id---",""+entryInfo.getKnowledge_id());
                downloader.pauseDownLoad();
            }
            // The entry is removed whether or not the downloader was running, so a later
            // startDownload builds a fresh downloader.
            mDownloaderMap.remove(key);
        } else {
            Log.d(TAG,"pauseDownload==>");
            // With no task under this key, the info goes out in a broadcast instead of being
            // paused.
            Intent intent = new Intent("net.ixleria.vclass.REDOWNLOAD_COURSE_UNIT_ACTION");
            intent.putExtra("ixleriaDownLoadInfo",entryInfo);
            VClassApp.getInstance().sendBroadcast(intent);
        }
    }


    /**
     * stop downloading task
     */
    public void stopDownload(IxleriaDownLoadInfo entryInfo) {
        String key = getKey(entryInfo);
        // An unknown key is a no-op here, unlike pauseDownload, which broadcasts in that case.
        if (mDownloaderMap.containsKey(key)) {
            Downloader downloader = mDownloaderMap.get(key);
            if (downloader != null && downloader.isRunning()) {
                Log.i("id---",""+entryInfo.getKnowledge_id());
                downloader.stopDownload();
            }
            mDownloaderMap.remove(key);
        }
    }

    public void stopDownload( List<IxleriaDownLoadInfo> downloadEntryList ) {
        //无论任务是否开始下载，都需要停止。
        for (int i = downloadEntryList.size() - 1; i >= 0; i--){
            IxleriaDownLoadInfo entryInfo = downloadEntryList.get(i);
            stopDownload(entryInfo);
        }
    }

    public void pauseDownload( List<IxleriaDownLoadInfo> downloadEntryList ) {
        //无论任务是否开始下载，都需要停止。
        for (int i = downloadEntryList.size() - 1; i >= 0; i--){
            IxleriaDownLoadInfo entryInfo = downloadEntryList.get(i);
            pauseDownload(entryInfo);
        }
    }

    public void pauseAll(){
        for (Map.Entry<String, Downloader> mEntry: mDownloaderMap.entrySet()){
            Downloader downLoader = mEntry.getValue();
            if(downLoader != null && downLoader.isRunning()){
                downLoader.pauseDownLoad();
            }
        }
        // The map is cleared after the loop rather than removing entries inside it, which would
        // break the entrySet iteration; entries that were not running are dropped without a pause
        // call.
        mDownloaderMap.clear();
    }

    /**
     * judge the task is exist or not
     *
     * @param key
     * @return
     * @throws IllegalStateException If a downloader with the same key exists but is not running
     */
    private boolean check(String key) {
        // A key maps to one of three outcomes: absent gives true, present and running gives false,
        // present but not running throws IllegalStateException.
        if (mDownloaderMap.containsKey(key)) {
            Downloader downloader = mDownloaderMap.get(key);
            if (downloader != null) {
                if (!downloader.isRunning()) {
                    throw new IllegalStateException("Downloader instance with same tag has not been destroyed!");
                } else {
                    Log.i("Task has been started!","");
                    return false;
                }
            }
        }
        return true;
    }

    private String createKey(String id) {
        if (id == null) {
            throw new NullPointerException("Tag can't be null!");
        }
        // For input "12_34_56" the key is the decimal text of that string's hashCode, possibly
        // with a leading minus sign.
        return String.valueOf(id.hashCode());
    }

    private String getKey(IxleriaDownLoadInfo info){
        // A null info yields the empty key without going through createKey.
        if(info == null) return "";
        StringBuffer sbBuffer = new StringBuffer();
        // Product 12, course 34 and knowledge 56 give "12_34_56", which createKey then hashes.
        sbBuffer.append(info.getProduct_id()).append("_").append(info.getCourse_id()).append("_").append(info.getKnowledge_id());
        return createKey(sbBuffer.toString());
    }

    public boolean isDownLoading(){
        // True whenever the map holds any entry, whether or not its downloader is currently
        // running.
        return mDownloaderMap != null && mDownloaderMap.size() > 0;
    }

    /**
     * This class only stores the URL and SID listeners; it calls neither of them itself.
     */
    public IxleriaGetDownLoadUrlListener getGetDownLoadUrlListener() {
        return getDownLoadUrlListener;
    }

    public void setGetDownLoadUrlListener(IxleriaGetDownLoadUrlListener getDownLoadUrlListener) {
        this.getDownLoadUrlListener = getDownLoadUrlListener;
    }

    public IxleriaGetDownLoadUrlListener.GetSIDListener getSIDListener() {
        return getSIDListener;
    }

    public void setGetSIDListener(IxleriaGetDownLoadUrlListener.GetSIDListener getSIDListener) {
        this.getSIDListener = getSIDListener;
    }

    @Override
    public void onDestroyed(IxleriaDownLoadInfo entryinfo) {
        // Removing the entry frees the key, so check lets a later startDownload for the same info
        // create a new downloader.
        String key = getKey(entryinfo);
        if (mDownloaderMap.containsKey(key)) {
            mDownloaderMap.remove(key);
        }
    }

    @Override
    public void addDownLoadCallBack(IxleriaDownLoadCallBack callBack) {
        downLoadWatchers.add(callBack);
    }

    @Override
    public void removeDownLoadCallBack(IxleriaDownLoadCallBack callBack) {
        downLoadWatchers.remove(callBack);
    }

    @Override
    public void notifyDownLoadCallBackOnStarted(IxleriaDownLoadInfo entryInfo) {
        // The message comes from the handler's pool, so sendMessage delivers it back to mHandler;
        // code 1001 marks a start.
        Message msg = mHandler.obtainMessage();
        msg.what = 1001;
        Bundle bd = new Bundle();
        bd.putParcelable("download_info", entryInfo);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    @Override
    public void notifyDownLoadCallBackOnDownloadProgress(IxleriaDownLoadInfo entryInfo) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1002;
        Bundle bd = new Bundle();
        bd.putParcelable("download_info", entryInfo);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    @Override
    public void notifyDownLoadCallBackOnDownloadPaused(IxleriaDownLoadInfo entryInfo) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1003;
        Bundle bd = new Bundle();
        bd.putParcelable("download_info", entryInfo);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    @Override
    public void notifyDownLoadCallBackOnDownloadCompleted(IxleriaDownLoadInfo entryInfo) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1004;
        Bundle bd = new Bundle();
        bd.putParcelable("download_info", entryInfo);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    @Override
    public void notifyDownLoadCallBackDownloadError(IxleriaDownLoadInfo entryInfo, IxleriaDownloadException exception) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1005;
        Bundle bd = new Bundle();
        bd.putParcelable("download_info", entryInfo);
        // The key "exeption" must match the lookup in handleMessage, or the error would arrive as
        // null.
        bd.putParcelable("exeption", exception);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    /**
     * Being a static nested class, the handler holds no reference to an outer instance and reaches
     * the shared one through getInstance.
     */
    static class MHandler extends Handler {

        private Context context;

        public MHandler(Context context) {

            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            IxleriaDownLoadInfo entryInfo = bd.getParcelable("download_info");
            // For codes other than 1005 nothing is stored under this key, so exception is null.
            IxleriaDownloadException exception = bd.getParcelable("exeption");
            IxleriaDownloadManagerPorxy.getInstance(context).notifyCallBack(msg.what, entryInfo, exception);
        }
    }

    private void notifyCallBack(int value, IxleriaDownLoadInfo entryinfo, IxleriaDownloadException exception) {
        // 1001 started, 1002 progress, 1003 paused, 1004 completed, 1005 error
        if(value == 1004){
            Intent intent = new Intent("com.net.ixleria.vclass.downloadknowledgerefresh");
            mContext.sendBroadcast(intent);
        }
        for (IxleriaDownLoadCallBack watch : downLoadWatchers) {
            if(watch == null) continue;
            // Codes outside 1001 to 1005 match no case and reach no watcher.
            switch (value) {
                case 1001:
                    watch.onStarted(entryinfo);
                    break;
                case 1002:
                    watch.onDownloadProgress(entryinfo);
                    break;
                case 1005:
                    watch.onDownloadError(entryinfo, exception);
                    break;
                case 1004:
                    watch.onDownloadCompleted(entryinfo);
                    break;
                case 1003:
                    watch.onDownloadPaused(entryinfo);
                    break;
            }
        }
    }


}

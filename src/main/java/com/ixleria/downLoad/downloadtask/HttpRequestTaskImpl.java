/*
 * Downloads one knowledge item's HLS video as a series of segment and key files, keeps its
 * progress in the database and reports to a status listener. run() calls executeDownLoad, which
 * marks the task STARTED and loads saved counts. It then either resolves a playlist URL through
 * the SID and URL listeners or parses a playlist already on disk, and passes the result to
 * process(). process() reads the semicolon-separated segment list named by the TsBean and
 * downloads each missing file into a .bak copy, which is renamed once complete; the stored count
 * is raised after each file. downLoadState is shared by the download thread and
 * pauseTask/stopTask, and each long step checks it through isThreadPausing so that a pause ends
 * the work.
 */
package com.ixleria.downLoad.downloadtask;

import android.content.Context;
import android.util.Log;

import com.greendao.gen.CourseUnitDao;
import com.ixleria.downLoad.DownLoadStatusListener;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.IxleriaDownloadManagerPorxy;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;
import com.ixleria.downLoad.bean.TsBean;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaDownLoadDaoFactory;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;
import com.ixleria.downLoad.model.M3U8Model;
import com.ixleria.downLoad.utils.FileUtil;
import com.ixleria.downLoad.utils.IxleriaHttpClient;
import com.ixleria.downLoad.utils.M3u8Response;
import com.ixleria.downLoad.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP请求具体实现
 */
public class HttpRequestTaskImpl implements HttpRequestTask{
    private final String TAG = HttpRequestTaskImpl.class.getName();
    /**
     * volatile makes a PAUSED value written by pauseTask or stopTask on another thread visible to
     * the download loop, which reads the state on every chunk.
     */
    private volatile DownLoadTaskState downLoadState = DownLoadTaskState.WAIT;
    private DownLoadStatusListener downLoadListener;
    private IxleriaDownLoadInfo ixleriaDownLoadInfo;
    private IxleriaDownLoadProductType downLoadProductType;
    private Downloader.OnDownloaderDestroyedListener onDownloaderDestroyedListener;
    /**
     * Streams for the segment being downloaded; the finally block in process() closes them after
     * each segment.
     */
    private FileOutputStream fos = null;
    private InputStream is = null;
    /**
     * tsFile is the final name of the current segment or key; tsFile_bak is the temporary file
     * written during the transfer and renamed to tsFile when it completes.
     */
    private File tsFile, tsFile_bak;
    private Context mContext;
    private OkHttpClient okHttpClient;
    private String downloadDirectRoot = "";
    /**
     * True while the current entry is the key file rather than a .ts segment; it selects error
     * code -100003 instead of -100004.
     */
    private boolean keyType = false;
    private long userId;
    /**
     * Last progress value logged inside the read loop, so each change is logged once; -1 means
     * nothing has been logged yet, and it is reset to -1 whenever progress is 0.
     */
    private int mLastProgressCurrent = -1;
    private ProgressCurrentRunnable mProgressCurrentRunnable;
    /**
     * Single worker thread that runs the database progress writes queued by updateProgress, in the
     * order they were submitted.
     */
    private final ExecutorService mThreadPool;

    /**
     * The in-flight playlist URL request from getUrl, kept so responseListener can cancel it.
     */
    Call call;
    Response response;
    /**
     * Set by getUrl after the request returns; pauseTask and stopTask call it to cancel the call
     * and close the response.
     */
    private OKResponseListener responseListener;

    interface OKResponseListener {
        void closeResponseListener();
    }

    public HttpRequestTaskImpl(IxleriaDownLoadInfo ixleriaDownLoadInfo, DownLoadStatusListener downLoadListener,
                               Downloader.OnDownloaderDestroyedListener onDownloaderDestroyedListener,
                               Context context) {
        this.ixleriaDownLoadInfo = ixleriaDownLoadInfo;
        this.downLoadListener = downLoadListener;
        this.onDownloaderDestroyedListener = onDownloaderDestroyedListener;
        this.downLoadProductType = ixleriaDownLoadInfo.getDownLoadProductType();
        this.downloadDirectRoot = ixleriaDownLoadInfo.getDownload_root_dir();
        // Only the application context is kept, and it outlives any context the caller passed in.
        this.mContext = context.getApplicationContext();
        this.userId = ixleriaDownLoadInfo.getUser_id();
        this.okHttpClient = IxleriaHttpClient.getOkHttpClient();
        // 创建线程池
        mThreadPool = Executors.newSingleThreadExecutor();
    }

    @Override
    public DownLoadTaskState getDownLoadState() {
        return downLoadState;
    }

    @Override
    public void setDownLoadTaskState(DownLoadTaskState state) {

    }

    /**
     * 任务暂停
     */
    @Override
    public void pauseTask() {
        // Cancels or closes any playlist request still held by getUrl before the state changes.
        if(responseListener != null)
            responseListener.closeResponseListener();

        // Setting PAUSED ends the read loop in process(), whose condition requires STARTED, and
        // makes the next isThreadPausing check return true.
        downLoadState = DownLoadTaskState.PAUSED;
        updateDownloadState();
        updateProgress();
        // A task paused at zero progress resets the log marker, so the first chunk after a restart
        // is logged.
        if(ixleriaDownLoadInfo.getProgressCurrent() == 0) {
            mLastProgressCurrent = -1;
        }
        Log.d(TAG, "pauseTask==>downLoadState=" + downLoadState.value
                + ", progressCurrent="
                + ixleriaDownLoadInfo.getProgressCurrent() + ", allnums=" + ixleriaDownLoadInfo.getAllprogressNums());
        downLoadListener.onDownloadPaused(ixleriaDownLoadInfo, mContext);
        onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
    }

    @Override
    public void stopTask() {
        Log.d(TAG, "stopTask==>downLoadState=" + downLoadState.value);
        // Sets PAUSED rather than STOP. Unlike pauseTask, it does not persist the state or call
        // onDownloadPaused; the isThreadPausing call only triggers the destroyed notification.
        downLoadState = DownLoadTaskState.PAUSED;
        isThreadPausing();
        if(responseListener != null)
            responseListener.closeResponseListener();
    }


    /**
     * 下载错误
     */
    public void error(IxleriaDownloadException error) {
        // Only a running task is moved to ERROR. After the first error the state is no longer
        // STARTED, so later error calls do nothing.
        if (downLoadState != DownLoadTaskState.STARTED) {
            return;
        }
        downLoadState = DownLoadTaskState.ERROR;
        updateDownloadState();
        downLoadListener.onDownloadError(ixleriaDownLoadInfo, error, mContext);
        onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
    }

    /**
     * 下载错误
     */
    public void errorNoToast(IxleriaDownloadException error) {
        if (downLoadState != DownLoadTaskState.STARTED) {
            return;
        }
        downLoadState = DownLoadTaskState.ERROR;
        updateDownloadState();
        // Same as error() except that a null exception is passed to the listener instead of the
        // real one.
        downLoadListener.onDownloadError(ixleriaDownLoadInfo, null, mContext);
        onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
    }

    /**
     *  更新该知识点下载状态
     */
    private void updateDownloadState(){
        Log.d(TAG, "updateDownloadState==>downLoadState=" + downLoadState.value);
        // Keeps the in-memory info and the knowledge row in the database in step with the current
        // state.
        ixleriaDownLoadInfo.setDownload_state(downLoadState.value);
        IxleriaKnowledgeDaoFactory.getDao(downLoadProductType, mContext)
                .updateDownLoadKnowledgeState(userId, ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(),
                        ixleriaDownLoadInfo.getKnowledge_id(), downLoadState);
    }
    private void updateProgress() {
        // A single runnable is created once and reused; each call overwrites its values before
        // submitting it again.
        if(mProgressCurrentRunnable == null) {
            mProgressCurrentRunnable = new ProgressCurrentRunnable(ixleriaDownLoadInfo.getProgressCurrent(),
                    ixleriaDownLoadInfo.getAllprogressNums());
        }

        if(mProgressCurrentRunnable != null) {
            mProgressCurrentRunnable.setData(ixleriaDownLoadInfo.getProgressCurrent(),
                    ixleriaDownLoadInfo.getAllprogressNums());
            // The runnable reads its fields when it runs, so a queued run writes whatever values
            // setData set last, not necessarily the values from the call that queued it.
            mThreadPool.submit(mProgressCurrentRunnable);
        }

    }

    /**
     * Writes a progress pair to the knowledge table on the executor thread; run stores
     * progressCurrent first and then allprogressNums.
     */
    public class ProgressCurrentRunnable implements Runnable {
        private int progressCurrent;
        private int allprogressNums;

        public ProgressCurrentRunnable(int progressCurrent, int allprogressNums) {
            this.progressCurrent = progressCurrent;
            this.allprogressNums = allprogressNums;
        }

        public void setData(int progressCurrent, int allprogressNums) {
            this.progressCurrent = progressCurrent;
            this.allprogressNums = allprogressNums;
        }

        @Override
        public void run() {
            Log.d(TAG, "ProgressCurrentRunnable==>run...progressCurrent=" + progressCurrent + ", allprogressNums=" + allprogressNums);
            updateDownloadProgressCurrent(progressCurrent);
            updateDownLoadAllprogressNums(allprogressNums);
        }
    }
    private void updateDownloadProgressCurrent(int progressCurrent){
        IxleriaKnowledgeDaoFactory.getDao(downLoadProductType, mContext)
                .updateDownLoadKnowledgeProgressCurrent(userId, ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(),
                        ixleriaDownLoadInfo.getKnowledge_id(), progressCurrent);
    }

    private void updateDownLoadAllprogressNums(int allprogressNums){
        IxleriaKnowledgeDaoFactory.getDao(downLoadProductType, mContext)
                .updateDownLoadKnowledgeAllprogressNums(userId, ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(),
                        ixleriaDownLoadInfo.getKnowledge_id(), allprogressNums);
    }

    @Override
    public void run() {
        // Lowers the download thread's priority so that network and file work yields to foreground
        // threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        executeDownLoad();
    }

    private void executeDownLoad() {
        Log.d(TAG, "executeDownLoad==>downLoadState=" + downLoadState);
        // A task paused or stopped before it starts exits at once; isThreadPausing has already
        // sent the destroyed notification.
        if (isThreadPausing()) {
            return;
        }
        Log.d(TAG, "isAllowDownLoad==>" + (Util.isAllowDownLoad(mContext)));
        // When Util.isAllowDownLoad refuses, the task is paused through pauseTask, which persists
        // the state and notifies the listeners.
        if (!Util.isAllowDownLoad(mContext)) {
            pauseTask();
            onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
            return;
        }
        if(ixleriaDownLoadInfo != null)
            Log.d(TAG, "executeDownLoad==>getKnowledge_id=" + ixleriaDownLoadInfo.getKnowledge_id() + ", getVideo_id=" + ixleriaDownLoadInfo.getVideo_id());
        // Both ids must be positive. Otherwise the task reports a database error and does nothing
        // else.
        if (ixleriaDownLoadInfo != null && ixleriaDownLoadInfo.getKnowledge_id() > 0 && ixleriaDownLoadInfo.getVideo_id() > 0) {
            Log.d(TAG, "-----------------------------------------");
            downLoadState = DownLoadTaskState.STARTED;
            // Loads the saved counts from the TsBean before state and progress are written back,
            // so a resumed task keeps its earlier progress.
            getProgress();
            updateDownloadState();
            updateProgress();
            if(ixleriaDownLoadInfo.getProgressCurrent() == 0) {
                mLastProgressCurrent = -1;
            }
            Log.d(TAG, "start...currentProgress=" + ixleriaDownLoadInfo.getProgressCurrent() + ", allnums=" + ixleriaDownLoadInfo.getAllprogressNums());
            downLoadListener.onStarted(ixleriaDownLoadInfo, mContext);
            M3U8Model m3U8Model = new M3U8Model(mContext, ixleriaDownLoadInfo);
            // Without a local playlist, the video's URL request is sent with the SID listener's
            // headers, and the response body is passed to joinDownLoadUrl, which reports the final
            // playlist URL through the callback.
            if (!m3U8Model.isM3u8Exist()) {
                String getUrl = IxleriaDownloadManagerPorxy.getInstance(mContext).getSIDListener().getUrl(ixleriaDownLoadInfo.getVideo_id());
                getUrl = getUrl(getUrl, IxleriaDownloadManagerPorxy.getInstance(mContext).getSIDListener().getHeaders());
                // An empty string means the request failed, returned a non-2xx status, or the task
                // was paused. A running task is moved to the error state before returning.
                if ("".equals(getUrl)) {
                    error(new IxleriaDownloadException(-100003, "获取下载地址失败"));
                    return;
                }
                IxleriaDownloadManagerPorxy.getInstance(mContext).getGetDownLoadUrlListener().joinDownLoadUrl(getUrl, ixleriaDownLoadInfo.getVideo_id(), downLoadProductType, new IxleriaGetDownLoadUrlListener.UrlListener() {
                    @Override
                    public void getUrlSuccess(String url) {
                        // The callback may run after a pause, so the state is checked before any
                        // parsing.
                        if (isThreadPausing()) {
                            return;
                        }
                        Log.d(TAG, "getUrlSuccess==>url=" + url);
                        // The resolved URL is stored on the info so the new M3U8Model parses the
                        // playlist from it.
                        ixleriaDownLoadInfo.setKnowledge_url(url);
                        Log.i("state---", downLoadState.name() +"  "+ixleriaDownLoadInfo.getKnowledge_id() );
                        M3U8Model m3u8Model = new M3U8Model(mContext, ixleriaDownLoadInfo);
                        M3u8Response m3u8Response = m3u8Model.parseM3u8();
                        if (isThreadPausing()) {
                            return;
                        }
                        process(m3u8Response);
                    }

                    @Override
                    public void getUrlFailure() {
                        error(new IxleriaDownloadException(-100003, "获取下载地址失败"));
                    }
                });
            } else {
                Log.d(TAG, "m3u8 exist....");
                // A playlist already on disk is parsed directly, with no network call for the URL.
                M3u8Response m3u8Response = m3U8Model.parseM3u8();
                if (isThreadPausing()) {
                    return;
                }
                process(m3u8Response);
            }
        } else {
            error(new IxleriaDownloadException(-100003, "数据库异常"));
        }
    }

    /**
     * 获取下载进度
     */
    private void getProgress() {
        // Reads the TsBean for this knowledge, course, product and user. If none exists, the info
        // keeps its current counts.
        TsBean tsBean = IxleriaDownLoadDaoFactory.getDao(downLoadProductType, mContext)
                .quertTsBean(ixleriaDownLoadInfo.getKnowledge_id(),ixleriaDownLoadInfo.getCourse_id(),
                        ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getUser_id());
        if (tsBean != null) {
            ixleriaDownLoadInfo.setProgressCurrent(tsBean.getDownloadCount());
            ixleriaDownLoadInfo.setAllprogressNums(tsBean.getAllCount());
        }
    }

    /**
     * 删除失败文件
     */
    private void delFailFile(){
        // Removes the target file and its .bak copy. The target may already exist here, because
        // the HTML check runs after the rename.
        if (tsFile != null && tsFile.exists()) {
            tsFile.delete();
        }
        if (tsFile_bak != null && tsFile_bak.exists()) {
            tsFile_bak.delete();
        }
    }


    public String getUrl(String getUrl, HashMap<String, String> stringHashMap) {
        OkHttpClient okHttpClient = IxleriaHttpClient.getOkHttpClient();
        // Adds the system User-Agent to the caller's map, so the map passed in is changed.
        stringHashMap.put("User-Agent", System.getProperty("http.agent"));
        // Headers.of rejects the non-ASCII app name and unknown (null) values such as the IMEI.
        Headers.Builder headers = new Headers.Builder();
        // Entries with null values are skipped, and the remaining ones become request headers.
        for (String name : stringHashMap.keySet())
            if (stringHashMap.get(name) != null) headers.addUnsafeNonAscii(name, stringHashMap.get(name));
        Request request = new Request.Builder().url(getUrl).headers(headers.build()).build();
        try {
            call = okHttpClient.newCall(request);
            // Runs the request synchronously on the calling thread and blocks until the response
            // headers arrive.
            response = call.execute();
            responseListener = new OKResponseListener() {
                @Override
                public void closeResponseListener() {
                    if (call != null) {
                        call.cancel();
                    }
                    if (response != null) {
                        response.close();
                    }
                }
            };
            if (response.isSuccessful()) {
                // Reads the whole body as the URL text; a pause during the read makes the method
                // return an empty string instead.
                String u = response.body().string();
                if (isThreadPausing()) {
                    return "";
                }
                return u;

            } else {
                // Non-2xx responses are closed here and produce an empty string; an IOException is
                // logged and also produces an empty string.
                response.close();
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 任务已暂停或停止时通知销毁并返回true
     */
    private boolean isThreadPausing() {
        // Every true result also fires onDestroyed. A caller that checks several times may
        // therefore send several notifications for one pause.
        if (downLoadState == DownLoadTaskState.PAUSED || downLoadState == DownLoadTaskState.STOP) {
            onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
            return true;
        }
        return false;
    }

    /**
     * 读取tsbean的url
     */
    private ArrayList<String> readTsString(TsBean tsBean) {
        ArrayList<String> tsArray = null;
        // Returns null when there is no TsBean, when its local path is null or empty, when the
        // file is missing, or when reading throws before the list is built.
        if(tsBean == null || tsBean.getTs_local_url() == null || "".equals(tsBean.getTs_local_url())) {
            return tsArray;
        }
        File file = new File(tsBean.getTs_local_url());
        if(!file.exists()) {
            return tsArray;
        }
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(file);
             os = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            // Copies the file into memory in 1024-byte chunks before decoding it with the platform
            // default charset.
            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
           os.close();
            is.close();
            String sb = os.toString();
            // Entries are separated by ';'. For example, "a.ts;b.ts;c.ts" gives three URLs, and
            // String.split drops trailing empty entries, so "a.ts;b.ts;" gives two.
            String[] ts = sb.split(";");
            if(ts != null && ts.length > 0) {
                tsArray = new ArrayList<>();
                for(String item : ts) {
                    tsArray.add(item);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return tsArray;
    }

    private void process(M3u8Response m3u8Response) {
        Log.d(TAG, "process==>");
        // A non-zero parse code is reported as a download error with the parser's code and
        // message, and processing stops.
        if (m3u8Response.getCode() != 0) {
            error(new IxleriaDownloadException(m3u8Response.getCode(), m3u8Response.getMessage()));
            return;
        }
        // The save root is reloaded from the database. If it is missing, an error is reported.
        this.downloadDirectRoot = IxleriaKnowledgeDaoFactory.getDao(downLoadProductType, mContext).getKnowledgeSaveRootPath(
                userId, ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id());
        if (downloadDirectRoot == null || "".equals(downloadDirectRoot)) {
            error(new IxleriaDownloadException(-100003, "数据库异常"));
            return;
        }
        if (isThreadPausing()) {
            return;
        }

        // Creates the directory that holds the segments of this download if it is missing.
        File fileParent = new File(FileUtil.getFilePath(ixleriaDownLoadInfo));
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        TsBean tsBean = IxleriaDownLoadDaoFactory.getDao(downLoadProductType, mContext).quertTsBean(ixleriaDownLoadInfo.getKnowledge_id(),
                ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getProduct_id(), userId);
        List<String> tsArray = readTsString(tsBean);
        // A non-empty list can only come from a non-null TsBean, so the getDownloadCount call
        // below cannot hit a null tsBean.
        if (tsArray != null && tsArray.size() > 0) {
            if (isThreadPausing()) {
                return;
            }
            if(fileParent.exists()) {
                int downloadCount = 0;
                // Counts the files that already end in .ts, .TS or .Ts; .bak files are not
                // counted. For example, 37 files on disk against a stored count of 40 makes the
                // stored count 37.
                File[] files = fileParent.listFiles();
                if(files != null && files.length > 0) {
                        for(File f : files) {
                            if(f.getName().endsWith(".ts") || f.getName().endsWith(".TS") || f.getName().endsWith(".Ts")) {
                                downloadCount++;
                                Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxx downloadCount=" + downloadCount);
                            }
                        }
                }
                if(tsBean.getDownloadCount() != downloadCount) {
                    IxleriaDownLoadDaoFactory.getDao(downLoadProductType, mContext).updateTsDownLoadCount(userId, ixleriaDownLoadInfo.getProduct_id(),
                            ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), downloadCount);
                    Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& downloadCount=" + downloadCount + ", tsBean.getDownloadCount()");
                }
            }
            for (String url : tsArray) {

                // Checked before every entry, so losing permission to download pauses the task
                // between two segments.
                if (!Util.isAllowDownLoad(mContext)) {
                    pauseTask();
                    onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
                    return;
                }
                if (isThreadPausing()) {
                    return;
                }
                String fileName = Util.getDownLoadFileNameByUrl(url);
                // A URL whose file name has none of the .ts endings is treated as the key, and it
                // is stored under the name from Util.getKeyName.
                if (fileName.endsWith(".ts") || fileName.endsWith(".TS") || fileName.endsWith(".Ts")) {

                    tsFile = new File(fileParent, fileName);
                    tsFile_bak = new File(fileParent, fileName + ".bak");
                    keyType = false;

                } else {
                    // key
                    String name = Util.getKeyName(ixleriaDownLoadInfo);
                    tsFile = new File(fileParent, Util.getKeyName(ixleriaDownLoadInfo));
                    tsFile_bak = new File(fileParent, name + ".bak");
                    keyType = true;

                }

                // A file with its final name exists only after a completed transfer was renamed,
                // so segments finished in an earlier run are skipped when resuming.
                if (tsFile.exists()) {
                    continue;
                }
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .header("User-Agent", System.getProperty("http.agent"))
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length. total then only falls
                    // below zero, and the completeness check below passes.
                    long total = response.body().contentLength();
                    if (isThreadPausing()) {
                        return;
                    }
                    // 先写入.bak文件，下载完整后再重命名
                    fos = new FileOutputStream(tsFile_bak, false);
                    byte[] b = new byte[1024];
                    int len = 0;
                    // Reading stops at end of stream, or as soon as the state leaves STARTED.
                    while ((len = is.read(b)) != -1 && downLoadState == DownLoadTaskState.STARTED) {
                        fos.write(b, 0, len);
                        if(mLastProgressCurrent != ixleriaDownLoadInfo.getProgressCurrent()) {
                            mLastProgressCurrent = ixleriaDownLoadInfo.getProgressCurrent();
                            Log.d(TAG, "----------currentProgress=" + ixleriaDownLoadInfo.getProgressCurrent() + ", allnums ="
                                    + ixleriaDownLoadInfo.getAllprogressNums() + ", mLastProgressCurrent=" + mLastProgressCurrent);
                        }
                        // total counts the bytes still expected. With a length of 3000, reads of
                        // 1024, 1024 and 952 bring it to 0.
                        total -= len;
                    }
                    fos.flush();
                    if (isThreadPausing()) {
                        return;
                    }
                    // If the stream ends early, for example after 2048 of 3000 bytes, total stays
                    // at 952; the files are deleted and the task fails.
                    if (total <= 0) {
                        tsFile_bak.renameTo(tsFile);
                        // b still holds the last chunk read, up to 1024 bytes, and only that chunk
                        // is tested for an HTML page.
                        String fileContent = Util.byteToString(b);
                        if(fileContent != null && Util.isHtml(fileContent)) {
                            delFailFile();
                            errorNoToast(new IxleriaDownloadException(-100004, "TS切片下载失败--非法HTML内容"  + fileContent));
                            // break skips the remaining entries and goes straight to the
                            // completion check after the loop.
                            break;
                        }
                        if (isThreadPausing()) {
                            return;
                        }

                        // Raises the stored count by one from the in-memory value; for example,
                        // progress 4 is written as 5.
                        boolean isSuccess = IxleriaDownLoadDaoFactory.getDao(downLoadProductType, mContext).updateTsDownLoadCount(userId, ixleriaDownLoadInfo.getProduct_id(),
                                ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getKnowledge_id(), (ixleriaDownLoadInfo.getProgressCurrent()+1));
                        if(!isSuccess) {
                            delFailFile();
                            errorNoToast(this.keyType ? new IxleriaDownloadException(-100003, "key文件下载失败") : new IxleriaDownloadException(-100004, "TS切片下载失败"));
                            continue;
                        }
                        if (isThreadPausing()) {
                            return;
                        }
                        // Reloads the counts written above into the info before the listener and
                        // the progress write see them.
                        getProgress();
                        downLoadListener.onDownloadProgress(ixleriaDownLoadInfo, mContext);
                        Log.d(TAG, "onDownloadProgress===>currentProgress=" + ixleriaDownLoadInfo.getProgressCurrent());
                        updateProgress();
                    } else {
                        delFailFile();
                        errorNoToast(new IxleriaDownloadException(-100004, "TS切片下载失败"));
                        break;
                    }
                } catch (Exception e) {
                    delFailFile();
                    errorNoToast(this.keyType ? new IxleriaDownloadException(-100003, "key文件下载失败" + e.toString()) : new IxleriaDownloadException(-100004, "TS切片下载失败" + "--" + e.toString()));
                    break;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the loop finishes or breaks, with the counts reloaded from the database
            // to decide completion.
            getProgress();
            Log.d(TAG, "getAllprogressNums=" + ixleriaDownLoadInfo.getAllprogressNums() + "getProgressCurrent=" + ixleriaDownLoadInfo.getProgressCurrent());
            // The task completes only when the total is non-zero and the downloaded count has
            // reached it; for example, 120 of 120 completes, while a total of 0 never does.
            if (ixleriaDownLoadInfo.getAllprogressNums() != 0 && ixleriaDownLoadInfo.getAllprogressNums() <= ixleriaDownLoadInfo.getProgressCurrent()) {
                mLastProgressCurrent = -1;
                downLoadState = DownLoadTaskState.COMPLETE;
                downLoadListener.onDownloadCompleted(ixleriaDownLoadInfo, mContext);
                ixleriaDownLoadInfo.setDownload_state(downLoadState.value);
                updateDownloadState();
                // Once shut down, the executor rejects any further submissions from
                // updateProgress.
                if(mThreadPool != null)
                mThreadPool.shutdown();
                Log.d(TAG, "process==>downLoadState=" + downLoadState.value);
                try {
                    // Loads the course unit that matches the user, product, course and knowledge
                    // ids and writes it back; any exception, including one from unique() finding
                    // several rows, is logged and ignored.
                    CourseUnit courseUnit = VClassApp.getDaoSession().getCourseUnitDao().queryBuilder().where(
                            CourseUnitDao.Properties.UserId.eq(userId),
                            CourseUnitDao.Properties.ProductId.eq(ixleriaDownLoadInfo.getProduct_id()),
                            CourseUnitDao.Properties.CourseId.eq(ixleriaDownLoadInfo.getCourse_id()),
                            CourseUnitDao.Properties.Id.eq(ixleriaDownLoadInfo.getKnowledge_id())).build().unique();
                    if(courseUnit != null) {
                        VClassApp.getDaoSession().getCourseUnitDao().update(courseUnit);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onDownloaderDestroyedListener.onDestroyed(ixleriaDownLoadInfo);
            }
        } else {
            // An empty or unreadable segment list ends the task with error -100100.
            error(new IxleriaDownloadException(-100100, "TS切片读取失败"));
        }
    }


}

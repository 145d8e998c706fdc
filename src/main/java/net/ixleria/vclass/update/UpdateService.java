/*
 * A started service downloads an APK from the URL in its start intent into the app cache
 * directory, shows progress in an ongoing notification, then opens the system installer. onStart
 * reads the URL and icon extras and calls doDownload, which checks external storage, posts the
 * notification and starts a worker thread. The worker calls UpdateUtil.getFileFromServer, which
 * streams the file and posts progress and finish messages to mHandler. The handler runs on the
 * main thread, where it updates the notification, shows toasts, starts the installer and stops the
 * service. isRunning is shared between the handler and the worker loop.
 */
package net.ixleria.vclass.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ixleria.vclass.CacheConfig;
import net.ixleria.vclass.R;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * app更新的service
 */
public class UpdateService extends Service {

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private Context mContext;
    /**
     * Drawable id used both as the notification icon and as the image in its custom layout.
     */
    private int image_resourseId;

    /**
     * Values of Message.what understood by mHandler.
     */
    public static final int MSG_REFRESH_UPDATE_PROGRESS = 0;
    public static final int MSG_DOWNLOAD_FAILED = 1;
    public static final int MSG_DOWNLOAD_FINISH = 2;
    public static final int MSG_SDCARD_DISABLE = 3;

    private String mDownloadPath;

    static final String TAG = "net.ixleria.vclass.update.UpdateService";
    /**
     * Download URL, written by the worker thread before each attempt and passed on to installApk.
     */
    public String serverApkPath = null;

    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            try {
                String url = intent.getStringExtra("app_update_url");
                String smallIcon = intent.getStringExtra("app_update_icon");
                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(smallIcon)) {
                        image_resourseId = R.drawable.ic_launcher;
                    } else {
                        // A non-numeric icon extra throws here and is caught below, so no download
                        // starts.
                        image_resourseId = Integer.parseInt(smallIcon);
                    }
                    doDownload(url);
                } else {
                    // An empty or missing URL only shows this toast.
                    ToastFactory.showToast(mContext, "下载链接错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onStart(intent, startId);
    }

    /**
     * MSG_REFRESH_UPDATE_PROGRESS:下载进度更新
     * MSG_DOWNLOAD_FAILED：下载失败
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REFRESH_UPDATE_PROGRESS:
                    // Drops progress messages still queued, so a burst of updates redraws the
                    // notification once.
                    removeMessages(MSG_REFRESH_UPDATE_PROGRESS);
                    if (mNotification != null && mNotification.contentView != null) {
                        // msg.obj is the percent, drawn against a maximum of 100.
                        mNotification.contentView.setProgressBar(R.id.progressBar, 100, (Integer) msg.obj, false);
                        String tmp = getString(R.string.update_downloading_hint, String.valueOf((Integer) msg.obj)) + "%";
                        mNotification.contentView.setTextViewText(R.id.progressText, tmp);
                        // Id 1 replaces the notification posted by initNotification; cancel(1)
                        // below removes that same one.
                        mNotificationManager.notify(1, mNotification);
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    ToastFactory.showToast(mContext, getString(R.string.update_download_failed));
                    mNotificationManager.cancel(1);
                    stopSelf();
                    break;
                case MSG_DOWNLOAD_FINISH:
                    String downloadPath = (String) msg.obj;
                    // Clearing the flag ends the worker's loop once its current pause is over.
                    isRunning = false;
                    ToastFactory.showToast(mContext, getString(R.string.update_download_success));
                    mNotificationManager.cancel(1);

                    // The name must match the file written by getFileFromServer.
                    File file = new File(downloadPath, "VLClass.apk");
                    UpdateUtil.installApk(mContext, file,serverApkPath);
                    stopSelf();
                    break;
                case MSG_SDCARD_DISABLE:
                    ToastFactory.showToast(mContext, "SD卡不可用");
                    stopSelf();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Volatile because the main thread and the worker both write it while the worker loop reads
     * it.
     */
    private volatile boolean isRunning;

    private void doDownload(final String url) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            isRunning = true;

            mDownloadPath = CacheConfig.getCachePath(mContext);
            initNotification();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread thread = Thread.currentThread();
                    // The download repeats, a second apart, until the finish message is handled or
                    // an attempt throws; both clear isRunning.
                    while (isRunning) {
                        try {
                            serverApkPath = url;
                            UpdateUtil.getFileFromServer(url, mDownloadPath, mHandler);
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isRunning = false;
                            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        }
                    }
                }
            }).start();
        } else {
            // Without mounted external storage, nothing is downloaded and the service stops after
            // a toast.
            mHandler.sendEmptyMessage(MSG_SDCARD_DISABLE);
        }
    }

    private void initNotification() {
        try {
            String contentTitle = getString(R.string.start_download);
            mNotificationManager = (NotificationManager) getSystemService(
                    android.content.Context.NOTIFICATION_SERVICE);
            mNotification = new Notification(image_resourseId, contentTitle, System.currentTimeMillis());
            // FLAG_NO_CLEAR keeps the user from dismissing it; only cancel(1) removes it.
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(
                    mContext, 0, intent, 0);
            mNotification.contentView = new RemoteViews(Util.getPackageName(mContext), R.layout.layout_download_notification);
            mNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
            mNotification.contentView.setImageViewResource(R.id.notificationImage, image_resourseId);
            // Starts at zero percent so the bar shows before the first progress message.
            mNotification.contentView.setTextViewText(R.id.progressText, mContext.getString(R.string.update_downloading_hint, "0") + "%");
            mNotificationManager.notify(1, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class UpdateUtil {
        private static final String TAG = "UpdateUtil";

        /**
         * 从服务器中下载APK
         */
        private static File getFileFromServer(String path, String downloadPath, Handler handler) throws Exception {
            // Creates the cache directory and any missing parents before the file is opened.
            File fileDir = new File(downloadPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            File file;
            int contentLength;
            try {
                conn.setConnectTimeout(5000);
                // Yields -1 when the server sends no length.
                contentLength = conn.getContentLength();
                is = conn.getInputStream();
                file = new File(downloadPath, "VLClass.apk");
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                // Each pass writes up to 1024 bytes and adds them to the running total.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // Example: 5,120 of 102,400 bytes gives 5.0, rounded to 5, a multiple of 5, so
                    // it is posted. Many reads can round to the same percent and post it again;
                    // the handler's removeMessages collapses these.
                    int progress = Math.round(((float) total / (float) contentLength) * 100.0f);
                    if (progress % 5 == 0) {
                        //每次进度包含5的倍数就通知
                        Message msg = handler.obtainMessage(MSG_REFRESH_UPDATE_PROGRESS, progress);
                        msg.sendToTarget();
                    }
                    // Finish is posted from inside the loop only when the byte count equals the
                    // announced length exactly.
                    if (total == contentLength) {
                        Message msg = handler
                                .obtainMessage(MSG_DOWNLOAD_FINISH, downloadPath);
                        msg.sendToTarget();
                    }
                }
            } finally {
                // Runs on success and on failure, so streams are closed and the connection dropped
                // before any exception reaches the worker.
                closeQuietly(fos);
                closeQuietly(bis);
                closeQuietly(is);
                conn.disconnect();
            }
            // With no length (-1) the in-loop check never matches, so finish is posted once the
            // stream has ended.
            if (contentLength < 0) {
                handler.obtainMessage(MSG_DOWNLOAD_FINISH, downloadPath).sendToTarget();
            }
            return file;
        }

        /**
         * Close errors are printed rather than thrown, so one failed close does not skip the
         * others.
         */
        private static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * 安装APK
         */
        private static void installApk(Context context, File file,String serverApkPath) {

            Uri uri = null;
            file.setExecutable(true); //file代表你下载的apk文件
            // From Android 7.0 on, file URIs cannot be shared with other apps, so a content URI is
            // built through FileProvider under the authority package name plus ".fileprovider",
            // which must match a provider in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //适配7.0.android 7.0以后，在不同应用不能使用file://开头的uri
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI it is handed.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            install.setAction(Intent.ACTION_VIEW);
            // Marks the data as an APK so the system package installer handles it.
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(install);
        }


        /**
         * 获取文件的类型
         *
         * @param file
         * @return
         */
        private static String getMIMEType(File file) {
            String type = "";
            String name = file.getName();
            String end = name;
            // Without a dot, lastIndexOf returns -1, so the whole lower-cased name is taken as the
            // extension.
            end = end.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                type = "video";
            } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
                type = "image";
            } else if (end.equals("apk")) {
                type = "application/vnd.android.package-archive";
            } else {
                type = "*";
            }

            if (end.equals("apk")) {

            } else {
                type += "/*";
            }
            return type;
        }
    }
}

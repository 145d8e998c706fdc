/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. Both operations walk the directory trees recursively, and the total
 * size comes back as a short readable string.
 */
package net.ixleria.vclass.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

import net.ixleria.lib.net.Utils.LogUtil;

/**
 * 应用缓存（内部与外部 cache 目录）的大小统计与清除
 */
public class DataCleanManager {
    private static final String TAG = "DataCleanManager";

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** 删除目录下的全部内容，目录本身保留 */
    private static void deleteDir(File dir) {
        // A null directory or a failed listing is treated as empty.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            // Contents go first, since File.delete fails on a directory that is not empty.
            if (f.isDirectory()) deleteDir(f);
            // A failure is only logged, and clearing continues with the remaining entries.
            if (!f.delete()) LogUtil.w(TAG, "delete failed: " + f);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) size += getFolderSize(f);
        }
        return size;
    }

    /** 格式化为 B、KB、MB、GB，保留两位小数 */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until below 1024 or at GB: 500 gives 500B, 1536 gives 1.50KB, and 2048
        // GB stays 2048.00GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Bytes get no decimals and larger units get two, rounded half up.
        return new BigDecimal(size).setScale(i == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}

/*
 * Resolves app storage directories. Each getter asks the Context for its external cache or files
 * directory. When that returns null, it builds a fixed path under the external storage root,
 * creates it, and returns it. Callers get an absolute path string either way.
 */
package net.ixleria.vclass;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheConfig {

    /**
     * Evaluated once when the class loads, so later changes to the storage root are not picked up.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String PROJECT_PATH = "/Android/data/net.ixleria.vlass/";

    /**
     * 获得缓存的Path
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context) {
        if (context.getExternalCacheDir() == null) {
            File file = new File(SD_PATH + PROJECT_PATH + "cache");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } else {
            return context.getExternalCacheDir().getAbsolutePath();
        }
    }

    public static String getVideoPath(Context context) {
        if (context.getExternalFilesDir("video") == null) {
            File file = new File(SD_PATH + PROJECT_PATH + "files/video");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } else {
            return context.getExternalFilesDir("video").getAbsolutePath();
        }
    }
}

/*
 * Lazily starts one background HandlerThread on the first post and queues every later runnable on
 * its looper. Posted work runs one item at a time, in time order, and posts with equal delays run
 * in the order they were made.
 */
package net.ixleria.vclass.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 全局后台工作线程
 */
public class GlobalHandler {
    private static final String TAG = "GlobalHandler";
    private static Handler sWorkHandler;

    /** 延迟 delayMillis 毫秒后在工作线程执行 */
    public static synchronized void post2workDelay(Runnable r, long delayMillis) {
        // Synchronized, so two first calls cannot start two threads.
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("GlobalHandler-work");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        sWorkHandler.postDelayed(r, delayMillis);
    }
}

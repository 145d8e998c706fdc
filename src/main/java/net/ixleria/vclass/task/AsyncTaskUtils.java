/*
 * Runs a unit of work off the main thread and hands the result back on it. Work is shared through
 * two static members, a thread pool and a main-looper Handler, so every call on any thread takes
 * the same path.
 */
package net.ixleria.vclass.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.lib.net.Utils.LogUtil;

/**
 * 异步任务：pre 在调用线程先执行，task 在后台线程执行，callback 在主线程收到结果（task 抛异常时为 null）
 */
public class AsyncTaskUtils {
    private static final String TAG = "AsyncTaskUtils";
    /**
     * Cached pool: a new thread is made whenever none is idle, so calls never wait on one another,
     * though the thread count has no upper bound.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static <T> void doAsync(CallEarliest<T> pre, final Callable<T> task, final Callback<T> callback) {
        try {
            // A failure in pre is only logged, and the task still runs afterwards.
            if (pre != null) pre.onCallEarliest();
        } catch (Exception e) {
            LogUtil.e(TAG, "onCallEarliest==>" + e);
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    // An exception from the task is logged and swallowed, so the callback still
                    // runs, with null; a null result and a failure look the same to the caller.
                    result = task.call();
                } catch (Exception e) {
                    LogUtil.e(TAG, "call==>" + e);
                }
                // Copied into a final local because the anonymous Runnable may capture only
                // effectively final variables, and result is assigned twice.
                final T r = result;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onCallback(r);
                    }
                });
            }
        });
    }
}

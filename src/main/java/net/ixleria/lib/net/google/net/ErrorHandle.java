/*
 * Logs a failed Volley request under one tag. One entry point first closes a progress dialog and
 * the other does not. Both log the network response when there is one, and the error message when
 * it is not null.
 */
package net.ixleria.lib.net.google.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ErrorHandle {
    private static final String TAG = "ErrorHandle";

    /**
     * 失败回调函数
     */
    public static void handleResponse(Context context, ProgressDialog pd, VolleyError error) {
        // A null or already hidden dialog is left alone, so callers may pass null.
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
        // The error is dereferenced directly, so a null error throws NullPointerException.
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            Log.e(TAG, networkResponse.toString());
        }
        if (error.getMessage() != null) {
            Log.e(TAG, error.getMessage());
        }
    }

    /**
     * 失败回调函数
     */
    public static void handleResponse(Context context, VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            Log.e(TAG, networkResponse.toString());
        }
        if (error.getMessage() != null) {
            Log.e(TAG, error.getMessage());
        }
    }

}

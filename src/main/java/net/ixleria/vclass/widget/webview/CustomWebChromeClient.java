/*
 * Logs each progress step, and shows an alert message as a toast in place of the WebView's own
 * alert dialog.
 */
package net.ixleria.vclass.widget.webview;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * Logs the load progress and shows the page's JavaScript alerts as toasts of the host Activity.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = "CustomWebChromeClient";
    private Activity mActivity;

    public CustomWebChromeClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtil.d(TAG, "onProgressChanged==>" + newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ToastFactory.showToast(mActivity, message);
        // confirm lets the page's script continue past alert(), and returning true tells the
        // WebView that the alert was handled.
        result.confirm();
        return true;
    }
}

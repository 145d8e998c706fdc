/*
 * Shows one web page in an in-app web view, taking the address from the "url" intent extra and an
 * optional "title" for the title bar. When there is no connection, initData shows an error layout
 * instead of loading. Tapping the refresh text calls initData again, which loads the page once a
 * connection is back. onDestroy tears the web view down.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.utils.NetworkUtils;
import net.ixleria.vclass.widget.webview.CustomWebChromeClient;
import net.ixleria.vclass.widget.webview.CustomWebView;
import net.ixleria.vclass.widget.webview.CustomWebViewClient;

public class ReadingDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout mErrorLayout;
    private ImageView mBackBtn;
    private CustomWebView mWebView;
    private TextView mTitlebarTv;
    private TextView mRefreshTv;

    /**
     * Starts empty, but getStringExtra returns null when the "url" extra is absent, which replaces
     * this default.
     */
    private String mReadingUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_detail);
        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mTitlebarTv = (TextView) findViewById(R.id.title_bar_tv);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mRefreshTv = (TextView) findViewById(R.id.empty_error_refresh_text);
        mRefreshTv.setOnClickListener(this);
        mWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView.setWebChromeClient(new CustomWebChromeClient(this));
        mWebView.setWebViewClient(new CustomWebViewClient());

        if (this.getIntent() != null) {
            mReadingUrl = this.getIntent().getStringExtra("url");
            String title = this.getIntent().getStringExtra("title");
            // An empty or missing title leaves the layout's default title text.
            if (!TextUtils.isEmpty(title)) {
                mTitlebarTv.setText(title);
            }
        }
        initData();
    }

    /**
     * Each call re-checks connectivity and toggles the web view and error layout, then reloads the
     * URL from the start.
     */
    private void initData() {
        if (!NetworkUtils.isConnectInternet(this)) {
            mWebView.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
        mWebView.loadUrl(mReadingUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.empty_error_refresh_text:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Child views are removed before destroy, so the web view is released with nothing
            // still attached to it.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

}

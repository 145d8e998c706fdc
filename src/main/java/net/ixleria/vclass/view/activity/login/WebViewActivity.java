/*
 * Shows a web page full-screen inside the app, with a title bar and a back button. onCreate binds
 * the title and back views, reads the extras, exposes a JavaScript bridge, configures the WebView
 * and loads the URL, in that order. goWebViewNoRefreshActivity is the static launcher; it stores
 * the URL and title under plain "url" and "title" keys, and getIntentValue reads those same keys.
 * Orientation changes switch the window in and out of fullscreen, and the WebView is destroyed
 * along with the activity.
 */
package net.ixleria.vclass.view.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;

/**
 * 详情页面 公共WebView展示Activity
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	public static final String INTENT_KEY_REQUESTCODE = "requestCode";
	public static final String INTENT_KEY_IS_ENABLE_REFRESH = "isEnableRefresh";

	private static final String TAG = "WebViewActivity";

	/**
	 * 标题栏
	 */
	private TextView tvTitle;
	/**
	 * 返回
	 */
	private View btnBack;

	/**
	 * WebView对象
	 * 
	 */
	private WebView mWebView;
	/**
	 * WebSettings对象
	 * 
	 */
	private WebSettings mWebSettings;
	/**
	 * CookieManager对象
	 * 
	 */
	private CookieManager mCookieManager;

	/**
	 * 是否显示工具栏
	 * 
	 */
	private boolean mIsShowToolBar;
	/**
	 * 是否显示H5标题
	 * 
	 */
	private boolean mIsShowH5Title;
	/**
	 * 是否为我的订单
	 * 
	 */
	private boolean mIsMyOrder;
	/**
	 * 请求地址
	 * 
	 */
	private String mUrl;

	public static final String INTENT_KEY_IS_SHOW_TOOLBAR = "intent_key_is_show_toolbar";

	public static final String INTENT_KEY_IS_SHOW_H5_TITLE = "intent_key_is_show_h5_title";

	public static final String INTENT_KEY_IS_MY_ORDER = "intent_key_is_my_order";

	/**
	 * 标题
	 * 
	 */
	public static final String INTENT_KEY_TITLE = "intent_key_title";

	/**
	 * 请求url
	 * 
	 */
	public static final String INTENT_KEY_URL = "intent_key_url";

	private String mSid;

	private static final int FILE_CHOOSER_RESULT_CODE = 1;
	private ValueCallback mUploadMessage;
	private ValueCallback mUploadMessageAbove;
	private int requestCode;// 请求码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		tvTitle = (TextView) findViewById(R.id.title_bar_tv);
		btnBack = findViewById(R.id.btn_back);
		// Must run after tvTitle is found, because getIntentValue sets the title text.
		getIntentValue();

		btnBack.setOnClickListener(this);

		// initView creates mWebView, so it must come before initWebView and loadUrl, which both
		// use it.
		initView();
		initWebView();
		loadUrl(mUrl);
	}

	/**
	 * 获取intent值
	 * 
	 */
	private void getIntentValue() {
		Bundle bundle = getIntent().getExtras();
		// Each of the three flags defaults to false when its extra is missing.
		mIsShowToolBar = bundle.getBoolean(
				WebViewActivity.INTENT_KEY_IS_SHOW_TOOLBAR, false);
		mIsShowH5Title = bundle.getBoolean(
				WebViewActivity.INTENT_KEY_IS_SHOW_H5_TITLE, false);
		mIsMyOrder = bundle.getBoolean(
				WebViewActivity.INTENT_KEY_IS_MY_ORDER, false);

		// URL and title are read from the literal keys that goWebViewNoRefreshActivity writes, not
		// from INTENT_KEY_URL or INTENT_KEY_TITLE.
		mUrl = bundle.getString("url");
		tvTitle.setText(bundle.getString("title"));
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initView() {
		mWebView = (WebView) findViewById(R.id.webView);

		// Page scripts reach this object as window.android and can call android.finishPage() to
		// close the activity. Only methods annotated @JavascriptInterface are callable from
		// JavaScript.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void finishPage() {
				finish();
			}
		}, "android");

	}

	/**
	 * 入口跳转页
	 * 
	 * @param context
	 * @param url
	 *            加载html的地址
	 * @param title
	 *            页面标题
	 */

	public static void goWebViewNoRefreshActivity(Context context,
			String url, String title) {
		// Page title and URL travel in a Bundle under the same "title" and "url" keys that
		// getIntentValue reads.
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtras(bundle);
		// 如果Context为ApplicationContext时，需要设置该flag
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * 初始化webview
	 * 
	 */
	private void initWebView() {

		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);// 设置 JS 支持
		mWebSettings.setAllowFileAccess(true);// 设置可以访问文件
		mWebSettings.setBuiltInZoomControls(true);// 设置支持缩放
		mWebSettings.setSaveFormData(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 自适应屏幕
		mWebSettings.setUseWideViewPort(true);
		// 播放设置
		mWebSettings.setMediaPlaybackRequiresUserGesture(false);
		// A WebView keeps only the last chrome client set, so the MyWebChromeClient assigned
		// further down is the one in effect.
		mWebView.setWebChromeClient(new WebChromeClient());
		// 点击页面链接时继续使用webview
		mWebView.setWebViewClient(new WebViewClient());

		// Built with this activity as its argument.
		MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
		 mWebView.setWebChromeClient(webChromeClient);

		// With a wide viewport and overview mode the page lays out at its own viewport width and
		// starts zoomed out to fit the screen.
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
	}
	
	/**
	 * 加载
	 * 
	 */
	private void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back :
				finish();
				break;
			default :
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait leaves fullscreen and sets a fixed system UI visibility. Landscape enters
		// fullscreen and hides the navigation bar. Any other orientation value changes nothing.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT :
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(
						0x00000800); // FLAG_NOT_FULLSCREEN, no longer in the SDK
				getWindow().getDecorView().setSystemUiVisibility(16);
				break;
			case Configuration.ORIENTATION_LANDSCAPE :
				getWindow().clearFlags(
						0x00000800); // FLAG_NOT_FULLSCREEN, no longer in the SDK
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 全屏show
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView releases the page it holds once the activity goes away.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
	
}

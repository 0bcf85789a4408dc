/*
 * Shows a URL in the platform WebView with a loading bar, adding the screen size to the page URL
 * as query parameters. onCreate reads the "dataUrl" extra and binds views; only a non-null URL
 * gets settings and clients, and it is loaded only when a network is available. A chrome client
 * turns JavaScript alerts into toasts and drives the bar through setProgress and updateProgress,
 * while the web client hides the bar on load errors. Back steps through page history, then
 * disables JavaScript, reloads and finishes.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import app.api.ApiHelper;
import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class WebViewPlayerActivity extends BaseActivity {

    /**
     * From the "dataUrl" extra; null leaves the WebView unconfigured and unloaded.
     */
    public String dataUrl;

    public WebView webView;
    public ProgressBar progressBar;

    public static void start(Context context, String _url) {
        Intent intent = new Intent();
        intent.putExtra("dataUrl", _url);
        intent.setClass(context, WebViewPlayerActivity.class);
        context.startActivity(intent);
    }

    public void releaseAndFinish() {
        // Turning JavaScript off and reloading leaves the page without running script while the
        // activity finishes.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.reload();
        finish();
    }

    public final void loadContent() {
        // Offline, a toast is shown and the page is not loaded; nothing retries later.
        boolean isNetConnected = AppUtils.isNetworkAvailable();
        if (isNetConnected) {
            loadUrl(dataUrl);
        } else {
            ToastUtils.showToast(this, StringRes.net_error);
        }
    }

    public final void bindViews() {
        progressBar = findViewById(ResourceIds.pb_loading);
        // Must run before setupWebSettings and onKeyDown, which both dereference webView.
        webView = findViewById(ResourceIds.webView_container);
    }

    public final void setupWebClient() {

        // Only errors are handled; URL loading keeps the default WebViewClient behaviour, so links
        // open inside this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed load hides the bar by reporting 100 with isProgress false.
                setProgress(WebViewPlayerActivity.this, false, 100);
            }

        });
    }

    public final void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE skips the cache for page loads even though the app cache is enabled above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTP resources are allowed inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        setupWebClient();
        // Alerts and progress go through AlertChromeClient; no other chrome events are handled.
        webView.setWebChromeClient(new AlertChromeClient());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutRes.act_webview_player);
        dataUrl = getIntent().getStringExtra("dataUrl");
        bindViews();
        if (dataUrl != null) {
            setupWebSettings();
            loadContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Passing true also clears disk cache files before the WebView is destroyed and the
            // field cleared.
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed: history first, then teardown on the first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                releaseAndFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public final void loadUrl(String url) {
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        // Width and height are appended with '&' after the pageUrl result, e.g. a 1080 by 2340
        // screen adds "&width=1080&height=2340".
        webView.loadUrl(ApiHelper.pageUrl(url) + "&width=" + width + "&height=" + height);
    }


    public class AlertChromeClient extends WebChromeClient {

        /**
         * Shows the alert message as a toast
         */
        @Override
        public boolean onJsAlert(WebView view,
                                 String url,
                                 String message,
                                 JsResult result) {
            ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), message);

            // Confirming at once lets alert() return in the page without a native dialog.
            result.confirm();
            return true;
        }

        /**
         * Updates the loading progress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Combined with updateProgress, the bar shows only for 0 to 89; 90 is passed as
            // isProgress true but still hidden by the under-90 check.
            if (newProgress > 90) {
                setProgress(WebViewPlayerActivity.this, false, newProgress);
            } else {
                setProgress(WebViewPlayerActivity.this, true, newProgress);
            }
        }
    }

    public final void updateProgress(boolean isProgress, int newProgress) {
        // Visible only when isProgress is true and the value is under 90; the progress value is
        // set either way.
        if (isProgress && newProgress < 90) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        progressBar.setProgress(newProgress);
    }


    /**
     * Static wrapper the chrome and web clients call to reach updateProgress.
     */
    public static void setProgress(WebViewPlayerActivity activity, boolean isProgress, int newProgress) {
        activity.updateProgress(isProgress, newProgress);
    }
}

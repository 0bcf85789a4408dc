/*
 * Hosts an H5 page in a com.tencent.smtt WebView with a title bar, an optional share button, a
 * loading bar and fullscreen page video, and bridges page JavaScript to in-app payment and course
 * screens. onCreate reads the URL, title and tag extras and binds views; only when a URL is
 * present does it configure settings and clients, load the page if a network is available, and
 * expose one H5Bridge under two JavaScript names. Bridge order calls start payment screens for a
 * result, and a result code of 0x1002 later runs the stored JavaScript callback in the page. The
 * chrome client moves the WebView out of its container while page video is fullscreen and puts it
 * back afterwards, with customView marking that state.
 */
package com.renvenia.unit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.model.entity.H5MethodExperienceInfo;
import com.renvenia.model.entity.H5MethodNameInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.BaseAppApplication;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.api.AccountHelper;
import app.api.ApiHelper;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.chat.h5.H5Bridge;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw URL from the "dataUrl" extra; both loadUrl and the host check in
     * shouldOverrideUrlLoading pass it through ApiHelper.pageUrl first.
     */
    public String dataUrl;
    public String dataTitle;
    /**
     * Read from the "datTag" extra, the key startWithUrlAndTag writes; a non-empty value shows the
     * share button, and "H5_FREE" or "H5_ONE" pick the share content.
     */
    public String dataTag;

    public WebView webView;
    public FullscreenChromeClient chromeClient;
    public TextView titleView;
    public FrameLayout webViewContainer;
    public FrameLayout fullVideoContainer;
    public ProgressBar progressBar;

    public H5Bridge jsBridge;  // 浏览器对象服务 Js 调用

    /**
     * Last order request received from the bridge; its fnCallBack is run as page JavaScript when a
     * payment screen returns result 0x1002.
     */
    public H5MethodNameInfo methodInfo;

    /**
     * Non-null only while the page shows a fullscreen view and the WebView is detached; onKeyDown
     * and onHideCustomView test it to choose the exit path.
     */
    public View customView = null;

    public static void startWithUrl(Context context, String _url, String _title) {
        Intent intent = new Intent();
        intent.putExtra("dataUrl", _url);
        intent.putExtra("dataTitle", _title);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void startWithUrlAndTag(Context context, String _url, String _title, String _tag) {
        Intent intent = new Intent();
        intent.putExtra("dataUrl", _url);
        intent.putExtra("dataTitle", _title);
        intent.putExtra("datTag", _tag);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Turning JavaScript off and reloading leaves the page without running script while the
     * activity finishes.
     */
    public void releaseAndFinish() {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.reload();
        finish();
    }

    /**
     * Offline, only a toast is shown and nothing is loaded; nothing in this class retries later.
     */
    public final void loadContent() {
        boolean isNetConnected = AppUtils.isNetworkAvailable();
        if (isNetConnected) {
            loadUrl(dataUrl);
        } else {
            ToastUtils.showToast(this, StringRes.net_error);
        }
    }

    public final void bindViews() {
        fullVideoContainer = findViewById(ResourceIds.fl_full_video);
        webViewContainer = findViewById(ResourceIds.fl_webView);
        progressBar = findViewById(ResourceIds.pb_loading);
        webView = findViewById(ResourceIds.webView_container);
        titleView = findViewById(ResourceIds.tv_title);
        findViewById(ResourceIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView shareView = findViewById(ResourceIds.iv_share);
        // Without a tag the button keeps its layout visibility, and onClick also ignores an empty
        // tag.
        if (!TextUtils.isEmpty(dataTag)) {
            shareView.setVisibility(View.VISIBLE);
        }
        shareView.setOnClickListener(this);
        AppUtils.adjustScrollForKeyboard(webView, findViewById(ResourceIds.detail_view));
    }

    public final void setupWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links off the page's own host open outside, away from the JS bridge.
                if (TextUtils.equals(request.getUrl().getHost(), Uri.parse(ApiHelper.pageUrl(dataUrl)).getHost())) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                }
                // Returning true on both branches means the WebView never navigates by itself;
                // e.g. a link on the page's own host reloads here, while any other host is handed
                // to an ACTION_VIEW intent. Two URLs without a host compare equal.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed load hides the bar by reporting 100 with isProgress false.
                setProgress(WebViewActivity.this, false, 100);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    public final void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(2);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 设置webView背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        setupWebClient();
        // Kept in a field because onKeyDown calls onHideCustomView on it directly.
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        // 隐藏长按复制
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 屏蔽长按事件
                return true;
            }
        });
        webView.setScrollContainer(false);
    }

    public final void callJsCallback() {
        // The load is posted to the UI thread, as WebView calls must run there, and fnCallBack is
        // evaluated in the page exactly as stored.
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:" + methodInfo.fnCallBack);
            }
        });
    }

    public final void exitFullscreen() {
        // Clears FLAG_FULLSCREEN from the window attributes and returns to portrait, undoing
        // enterFullscreen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public final void enterFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation stays locked to landscape until exitFullscreen sets portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment screens are launched with request code 0x1001, but only the result code is
        // checked here; the callback runs only when methodInfo holds a non-empty fnCallBack.
        if (resultCode == 0x1002) {
            if (methodInfo != null && !TextUtils.isEmpty(methodInfo.fnCallBack)) {
                //调用回调
                callJsCallback();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.iv_share) {
            if (TextUtils.isEmpty(dataTag)) return;
            String shareUrl = "";
            String title = "";
            String desc = "";
            // H5_FREE appends dataUrl's query from the last '?' onward to a fixed share page, e.g.
            // a dataUrl ending "?id=5" shares "...freelearnShare/index.html?id=5".
            if (dataTag.equals("H5_FREE")) {
                MobclickAgent.onEvent(this, "EDU_Share_button_free_study");
                shareUrl = "https://www.share-host.example/h5/fromapp/lesson/freelearnShare/index.html" + (dataUrl.substring(dataUrl.lastIndexOf("?")));
                title = "爱心助力0元学，同步课堂随时看！";
                desc = "星桥辅导爱心助力学习，同步课本知识，学习可以更有趣！";
            } else if (dataTag.equals("H5_ONE")) {
                MobclickAgent.onEvent(this, "EDU_Share_button_one_buy");
                // H5_ONE builds its link from the current user's degree rather than from the page
                // URL.
                shareUrl = "https://www.share-host.example/h5/fromapp/lesson/experienceShare/index.html?type=h5&did=" + AccountHelper.getInstance().getCurrentUser().degree;
                title = "清华教研微课堂，轻松趣学同步课！";
                desc = "限时1元， 抢清华匠心同步课， 孩子学习更高效！";
            }
            // Any other tag still reaches here and sends a share with empty title, URL and
            // description.
            SharePojo pojo = new SharePojo();
            pojo.setShareId("");
            pojo.setShareTitle(title);
            pojo.setShareUrl(shareUrl);
            pojo.setShareDes(desc);

            Intent intent = new Intent();
            intent.putExtra("SHARE_POJO", pojo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.atfd.edu.share");
            // The implicit share action is limited to this app's package, taken from the inherited
            // activity field.
            intent.setPackage(activity.getPackageName());
            this.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutRes.act_web_view);
        dataUrl = getIntent().getStringExtra("dataUrl");
        dataTitle = getIntent().getStringExtra("dataTitle");
        dataTag = getIntent().getStringExtra("datTag");
        bindViews();
        if (!TextUtils.isEmpty(dataTitle)) {
            titleView.setText(dataTitle);
        }
        // Without a URL, views and title are still bound but the WebView gets no settings, no page
        // and no bridge.
        if (dataUrl != null) {
            setupWebSettings();
            loadContent();
            jsBridge = new H5Bridge(WebViewActivity.this, webView, new H5Bridge.H5Callback() {
                @Override
                public void onMethodNameInfo(H5MethodNameInfo info) {
                    // Repeated bridge calls within the double-click window are dropped, not
                    // queued.
                    boolean isNotDoubleClick = AppUtils.isNotDoubleClick();
                    if (!isNotDoubleClick)
                        return;
                    // Without a bound mobile number the bind-phone dialog opens and methodInfo
                    // keeps its previous value.
                    if (!AccountHelper.getInstance().hasMobile()) {
                        DialogBindPhoneActivity.startDialog(WebViewActivity.this);
                        return;
                    }
                    // Stored before validation, so even an info without orderId replaces the one a
                    // later 0x1002 result would call back.
                    methodInfo = info;
                    if (methodInfo == null || TextUtils.isEmpty(methodInfo.orderId))
                        return;
                    // Order type "7" goes to the VIP payment action with just the id and type; any
                    // other type needs orderInfo, which is stamped with the type and id and sent
                    // to the recharge payment action.
                    if ("7".equals(methodInfo.orderType)) {
                        //跳转至支付页
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_PID", methodInfo.orderId);
                        intent.putExtra("payType", methodInfo.orderType);
                        intent.setAction("com.atfd.edu.payvip");
                        intent.setPackage(activity.getPackageName());
                        startActivityForResult(intent, 0x1001);
                    } else {
                        if (methodInfo.orderInfo == null)
                            return;
                        Intent intent = new Intent();
                        methodInfo.orderInfo.orderType = methodInfo.orderType;
                        methodInfo.orderInfo.oid = methodInfo.orderId;
                        intent.putExtra("EXTRA_INFO", methodInfo.orderInfo);
                        intent.setAction("com.atfd.edu.recharge.pay");
                        intent.setPackage(activity.getPackageName());
                        startActivityForResult(intent, 0x1001);
                    }
                }

                @Override
                public void onExperienceInfo(H5MethodExperienceInfo info) {
                    // "spe" opens the special-course deep link and "sub" the appointment action,
                    // each finishing this page; any other classtype does nothing.
                    if (info.classtype.equals("spe")) {
                        Intent intent = new Intent("com.atfd.edu.scheme", Uri.parse("zmsd://tutor.example/specialCourse"));
                        intent.setPackage(activity.getPackageName());
                        startActivity(intent);
                        finish();
                    } else if (info.classtype.equals("sub")) {
                        Intent intent = new Intent("com.atfd.edu.apointment.oto");
                        startActivity(intent);
                        finish();
                    }

                }
            });
            // One bridge object answers page calls made under either name, atfd or experience.
            webView.addJavascriptInterface(jsBridge, "atfd");
            webView.addJavascriptInterface(jsBridge, "experience");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // While a fullscreen view shows, onShowCustomView has already detached the WebView, so
            // its parent is null here.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it first closes a fullscreen view, then steps back through page
        // history, and only on the first page does it tear down and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                chromeClient.onHideCustomView();
            } else if (webView.canGoBack()) {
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

        // A static flag on the application asks this page to close on its next resume; it is reset
        // first so only one resume acts on it.
        if (BaseAppApplication.should_load_close_h5_success) {
            BaseAppApplication.should_load_close_h5_success = false;
            releaseAndFinish();
        }
    }

    public final void loadUrl(String url) {
        // Same ApiHelper.pageUrl transform as the host check, so the loaded page and the
        // comparison use one host.
        webView.loadUrl(ApiHelper.pageUrl(url));
    }

    public class FullscreenChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // The WebView leaves its parent and the page's video view fills fullVideoContainer in
            // landscape; the callback is not kept, so leaving fullscreen goes through
            // onHideCustomView.
            super.onShowCustomView(view, callback);
            ((ViewGroup) webView.getParent()).removeView(webView);
            getFullVideoContainer(WebViewActivity.this).addView(view);
            getFullVideoContainer(WebViewActivity.this).setVisibility(View.VISIBLE);
            customView = view;
            enterFullscreenMode(WebViewActivity.this);
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Without this guard, a hide with no prior show would add the WebView to
            // webViewContainer while it still has a parent, which ViewGroup rejects with an
            // exception.
            if (customView != null) {
                getFullVideoContainer(WebViewActivity.this).removeAllViews();
                getWebViewContainer(WebViewActivity.this).addView(webView);
                getFullVideoContainer(WebViewActivity.this).setVisibility(View.GONE);
                customView = null;
                exitFullscreenMode(WebViewActivity.this);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page title replaces the intent title set in onCreate.
            titleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Combined with updateProgress, the bar is visible only for 0 to 89: 50 shows it,
            // while 90 passes isProgress true but fails the under-90 check and 95 passes false, so
            // both hide it.
            if (newProgress > 90) {
                setProgress(WebViewActivity.this, false, newProgress);
            } else {
                setProgress(WebViewActivity.this, true, newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), message);
            // Confirming at once lets the page's alert() return with no native dialog.
            result.confirm();
            return true;
        }
    }

    public final void updateProgress(boolean isProgress, int newProgress) {
        if (isProgress && newProgress < 90) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The value is set even while the bar is hidden.
        progressBar.setProgress(newProgress);
    }

    public static H5MethodNameInfo getMethodInfo(WebViewActivity activity) {
        // Static accessors wrap instance fields and methods for callers holding an activity
        // reference; the setters return the value just stored.
        return activity.methodInfo;
    }

    public static H5MethodNameInfo setMethodInfo(WebViewActivity activity, H5MethodNameInfo value) {
        activity.methodInfo = value;
        return activity.methodInfo;
    }

    public static void setProgress(WebViewActivity activity, boolean isProgress, int newProgress) {
        activity.updateProgress(isProgress, newProgress);
    }

    public static Activity getRechargeActivity(WebViewActivity activity) {
        // This and the next two accessors all return the same inherited activity field.
        return activity.activity;
    }

    public static Activity getPaymentActivity(WebViewActivity activity) {
        return activity.activity;
    }

    public static Activity getDetailActivity(WebViewActivity activity) {
        return activity.activity;
    }

    public static FrameLayout getFullVideoContainer(WebViewActivity activity) {
        return activity.fullVideoContainer;
    }

    public static FrameLayout getWebViewContainer(WebViewActivity activity) {
        return activity.webViewContainer;
    }

    public static View getCustomView(WebViewActivity activity) {
        return activity.customView;
    }

    public static View setCustomView(WebViewActivity activity, View value) {
        activity.customView = value;
        return activity.customView;
    }

    public static void enterFullscreenMode(WebViewActivity activity) {
        activity.enterFullscreen();
    }

    public static void exitFullscreenMode(WebViewActivity activity) {
        activity.exitFullscreen();
    }

}

/*
 * Shows a video lesson page in an embedded web view, with a price bar and buy button for unpaid
 * lessons, and sends purchase and practice requests from the page's script to other screens.
 * onCreate reads the lesson from the launching intent, builds the views, configures the web view
 * with its page and chrome clients, loads the lesson page when the network is up, and registers a
 * bridge object under the script name "atfd". While a page video is full screen, the chrome client
 * moves the web view out of its container into a full-screen frame, and later moves it back. The
 * back key and the chrome client share the customView state, and the back key also uses homeUrl to
 * decide between going back and closing. Payment screens are started for result, and a result code
 * of 0x1002 sets an application flag and closes this screen.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.model.entity.H5MethodExperienceInfo;
import com.renvenia.model.entity.H5MethodNameInfo;
import com.renvenia.model.entity.LessonList;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.FontTextView;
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
import app.resources.ResourceIds2;
import app.chat.h5.H5Bridge;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewVideoClassActivity extends BaseActivity implements View.OnClickListener {
    public String url;
    public String title;

    public H5Bridge jsBridge;
    public WebView webView;
    public ProgressBar progressBar;
    public FrameLayout fullVideoContainer;
    public FrameLayout webViewContainer;
    /**
     * Stays empty until the first page finishes loading, then keeps that first URL; the back key
     * treats it as the start page and closes the screen there instead of going back.
     */
    public String homeUrl = "";
    public TextView titleView;
    public LessonList lesson;
    //表示网页播放全屏
    public View customView = null;
    public VideoChromeClient chromeClient;
    public LinearLayout buyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutRes.act_web_view_video_class);
        // The lesson must be supplied under "dataUrl", as launch does, because its url and prices
        // are read right away, here and in initViews.
        lesson = (LessonList) getIntent().getSerializableExtra("dataUrl");
        url = lesson.url;
        title = getIntent().getStringExtra("dataTitle");
        // Must run after lesson is set, since it reads the lesson prices, and before initWebView,
        // which uses the webView field assigned here.
        initViews();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // With a null lesson URL, no web view setup, page load or bridge registration happens, so
        // only the title and price bar are filled.
        if (url != null) {
            //init the web view
            initWebView();
            //load the page
            loadPageIfOnline();

            jsBridge = new H5Bridge(this, webView, new H5Bridge.H5Callback() {
                @Override
                public void onMethodNameInfo(H5MethodNameInfo info) {
                    // Rapid repeat calls from the page are dropped when the double-click check
                    // fails.
                    if (!AppUtils.isNotDoubleClick()) {
                        return;
                    }
                    // A user with no bound mobile number gets the bind-phone dialog and no order
                    // screen is started.
                    if (!AccountHelper.getInstance().hasMobile()) {
                        DialogBindPhoneActivity.startDialog(WebViewVideoClassActivity.this);
                        return;
                    }

                    methodNameInfo = info;
                    if (methodNameInfo != null && !TextUtils.isEmpty(methodNameInfo.orderId)) {
                        // An order type of "7" sends only the id and type with the pay-vip action.
                        // Any other type needs orderInfo, which is stamped with the type and id
                        // before being sent with the recharge-pay action. Both use request code
                        // 0x1001, and onActivityResult handles what comes back.
                        if ("7".equals(methodNameInfo.orderType)) {// 会员
                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_PID", methodNameInfo.orderId);
                            intent.putExtra("payType", methodNameInfo.orderType);
                            intent.setAction("com.atfd.edu.payvip");
                            intent.setPackage(activity.getPackageName());
                            startActivityForResult(intent, 0x1001);
                        } else {
                            // Non-"7" orders that arrive without orderInfo are ignored with no
                            // message.
                            if (methodNameInfo.orderInfo == null) {
                                return;
                            }
                            Intent intent = new Intent();
                            methodNameInfo.orderInfo.orderType = methodNameInfo.orderType;
                            methodNameInfo.orderInfo.oid = methodNameInfo.orderId;
                            intent.putExtra("EXTRA_INFO", methodNameInfo.orderInfo);
                            intent.setAction("com.atfd.edu.recharge.pay");
                            intent.setPackage(activity.getPackageName());
                            startActivityForResult(intent, 0x1001);
                        }
                    }
                }

                // A classtype of "spe" opens the special course screen through a scheme intent
                // limited to this package, "sub" starts the appointment action, and both close
                // this screen; any other value does nothing.
                @Override
                public void onExperienceInfo(H5MethodExperienceInfo info) {
                    // 专项练习
                    if (info.classtype.equals("spe")) {
                        Intent intent = new Intent("com.atfd.edu.scheme", Uri.parse("zmsd://tutor.example/specialCourse"));
                        intent.setPackage(activity.getPackageName());
                        startActivity(intent);
                        finish();

                    }
                    // 预约体验面谈  oto
                    else if (info.classtype.equals("sub")) {
                        Intent intent = new Intent("com.atfd.edu.apointment.oto");
                        startActivity(intent);

                        finish();

                    }
                }
            });
            // Page script reaches the bridge callbacks through the global name "atfd".
            webView.addJavascriptInterface(jsBridge, "atfd");
        }
    }


    //关闭网页
    public void closeWebPage() {
        // The page is reloaded with script turned off, so its scripts no longer run while the
        // activity finishes.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.reload();
        finish();
    }

    /**
     * 如果网络可用则加载URL，否则提示
     */
    public final void loadPageIfOnline() {
        // With no network only a toast is shown; onCreate is the only caller, so the page is not
        // loaded later when the network returns.
        if (AppUtils.isNetworkAvailable()) {
            loadUrl(url);
        } else {
            ToastUtils.showToast(this, ResourceIds2.net_error);
        }
    }

    /**
     * 页面加载URL
     *
     * @param url 页面地址
     */
    public final void loadUrl(String url) {
        // The same ApiHelper.pageUrl transform is applied in shouldOverrideUrlLoading to find the
        // page's host, so the two must stay in step.
        webView.loadUrl(ApiHelper.pageUrl(url));
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        buyLayout = findViewById(ResourceIds.ll_buy);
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
        AppUtils.adjustScrollForKeyboard(webView, findViewById(ResourceIds.detail_view));
        FontMediumTextView listPrice = findViewById(ResourceIds.tv_list_price);
        listPrice.setText(lesson.limitPrice);
        FontTextView tvListOriprice = findViewById(ResourceIds.tv_list_oriprice);
        // The original price is prefixed with "原价" and the currency symbol, so a price of 199
        // shows as 原价, the symbol, then 199.
        tvListOriprice.setText("原价" + getResources().getString(ResourceIds2.rmb) + lesson.price);
        // setFlags replaces every paint flag, leaving only strike-through and anti-alias on the
        // original price.
        tvListOriprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvListOriprice.getPaint().setAntiAlias(true);

        TextView tvToBuy = findViewById(ResourceIds.tv_to_buy);
        tvToBuy.setOnClickListener(this);
    }

    /**
     * 初始化WebViewClient
     */
    public final void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest formatter, WebResourceError error) {
                super.onReceivedError(webView, formatter, error);
                // On a load error, progress is forced to 100 as finished, which hides the bar and
                // shows or hides the buy layout by isPay.
                updateProgress(false, 100);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest url) {
                // Links off the page's own host open outside, away from the JS bridge.
                if (TextUtils.equals(url.getUrl().getHost(), Uri.parse(ApiHelper.pageUrl(WebViewVideoClassActivity.this.url)).getHost())) {
                    webView.loadUrl(url.getUrl().toString());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, url.getUrl()));
                }
                // Both branches return true, so the web view never follows a link on its own;
                // same-host links are loaded explicitly in this view.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Only the first finished page is recorded; later pages never replace it.
                if (TextUtils.isEmpty(homeUrl)) {
                    homeUrl = s;
                }
            }
        });
    }

    /**
     * 初始化WebView
     */
    public final void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(2);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(0);// 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        initWebViewClient();
        chromeClient = new VideoChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setLongClickable(true);
        // Every long press is consumed, so the web view's own long-press handling never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setScrollContainer(false);
    }

    public class VideoChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback callback) {
            // After the super call, the web view is detached from its parent so only the video
            // view is on screen, then the window goes full screen in landscape. onHideCustomView
            // re-adds the web view to webViewContainer, so that container is expected to be its
            // original parent.
            super.onShowCustomView(view, callback);
            ((ViewGroup) webView.getParent()).removeView(webView);
            fullVideoContainer.addView(view);
            fullVideoContainer.setVisibility(View.VISIBLE);
            customView = view;
            enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The null check makes a hide without a matching show, or a second hide, do nothing.
            if (customView != null) {
                fullVideoContainer.removeAllViews();
                webViewContainer.addView(webView);
                fullVideoContainer.setVisibility(View.GONE);
                customView = null;
                exitFullScreen();
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Anything above 90 counts as finished: 95 gives updateProgress(false, 95), which
            // hides the bar and shows the buy layout for an unpaid lesson, while 40 keeps the bar
            // visible.
            if (newProgress > 90) {
                updateProgress(false, newProgress);
            } else {
                updateProgress(true, newProgress);
            }

        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult presenter) {
            // Page alerts appear as a toast and are confirmed at once; returning true means no
            // alert dialog is shown.
            ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), message);
            presenter.confirm();
            return true;
        }
    }

    /**
     * The bar is visible only while loading below 90; otherwise it is hidden and the buy layout is
     * shown only when lesson.isPay is 0, hidden for any other value. The progress value is set in
     * both cases.
     */
    public final void updateProgress(boolean isLoadin, int progress) {
        if (isLoadin && progress < 90) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            if (lesson.isPay == 0) {
                buyLayout.setVisibility(View.VISIBLE);
            } else {
                buyLayout.setVisibility(View.GONE);
            }
        }
        progressBar.setProgress(progress);
    }

    /**
     * @Title: enterFullScreen
     * @Description: 全屏
     */
    public final void enterFullScreen() {
        //全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * @Title: exitFullScreen
     * @Description: 退出全屏
     */
    public final void exitFullScreen() {
        //去除全屏显示，显示状态栏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the full-screen bit is cleared, leaving the other window flags alone, and the
        // layout-no-limits flag is cleared too.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 启动WebView
     *
     * @param context 上下文
     * @param url     课程信息
     * @param title   标题
     */

    public static void launch(Context context, LessonList url, String title) {
        // The keys "dataUrl" and "dataTitle" must match what onCreate reads.
        Intent intent = new Intent();
        intent.putExtra("dataUrl", url);
        intent.putExtra("dataTitle", title);
        intent.setClass(context, WebViewVideoClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //监听后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. Full screen is left first; otherwise history goes
        // back unless there is none or the current page is homeUrl, in which case the screen
        // closes. For example, after moving from the start page to a detail page, back returns to
        // the start page, and a second back closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                //回退的时候先退出全屏
                chromeClient.onHideCustomView();
            } else {
                if (webView.canGoBack()) {
                    if (webView.copyBackForwardList().getCurrentItem().getUrl().equals(homeUrl)) {
                        closeWebPage();
                    } else {
                        webView.goBack();
                    }
                } else {
                    closeWebPage();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is removed from its parent before it is stopped, cleared and destroyed,
            // and the field is nulled so later calls in this method see no view.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen started for result with 0x1001 that
        // returns 0x1002 sets the flag and closes this screen.
        if (resultCode == 0x1002) {
            BaseAppApplication.should_load_answer_recharge_success = true;
            finish();
        }
    }

    public final void startPayActivity() {
        Intent intent = new Intent();
        // The whole lesson is passed under "payInfo", unlike the bridge orders, which pass an id
        // or orderInfo.
        intent.putExtra("payInfo", lesson);
        intent.setAction("com.atfd.edu.payVideoClass");
        intent.setPackage(activity.getPackageName());
        startActivityForResult(intent, 0x1001);
    }

    /**
     * Holds the last order info received from the page bridge.
     */
    public H5MethodNameInfo methodNameInfo;

    @Override
    public void onClick(View v) {
        // The buy button needs the same phone binding as bridge orders before the pay screen
        // opens.
        if (v.getId() == ResourceIds.tv_to_buy) {
            if (!AccountHelper.getInstance().hasMobile()) {
                DialogBindPhoneActivity.startDialog(this);
                return;
            }
            startPayActivity();
        }
    }
}

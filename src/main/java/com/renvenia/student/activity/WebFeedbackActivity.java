/*
 * Shows a feedback chat page inside a WebView from the com.tencent.smtt SDK, with JavaScript and
 * DOM storage enabled. The page URL is assembled from a base address, a hash route and an app-id
 * parameter, then loaded once at creation. Navigation requests pass through the custom WebClient,
 * which calls openUrl and then returns false.
 */
package com.renvenia.student.activity;

import android.os.Bundle;
import android.view.View;

import com.renvenia.student.R;
import com.tencent.smtt.sdk.WebView;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.web.core.client.WebClient;

public class WebFeedbackActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_feedback);
        setTextViewText(R.id.tv_title, "反馈");
        bindBackButton(R.id.btn_back_left);
        initWebView();
    }

    public final void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(view, url);
                // Returning false lets the WebView load the requested URL itself.
                return false;
            }
        });

        // The route and the appId query come after '#', so they are part of the fragment. They
        // reach the page's own script rather than the server.
        StringBuilder url = new StringBuilder();
        url.append("https://support.example/index.html");
        url.append("#");
        url.append("/");
        url.append("chat");
        url.append("?");
        url.append("appId=YOUR_APP_ID");

        String urlStr = url.toString();
        webView.loadUrl(urlStr);
    }

    public void openUrl(WebView webView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored before the view id is checked.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_back_left:
                break;
        }
    }
}

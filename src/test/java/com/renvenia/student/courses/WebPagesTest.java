/*
 * Drives the app's generic web view screen against the test's local HTTP server. Page URLs on the
 * app's H5 path load from that server, the JavaScript interfaces registered on the web view start
 * payment and booking screens from the JSON a page passes, and links to other hosts go to an
 * ACTION_VIEW intent. Screens are opened through WebViewActivity.startWithUrl and inspected
 * through Robolectric's ShadowWebView.
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.renvenia.model.entity.PayPageInfo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseActivity;
import app.chat.h5.H5Bridge;
import app.util.AppUtils;

/** The H5 pages: served by the API's server, and their JavaScript bridge starting the screens they ask for. */
public class WebPagesTest extends CoursesTestBase {

    @Test
    public void aPageOfTheAppComesFromTheStandInServer() throws Exception {
        logIn("13900001501", "5");
        WebViewActivity screen = open("https://www.provider.example/h5/fromapp/protocol/serviceagreement/index.html", "服务协议");

        String page = "http://127.0.0.1:" + server.port() + "/h5/fromapp/protocol/serviceagreement/index.html";
        assertEquals(page, webView(screen).getLastLoadedUrl());
        assertEquals("服务协议", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Fetches the page over HTTP to show the server really serves it, not only that the web
        // view was pointed there.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>服务协议</h1>"));
        }
    }

    @Test
    public void theBridgeStartsWhatThePageAsksFor() {
        logIn("13900001502", "5");
        WebViewActivity screen = open("https://www.tutoring.example/h5/fromapp/lesson/experience/index.html", "");
        // Two interfaces are registered under different names, and the test calls their methods as
        // page JavaScript would.
        H5Bridge atfd = (H5Bridge) webView(screen).getJavascriptInterface("atfd");
        H5Bridge experience = (H5Bridge) webView(screen).getJavascriptInterface("experience");

        // A VIP card order goes to the VIP payment, any other order to the payment of its info.
        AppUtils.lastClickTime = 0;
        // orderType 7 selects the VIP payment, and orderId becomes EXTRA_PID.
        atfd.useHtmlData("{\"orderId\":\"88\",\"orderType\":\"7\"}");
        Intent vip = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.atfd.edu.payvip", vip.getAction());
        assertEquals("88", vip.getStringExtra("EXTRA_PID"));
        // Cleared again so the second order is not taken as a quick repeat of the first click.
        AppUtils.lastClickTime = 0;
        // orderType 2 takes the general path: the id and type arrive in a PayPageInfo under
        // EXTRA_INFO.
        atfd.useHtmlData("{\"orderId\":\"89\",\"orderType\":\"2\",\"orderInfo\":{\"title\":\"答疑时长\",\"price\":\"30\"}}");
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.atfd.edu.recharge.pay", pay.getAction());
        PayPageInfo info = (PayPageInfo) pay.getSerializableExtra("EXTRA_INFO");
        assertEquals("89", info.oid);
        assertEquals("2", info.orderType);

        // "Book a one-to-one" leaves the page for the booking screen.
        experience.goToNative("{\"classtype\":\"sub\"}");
        assertEquals("com.atfd.edu.apointment.oto", shadowOf(screen).getNextStartedActivity().getAction());
        // goToNative also finishes the web screen, so the booking screen does not return to the
        // page.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksOffThePagesHostOpenOutsideTheApp() {
        logIn("13900001503", "5");
        WebViewActivity screen = open("https://www.tutoring.example/h5/fromapp/lesson/experience/index.html", "");
        String page = "http://127.0.0.1:" + server.port() + "/h5/fromapp/lesson/free/index.html";
        // A link on the local server's host stays inside the web view and becomes the last loaded
        // URL.
        follow(screen, page);
        assertEquals(page, webView(screen).getLastLoadedUrl());

        follow(screen, "https://www.elsewhere.example/index.html");
        // The off-host link leaves the last loaded URL unchanged and instead starts an ACTION_VIEW
        // intent carrying that URL.
        assertEquals(page, webView(screen).getLastLoadedUrl());
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.elsewhere.example/index.html", outside.getDataString());
    }

    /** A link the page follows, as the web view hands it to the screen. */
    private static void follow(WebViewActivity screen, String url) {
        // Calls the client's shouldOverrideUrlLoading directly with a hand-built request. Only
        // getUrl carries data; the other answers describe a plain main-frame click.
        android.webkit.WebView view = (android.webkit.WebView) screen.webView.getView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /**
     * Starts the screen from a host activity, then builds the activity from the intent that start
     * recorded.
     */
    private static WebViewActivity open(String url, String title) {
        BaseActivity host = host();
        WebViewActivity.startWithUrl(host, url, title);
        return startNext(host, WebViewActivity.class);
    }

    /**
     * webView wraps a platform WebView, reached through getView, whose shadow records loaded URLs
     * and JavaScript interfaces.
     */
    private static ShadowWebView webView(WebViewActivity screen) {
        return shadowOf((android.webkit.WebView) screen.webView.getView());
    }
}

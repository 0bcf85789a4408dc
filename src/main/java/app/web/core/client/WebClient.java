package app.web.core.client;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * The web client of the app's X5 web views; a screen overrides what it handles.
 */
public class WebClient extends WebViewClient {
}

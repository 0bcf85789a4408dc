/*
 * Bridges JavaScript in an x5 WebView to native code. The page calls either exposed method with a
 * JSON string. Gson parses it into one of two entity types, and the result goes to the matching
 * H5Callback method. Empty input or JSON that Gson cannot parse is dropped without reaching the
 * callback.
 */
package app.chat.h5;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.renvenia.model.entity.H5MethodExperienceInfo;
import com.renvenia.model.entity.H5MethodNameInfo;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

/**
 * 文件名称: H5交互
 * 功能描述: x5 webview中javascript与原生交互的接口
 */
public class H5Bridge {
    public Context mContext;
    public WebView mWebView;
    public H5Callback onCallBack;

    public interface H5Callback {
        void onMethodNameInfo(H5MethodNameInfo info);
        void onExperienceInfo(H5MethodExperienceInfo h5MethodExperienceInfo);
    }

    public H5Bridge(Context context, WebView mWebView, H5Callback onCallBack) {
        this.mContext = context;
        this.mWebView = mWebView;
        this.onCallBack = onCallBack;
    }

    @JavascriptInterface
    public void goToNative(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Log.e("info", "H5传过来的数据 ：" + data);
        Gson gson = new Gson();
        try {
            H5MethodExperienceInfo info = gson.fromJson(data, H5MethodExperienceInfo.class);
            if (onCallBack != null) {
                onCallBack.onExperienceInfo(info);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Works like goToNative, but the JSON is mapped to H5MethodNameInfo and delivered through
     * onMethodNameInfo.
     */
    @JavascriptInterface
    public void useHtmlData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Log.i("info", "H5传过来的数据 ：" + data);
        Gson gson = new Gson();
        try {
            H5MethodNameInfo info = gson.fromJson(data, H5MethodNameInfo.class);
            if (onCallBack != null) {
                onCallBack.onMethodNameInfo(info);
            }
        } catch (Exception e) {
        }
    }
}

package com.renvenia.student;

import android.text.TextUtils;

import com.renvenia.unit.BaseAppApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.api.ApiHelper;

/**
 * The student app. Its app ids come from res/values/settings.xml; the system property
 * "api.base.url", when set, points the API at another server (a run or test on this machine).
 */
public class AppApplication extends BaseAppApplication {

    private static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = System.getProperty("api.base.url");
        if (!TextUtils.isEmpty(baseUrl)) {
            ApiHelper.setBaseUrl(baseUrl);
            // The H5 pages come from that server too.
            ApiHelper.pageBaseUrl = baseUrl;
        }
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        wxApi.registerApp(getString(R.string.wechat_app_id));
    }

    public static IWXAPI getWXapi() {
        return wxApi;
    }

    @Override
    public String getAgoraAppId() {
        return getString(R.string.agora_app_id);
    }

    @Override
    public String getCurrentApp() {
        return getString(R.string.current_app);
    }

    @Override
    public String getUmengAppkey() {
        return getString(R.string.umeng_appkey);
    }
}

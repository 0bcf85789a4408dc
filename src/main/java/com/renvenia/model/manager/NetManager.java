/*
 * Holds the API base URL and turns paths into full request URLs, unwraps the server's JSON
 * envelope into a payload string, and exchanges a stored token for a new one. init must run before
 * _requestUrl, which the managers use for their paths. parseJsonObjectData returns data or msg on
 * the success retcode, throws ResponseException for other retcodes carrying msg, and on the logout
 * retcode sends a broadcast and returns an empty string.
 */
package com.renvenia.model.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.LogoutException;
import com.renvenia.model.exception.ResponseException;
import com.renvenia.model.utils.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NetManager {
    private static String api_base_url;

    public static void init(String api_base_url) {
        NetManager.api_base_url = api_base_url;
    }

    private static String getApi_base_url() {
        // null and empty both count as not initialised, so a call before init throws
        // IllegalArgumentException.
        if ((api_base_url == null ) || (api_base_url.equals(""))) {
            throw new IllegalArgumentException("api base url should be init");
        } else {
            return api_base_url;
        }
    }

    public static String _requestUrl(String paramString) {
        String str = null;

        // Adds one slash when the path lacks it: with base B, both "consume/add" and
        // "/consume/add" give B + "/consume/add"; a trailing slash on B is kept.
        if (!paramString.startsWith("/")) {
            str = getApi_base_url() + "/" + paramString;
        } else {
            str = getApi_base_url() + paramString;
        }
        return str;
    }


    //解析Json
    public static String parseJsonObjectData(String paramString) throws Exception {
        try {
            JSONObject jsonObect = new JSONObject(paramString);
            if (jsonObect.has("retcode")) {
                // data wins over msg; a JSON array under data comes back as its text, ready for
                // Gson.
                if (jsonObect.getString("retcode").equals("2000000")) {
                    if (jsonObect.has("data")) {
                        return jsonObect.getString("data");
                    }
                    if (jsonObect.has("msg")) {
                        return jsonObect.getString("msg");
                    }
                } else if (jsonObect.getString("retcode").equals("5010026")) {
                    // 抛未登录异常
                    throw new LogoutException();
                } else {
                    if (jsonObect.has("msg")) {
                        throw new ResponseException(jsonObect.getString("retcode"), jsonObect.getString("msg"));
                    }
                }
            }
        } catch (LogoutException e) {
            // The broadcast targets the package from CommUtils.getPackageName; receivers must
            // register for this action string.
            Intent intent = new Intent();
            intent.setAction("education_student_logout");
            intent.setPackage(CommUtils.getPackageName());
            CommUtils.getContext().sendBroadcast(intent);
        }

        // An empty string covers a missing retcode, success without data or msg, an error retcode
        // without msg, and logout; callers treat it as failure.
        return "";
    }

    /**
     * <p>通过userInfo 获取新的token</p>
     */
    public static String getTokenByUserInfo(UserInfo user) {
        String token = null;
        HashMap<String, String> params = new HashMap<>();
        // user.token must be non-null for trim; the signature helper receives the map before
        // sending.
        params.put("token", user.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String result = OkHttpUtils.getInstance()._postAsString(_requestUrl("/checktoken"), params);
            String data = parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("token")) {
                    token = jsonObject.getString("token");
                }
            }
        } catch (Exception e) {
        }
        // null on any failure, since exceptions are discarded without logging.
        return token;
    }



}

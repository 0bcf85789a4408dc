package app.api;

import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;

import com.renvenia.model.exception.LogoutException;
import com.renvenia.model.exception.ResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    public static String baseUrl;

    public static String getBaseUrl() {
        // Every URL builder goes through here, so any request made before setBaseUrl, or after it
        // was given an empty string, throws IllegalArgumentException.
        if (baseUrl == null || baseUrl.equals("")) {
            throw new IllegalArgumentException("api base url should be init");
        }
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ApiHelper.baseUrl = baseUrl;
    }

    /**
     * Where the H5 pages the app opens come from when they are served with the API (a run or test
     * on this machine); null leaves page URLs as written.
     */
    public static String pageBaseUrl;

    /** The page's URL on pageBaseUrl's scheme and host, when that is set. */
    public static String pageUrl(String url) {
        if (pageBaseUrl == null || url == null || !url.startsWith("http")) {
            return url;
        }
        Uri base = Uri.parse(pageBaseUrl);
        return Uri.parse(url).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority())
                .build().toString();
    }

    /**
     * Adds a single "/" only when the path lacks one, so "order/x" and "/order/x" give the same
     * URL.
     */
    public static String buildUrl(String path) {
        if (path.startsWith("/")) {
            return getBaseUrl() + path;
        } else {
            return getBaseUrl() + "/" + path;
        }
    }

    /**
     * Paths are expected to start with "/". With base "h/live" and path "/file/getsign" this gives
     * "h/live/common/file/getsign"; any other base falls back to buildUrl.
     */
    public static String buildCommonUrl(String path) {
        if (getBaseUrl().endsWith("live")) {
            return getBaseUrl() + "/common" + path;
        } else {
            return buildUrl(path);
        }
    }

    /**
     * Joins base and path as they are, with no separator added or removed.
     */
    public static String prefixBaseUrl(String path) {
        return getBaseUrl() + path;
    }

    /**
     * Returns "data" (or else "msg") of a successful response, throws ResponseException for
     * other return codes that carry a message, and broadcasts a logout when the session has ended.
     * Returns an empty string otherwise.
     */
    public static String parseResponse(String response) throws ResponseException, JSONException {
        try {
            // Malformed JSON throws JSONException to the caller. The callers treat that as a
            // failure.
            JSONObject object = new JSONObject(response);
            // A body without "retcode", a success without "data" or "msg", or another code without
            // "msg" all end in the empty string below.
            if (object.has("retcode")) {
                if (object.getString("retcode").equals("2000000")) {
                    if (object.has("data")) {
                        return object.getString("data");
                    } else if (object.has("msg")){
                        return object.getString("msg");
                    }
                } else if (object.getString("retcode").equals("5010026")) {
                    throw new LogoutException();
                } else if(object.has("msg")) {
                    throw new ResponseException(object.getString("retcode"), object.getString("msg"));
                }
            }
        } catch (LogoutException e) {
            Intent intent = new Intent();
            intent.setAction("education_student_logout");
            // Restricting the broadcast to this package keeps it to receivers in this app.
            intent.setPackage(AppUtils.getPackageName());
            AppUtils.getAppContext().sendBroadcast(intent);
        }


        return "";
    }

}

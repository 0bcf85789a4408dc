/*
 * Wraps four course and video endpoints as static calls that post a form map built from the
 * current account and report through ResultCallback2. Each call posts through the shared
 * HttpClient with a ResponseHandler. The handler unwraps the body with ApiHelper.parseResponse and
 * decodes non-empty data with Gson. It then calls onSuccess, calls onError with the server message
 * on ResponseException, or calls onFailure for empty data and any other exception. URLs here come
 * from ApiHelper.prefixBaseUrl with relative v2 paths, not from ApiHelper.buildUrl.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyVideoClassListInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseApi {

    /**
     * 课程录播列表
     *
     * @param page
     * @param size
     * @param callback
     */
    public static void getVideoClassList(int page, int size, final ResultCallback2<ArrayList<MyVideoClassListInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // Page and size go as decimal strings, for example page 1 and size 10 become "1" and "10";
        // no range check is made.
        params.put("page", page + "");
        params.put("size", size + "");
        final String url = ApiHelper.prefixBaseUrl("v2/user/my/jxhcourse");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // The TypeToken subclass keeps the element type of the list so Gson builds
                        // MyVideoClassListInfo items; an empty JSON array still reaches onSuccess
                        // as an empty list.
                        ArrayList<MyVideoClassListInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<MyVideoClassListInfo>>() {
                        }.getType());
                        callback.onSuccess(list);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Because onSuccess is called inside the try, an exception thrown by the callback
                // is caught and followed by this onFailure.
                callback.onFailure();
            }
        });
    }

    /**
     * 我的课程列表
     *
     * @param page
     * @param size
     * @param callback
     */
    public static void getLiveList(int page, int size, final ResultCallback2<ArrayList<CourseNewInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("page", page + "");
        params.put("size", size + "");
        // Same paging and decoding path as getVideoClassList, against the course list endpoint.
        final String url = ApiHelper.prefixBaseUrl("v2/user/my/course");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        ArrayList<CourseNewInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<CourseNewInfo>>() {
                        }.getType());
                        callback.onSuccess(list);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * 获取免费课程
     *
     * @param callback
     */
    public static void getFreecourseMain(final ResultCallback2<VideoFreeListInfo> callback) {
        final HashMap<String, String> params = new HashMap<>();
        // The account is read once at call time and supplies both uid and degree for the request.
        UserInfo info = AccountHelper.getInstance().getCurrentUser();
        params.put("uid", info.uid);
        params.put("degree", info.degree);
        final String url = ApiHelper.prefixBaseUrl("v2/course/freecourse/main");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // This info is the decoded response and shadows the account variable only
                        // inside onResponse; the result is a single object, not a list.
                        VideoFreeListInfo info = new Gson().fromJson(data, VideoFreeListInfo.class);
                        callback.onSuccess(info);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Requests playback details for one video. The id goes under the key vid, and the result is
     * one VideoPlayInfo decoded with the plain class token.
     */
    public static void getVideoPathNew(String id, final ResultCallback2<VideoPlayInfo> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("vid", id);
        final String url = ApiHelper.prefixBaseUrl("v2/video/playurl");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        VideoPlayInfo info = new Gson().fromJson(data, VideoPlayInfo.class);
                        callback.onSuccess(info);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for empty data, for a non-String result or malformed JSON, and for any
                // exception raised by the callback's own onSuccess.
                callback.onFailure();
            }
        });
    }
}

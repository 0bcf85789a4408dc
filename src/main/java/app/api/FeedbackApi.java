/*
 * Sends user feedback and the video-points request to the server as HttpClient POSTs and reports
 * through ResultCallback2. submitFeedback first turns local image paths into host paths,
 * serialises them to a JSON string array, then picks one of two endpoints by appName. Both methods
 * read the reply with ApiHelper.parseResponse and report a non-empty body as onSuccess(null), a
 * ResponseException as onError, and anything else as onFailure.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.file.FilePathResolver;
import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackApi {

    /**
     * 提交反馈
     */
    public static void submitFeedback(String appName, String content, ArrayList<String> imagePaths, String contact, final ResultCallback2 callback) {
        final UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();

        // Stays empty when no images are given, and the images parameter is still sent.
        String imageUrl = "";
        if (imagePaths != null && !imagePaths.isEmpty()) {
            // host图片路径
            ArrayList<String> hostPathList = new ArrayList<>();
            for (String localPath : imagePaths) {
                FileInfo fileInfo = new FileInfo(localPath);
                // Files for which isOssFile is true, or which do not exist, are left out of the
                // list without any report.
                if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                    String hostPath = FilePathResolver.resolveLocalPath(fileInfo);
                    // One unresolvable image aborts the whole submission: onFailure is called and
                    // no request is made.
                    if (hostPath == null) {
                        callback.onFailure();
                        return;
                    } else {
                        hostPathList.add(hostPath);
                    }
                }
            }
            // If every image was skipped, this yields an empty JSON array rather than an empty
            // string.
            imageUrl = new Gson().toJson(hostPathList, new TypeToken<List<String>>(){}.getType());
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("contact", contact);
        params.put("images", imageUrl);
        params.put("content", content);
        params.put("timestamp", System.currentTimeMillis() + "");
        String url = ApiHelper.buildUrl("/teacher/feedback/add");
        // appName must be non-null because equals is called on it; the two listed names switch to
        // the user feedback endpoint.
        if (appName.equals("edu_app") || appName.equals("app_edu_copy")) {
            url = ApiHelper.buildUrl("/user/feedback/commit");
        }

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    // data is cast to String; a non-String value throws ClassCastException, which
                    // falls to the generic catch and ends in onFailure.
                    String body = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(body)) {
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached for an empty parsed body or for any exception other than
                // ResponseException.
                callback.onFailure();
            }
        });
    }

    /** 增加视频积分 */
    public static void addVideoIntegral(final ResultCallback2 callback) {
        final UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        // Only the uid is sent; the reply is handled the same way as in submitFeedback.
        String url = ApiHelper.buildUrl("/integral/video/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String body = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(body)) {
                        callback.onSuccess(null);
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
}

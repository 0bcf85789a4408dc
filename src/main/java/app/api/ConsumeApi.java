/*
 * Wraps the server's consume, feedback, comment, video and message endpoints as static calls. Each
 * call builds a form map, posts it to an endpoint URL and reports back through a ResultCallback2.
 * Most methods read the current account's uid when called. All but addConsume post through the
 * shared HttpClient with a ResponseHandler, whose onResponse unwraps the body with
 * ApiHelper.parseResponse and then calls onSuccess, calls onError with the server message, or
 * falls back to onFailure. Several methods share one endpoint and differ only in the type value:
 * /consume/add gets "start", "before", "end" or a caller-chosen type, and /consume/update gets
 * "sub" or "image". addConsume alone posts with postForString and runs its callback before
 * returning, while addConsumeFeedback and addClickCount take no callback and drop the outcome.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.model.entity.CommentTeacherInfo;
import com.renvenia.model.entity.ConsumeFeedbackListInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ExceptionSubmitInfo;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.model.entity.IMTipsInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.VideoCommentListInfo;
import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.LogUtils;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsumeApi {

    /**
     * Posts type "sub" with the given url to /consume/update; unlike most calls here it sends no
     * uid. onSuccess(null) fires only when the unwrapped data string is non-empty.
     */
    public static void updateConsume(String cid, String url, final ResultCallback2<Void> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("type", "sub");
        params.put("url", url);

        // The endpoint goes in url_ because the parameter name url already holds the value being
        // submitted.
        String url_ = ApiHelper.buildUrl("/consume/update");

        // The response is delivered to the handler below rather than returned, so this method
        // returns before any callback method runs.
        HttpClient.getInstance().post(url_, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                // This is the pattern every handler in this class follows. A ResponseException
                // from parseResponse sends its message to onError. Empty data, or any other
                // exception, ends in onFailure; that includes a result that is not a String and
                // malformed JSON. Because onSuccess is called inside the try, an exception thrown
                // by the callback itself is caught too, and onFailure then runs after onSuccess.
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // printStackTrace only logs; control then continues to the onFailure call
                    // below.
                    e.printStackTrace();
                }
                callback.onFailure();

            }
        });
    }

    /**
     * 获取点评信息
     *
     * @param callback
     */
    public static void getCommentTitleList(final ResultCallback2<CommentTeacherInfo> callback) {
        final HashMap<String, String> params = new HashMap<>();
        // The uid is read while the request is built, so the account current at call time is
        // queried even if it changes before the response arrives.
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        final String url = ApiHelper.buildUrl("/consume/comment/info");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // Decoding is delegated to CommentTeacherInfo.init rather than Gson; any
                        // exception it throws lands in the generic catch and ends in onFailure.
                        CommentTeacherInfo info = CommentTeacherInfo.init(data);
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
     * 反馈列表
     *
     * @param callback
     */
    public static void getConsumeFeedbackList(final ResultCallback2<ConsumeFeedbackListInfo> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        final String url = ApiHelper.buildUrl("/consume/feedback/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // Decoded through ConsumeFeedbackListInfo.init, the same way
                        // getCommentTitleList decodes its object; a parse failure ends in
                        // onFailure.
                        ConsumeFeedbackListInfo listInfo = ConsumeFeedbackListInfo.init(data);
                        callback.onSuccess(listInfo);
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
     * 学习历史记录
     *
     * @param page     页码
     * @param size     每页查询数量
     * @param callback
     */
    public static void getHistoryList(int page, int size, final ResultCallback2<ArrayList<HistoryListInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // Page and size go as decimal strings, for example page 2 and size 20 become "2" and "20".
        // No range check is made, so zero or negative values are sent as they are.
        params.put("page", page + "");
        params.put("size", size + "");
        final String url = ApiHelper.buildUrl("/consume/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // The anonymous TypeToken subclass keeps the ArrayList's element type at
                        // runtime; with only ArrayList.class, Gson would build its default map
                        // objects instead of HistoryListInfo items.
                        ArrayList<HistoryListInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<HistoryListInfo>>() {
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
     * 提交反馈
     * @param content
     */
    public static void addConsumeFeedback(String cid,String content,String type){
        // Takes no callback, so the caller cannot learn whether the feedback was stored. The
        // handler below treats success, server errors and empty data alike.
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("content", content);
        params.put("type", type);
        params.put("cid",cid);

        final String url = ApiHelper.buildUrl("/consume/feedback/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    // The parse result only matters here for its side effect: an exception other
                    // than ResponseException prints a stack trace, and every other path just
                    // returns.
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        return;
                    }
                } catch (ResponseException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 增加视频点击次数
     * @param vid
     * @param type
     */

    public static void addClickCount(String vid, String type) {
        // Records a click for vid with the caller's type and the same discard-everything handling
        // as addConsumeFeedback; nothing is reported back.
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("vid", vid);
        params.put("type", type);
        final String url = ApiHelper.buildUrl("/product/video/count");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    // As in addConsumeFeedback, every outcome is dropped apart from the stack
                    // trace printed by the generic catch.
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        return;
                    }
                } catch (ResponseException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取视频评论列表
     *
     * @param vid
     * @param page     页码
     * @param size     每页查询数量
     * @param callback
     */
    public static void getVideoCommentList(String vid, int page, int size, final ResultCallback2<ArrayList<VideoCommentListInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // Comments are selected by vid and paged with the same page/size string conversion as
        // getHistoryList.
        params.put("vid",vid);
        params.put("page", page + "");
        params.put("size", size + "");
        final String url = ApiHelper.buildUrl("/knowledge/comment/video/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // An empty JSON array decodes to an empty list and still reaches
                        // onSuccess; only an empty data string leads to onFailure.
                        ArrayList<VideoCommentListInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<VideoCommentListInfo>>() {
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
     * 答疑消息列表
     *
     * @param page     页码
     * @param size     每页查询数量
     * @param callback
     */
    public static void getAnswerDetailList(int page, int size, final ResultCallback2<ArrayList<AnwserDetailListInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("page", page + "");
        params.put("size", size + "");
        // Follows the same paging and list decoding as getHistoryList, against the
        // /message/consume/list endpoint.
        final String url = ApiHelper.buildUrl("/message/consume/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        ArrayList<AnwserDetailListInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<AnwserDetailListInfo>>() {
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
     * 根据知识点获取视频列表
     *
     * @param kid
     * @param callback
     */
    public static void getVideoList(String kid, final ResultCallback2<ArrayList<VideoListInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        // No page or size is sent; the whole list for kid is decoded from a single response.
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("kid", kid);
        final String url = ApiHelper.buildUrl("/product/video/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        ArrayList<VideoListInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<VideoListInfo>>() {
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
     * 提交视频评论
     *
     * @param vid
     * @param content
     * @param callback
     */
    public static void addVideoComment(String vid, String content, final ResultCallback2<Void> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("vid", vid);
        params.put("content", content);

        final String url = ApiHelper.buildUrl("/knowledge/comment/video/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    // The return value is ignored, so onSuccess runs whenever parseResponse
                    // returns, even with an empty data string; only a thrown exception leads to
                    // onError or onFailure.
                    ApiHelper.parseResponse((String) result);
                    callback.onSuccess(null);
                    return;
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only through the generic catch, since the try block returns on every
                // other path.
                callback.onFailure();

            }
        });
    }

    /**
     * 提交二级评论
     *
     * @param cid
     * @param content
     * @param type
     * @param targetUid
     * @param callback
     */
    public static void addSecondComment(String cid, String content, String type, String targetUid, final ResultCallback2<Void> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("cid", cid);
        params.put("content", content);
        params.put("type", type);
        // target_uid names the user the second-level comment addresses; all five values go in the
        // map as given.
        params.put("target_uid", targetUid);

        final String url = ApiHelper.buildUrl("/knowledge/comment/second/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    // Like addVideoComment, success needs only a non-throwing parse, not non-empty
                    // data.
                    ApiHelper.parseResponse((String) result);
                    callback.onSuccess(null);
                    return;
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
     * IM 提示
     *
     * @param callback
     */
    public static void getIMTips(final ResultCallback2<ArrayList<IMTipsInfo>> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        final String url = ApiHelper.buildUrl("/consume/im/tips");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // The tips arrive as a list and are decoded with the same TypeToken
                        // approach as the other list calls.
                        ArrayList<IMTipsInfo> list = new Gson().fromJson(data, new TypeToken<ArrayList<IMTipsInfo>>() {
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
     * 开始答疑
     *
     * @param uuid
     * @param callback
     */
    public static void comeInFromConsume(QuestionInfo info, String uuid, final ResultCallback2<Integer> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // info must not be null: tid and cid are read from it while the map is built, so a null
        // info throws on the caller's thread before anything is sent. Here uuid is always sent,
        // unlike in leaveToConsume.
        params.put("tid", info.tid);
        params.put("type", "start");
        params.put("cid", info.cid);
        params.put("uuid", uuid);
        final String url = ApiHelper.buildUrl("/consume/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // The Integer passed to onSuccess is always 0; it only signals that data
                        // was non-empty.
                        callback.onSuccess(0);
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
     * 按类型提交答疑记录，uuid 为空时不传
     *
     * @param callback
     */
    public static void leaveToConsume(QuestionInfo info, String type, String uuid, final ResultCallback2<Integer> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("tid", info.tid);
        // TextUtils.isEmpty is true for null and for "", so in both cases the uuid key is left out
        // of the request entirely rather than sent blank.
        if (!TextUtils.isEmpty(uuid)){
            params.put("uuid", uuid);
        }
        // The caller's type selects the action on the shared /consume/add endpoint, alongside the
        // fixed "start", "before" and "end" used by the other methods here.
        params.put("type", type);
        params.put("cid", info.cid);
        final String url = ApiHelper.buildUrl("/consume/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(0);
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
     * 同步提交答疑记录（开始前）
     *
     * @param info
     * @param callback
     */
    public static void addConsume(QuestionInfo info, final ResultCallback2<ConsumeInfo> callback) {
        // Runs synchronously: postForString returns the raw body directly. The calling thread
        // therefore waits out the network round trip, and the callback runs on that same thread
        // before this method returns.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("tid", info.tid);
        params.put("type", "before");
        // cid goes as an empty string here, while the other /consume/add calls pass info.cid.
        params.put("cid", "");
        String url = ApiHelper.buildUrl("/consume/add");
        try {
            String response = HttpClient.getInstance().postForString(url, params);
            String result = ApiHelper.parseResponse(response);
            if (!TextUtils.isEmpty(result)) {
                // The plain class token is enough because ConsumeInfo is not generic.
                ConsumeInfo model = new Gson().fromJson(result, ConsumeInfo.class);
                callback.onSuccess(model);
                return;
            }
        } catch (ResponseException e) {
            // Any exception from postForString or from Gson skips this catch and ends in onFailure
            // below.
            callback.onError(e.getErrorMsg());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFailure();
    }

    /**
     * 结束答疑
     *
     * @param info
     * @param callback
     */
    public static void endConsume(QuestionInfo info, final ResultCallback2<ConsumeInfo> callback) {
        // Sends type "end" through /consume/add and, unlike addConsume, reports the decoded
        // ConsumeInfo through a ResponseHandler.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("tid", info.tid);
        params.put("type", "end");
        params.put("cid", info.cid);
        String url = ApiHelper.buildUrl("/consume/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // TypeToken<ConsumeInfo> on a non-generic class yields the same Type as
                        // ConsumeInfo.class, so the decoding matches addConsume.
                        ConsumeInfo model = new Gson().fromJson(data, new TypeToken<ConsumeInfo>() {
                        }.getType());
                        callback.onSuccess(model);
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
     * Limits overtime reports with a counter kept through AppUtils. The key is the uid followed by
     * the current day formatted as yyyyMMdd, so a new day or a different user starts a fresh key
     * at 0.
     */
    public static void overTimeFinish(String cid, final ResultCallback2<Integer> callback) {
        // The current time is passed to formatTimestamp as a millisecond string; the key only
        // changes when the formatted day changes.
        String tempKey = AccountHelper.getInstance().getCurrentUser().uid + AppUtils.formatTimestamp(System.currentTimeMillis() + "", "yyyyMMdd");
        int count = AppUtils.getInt(tempKey, 0);
        LogUtils.error("\u5f53\u524d\u6b21\u6570\uff1a" + count);
        // 每个用户每天最多上报三次
        if (count > 2){
            // Returning here runs none of onSuccess, onError or onFailure, so a caller waiting on
            // the callback gets no signal.
            return;
        }
        // The count is stored before the request is sent, so a report that later fails still uses
        // up a slot. For example, stored counts 0, 1 and 2 are written back as 1, 2 and 3, and the
        // fourth call reads 3 and stops above.
        count++;
        AppUtils.putInt(tempKey,count);

        HashMap<String, String> params = new HashMap<>();
        // Only cid is posted; no uid is added for this endpoint.
        params.put("cid", cid);
        String url = ApiHelper.buildUrl("/consume/overtime");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(0);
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
     * Posts a rating to /consume/star. Every argument goes into the map as given, with starContent
     * under the key star_content, and onSuccess(null) requires non-empty data.
     */
    public static void addGrade(String cid, String star, String label, String starContent, String lid, String type, final ResultCallback2<Void> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("star", star);
        params.put("star_content", starContent);
        params.put("lid", lid);
        params.put("type", type);
        params.put("label", label);
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        String url = ApiHelper.buildUrl("/consume/star");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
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

    /**
     * 提交答疑图片地址
     *
     * @param cid
     * @param imgUrl
     * @param callback
     */
    public static void updateConsumeStatus(String cid, String imgUrl, final ResultCallback2<Integer> callback) {
        // Shares /consume/update with updateConsume but uses type "image"; the image address goes
        // under the same url key.
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("type", "image");
        params.put("url", imgUrl);
        String url = ApiHelper.buildUrl("/consume/update");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // As in the other Integer callbacks, 0 carries no value beyond success.
                        callback.onSuccess(0);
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
     * 获取回答异常界面
     *
     * @param callback
     */
    public static void getExceptionSubmitInfo(String scene, final ResultCallback2<ExceptionSubmitInfo> callback) {
        // scene is posted along with the uid. The response decodes as one ExceptionSubmitInfo
        // object rather than as a list.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("scene", scene);
        String url = ApiHelper.buildUrl("/statistic/answer/unusual/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {

            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String data = ApiHelper.parseResponse((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        ExceptionSubmitInfo info = new Gson().fromJson(data, ExceptionSubmitInfo.class);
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
}

/*
 * Each public static method here runs one appointment request against the server and reports the
 * outcome only through the ResultCallback2 it is given. Every method builds a string form map that
 * starts with the signed-in user's uid and adds its own fields. It then joins a relative path onto
 * the base URL with ApiHelper.prefixBaseUrl and posts the map through the HttpClient singleton.
 * The ResponseHandler unwraps the body with ApiHelper.parseResponse, decodes any non-empty result
 * with Gson, and calls onSuccess, onError or onFailure. The methods share no state of their own,
 * so they can be called in any order.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentHistoryInfo;
import com.renvenia.model.entity.ApointmentNewTimeInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.SelectTimeInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 备注：预约在线逻辑类
 */
public class AppointmentApi {
    /**
     * 获取日期分类
     */
    public static void getDateCategories(final ResultCallback2 callback) {
        // The form map is rebuilt on each call, and its keys are the field names the server
        // endpoint reads.
        HashMap<String, String> args = new HashMap<>();
        // The uid is read when the method is called, before any request is sent; if
        // getCurrentUser() returns null, the dereference throws on the caller's thread and the
        // callback is never called.
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/datesub/cate");
        // The method returns nothing, so the decoded result reaches the caller only through the
        // callback calls in this handler.
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    // The response object is cast to String before unwrapping. A ResponseException
                    // raised while unwrapping goes to onError, and an empty result skips the if
                    // block and ends in onFailure.
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds a list of String rather than a raw list. A body of JSON null
                        // decodes to null and is still passed to onSuccess.
                        ArrayList<String> info = gson.fromJson(result,
                                new TypeToken<ArrayList<String>>() {
                                }.getType());
                        callback.onSuccess(info);
                        // Returning here is what stops the trailing onFailure from also firing
                        // after a success.
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    // This return keeps onError as the only callback for a server-reported error.
                    return;
                } catch (Exception e) {
                    // Any other exception lands here, such as a ClassCastException when the
                    // response is not a String or a Gson syntax error on bad JSON. An exception
                    // thrown from inside callback.onSuccess also lands here, and onFailure then
                    // runs after onSuccess.
                    e.printStackTrace();
                }
                // Reached on an empty result or after the generic catch, so onFailure covers every
                // case that is neither a decoded success nor a ResponseException.
                callback.onFailure();
            }
        });
    }

    /**
     * 获取选择时间段
     */
    public static void getSelectTimeInfo(final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // The date field is the device clock at call time in epoch milliseconds, written as a
        // decimal string by string concatenation. No date is taken from the caller.
        args.put("date", System.currentTimeMillis() + "");

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/datesub/interval");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The result is one SelectTimeInfo object rather than a list, so the body
                        // must be a JSON object.
                        SelectTimeInfo info = gson.fromJson(result,
                                new TypeToken<SelectTimeInfo>() {
                                }.getType());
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
     * 获取token
     */
    public static void getCourseToken(String courseId,final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // The course id is sent under the key cid exactly as given.
        args.put("cid", courseId);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/token");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The decoded ApointmentTokenInfo is handed to the caller as is, and
                        // nothing from it is stored here.
                        ApointmentTokenInfo info = gson.fromJson(result,
                                new TypeToken<ApointmentTokenInfo>() {
                                }.getType());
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
     * 获取选择日期、时间段
     */
    public static void getDateTimeInfo(String teacherId, String timeStamp,
                                       final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // Teacher id and timestamp are passed through as strings without checks, so their format
        // is whatever the caller supplies.
        args.put("tid", teacherId);
        args.put("date", timeStamp);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/datesub/main");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // An empty parsed result gives onFailure, not an empty ApointmentTimeInfo.
                        ApointmentTimeInfo info = gson.fromJson(result,
                                new TypeToken<ApointmentTimeInfo>() {
                                }.getType());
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
     * 获取时间段
     */
    public static void getIntervalTimes(String id, String interval, final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // The form keys do not follow the parameter names: the interval argument is sent under
        // date and the id argument under interval. Callers must pass their values in that position
        // order.
        args.put("date", interval);
        args.put("interval", id);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/time");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // Decodes to a list of ApointmentNewTimeInfo, so the body must be a JSON
                        // array.
                        ArrayList<ApointmentNewTimeInfo> info = gson.fromJson(result,
                                new TypeToken<ArrayList<ApointmentNewTimeInfo>>() {
                                }.getType());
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
     * 选择日期，预约
     */
    public static void addDateAppointment(String teacherId, String timeStamp, String appointTime,
                                          final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        args.put("tid", teacherId);
        args.put("date", timeStamp);
        // The chosen appointment time goes under hour, next to the date and teacher fields.
        args.put("hour", appointTime);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/datesub/add");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // This endpoint returns a body that is decoded into ApointmentCommitInfo,
                        // unlike the order endpoints below, which only report a constant.
                        ApointmentCommitInfo info = gson.fromJson(result,
                                new TypeToken<ApointmentCommitInfo>() {
                                }.getType());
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
     * 取消预约
     */
    public static void removeOrder(String courseId, final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        args.put("cid", courseId);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/order/remove");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        // The body content is not decoded: any non-empty result counts as success
                        // and the caller always receives the constant 0.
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
     * 新预约接口
     */
    public static void addOrder(String teacherId, String timeStamp,
                                String hour, String speId,
                                final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        args.put("tid", teacherId);
        args.put("date", timeStamp);
        args.put("hour", hour);
        // TextUtils.isEmpty is true for both null and "", so in either case the speId key is left
        // out of the form rather than sent blank.
        if (!TextUtils.isEmpty(speId)) {
            args.put("speId", speId);
        }

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/order/add");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        // Like the other order calls, success carries only the constant 0, so a
                        // caller that needs the new appointment must fetch it again.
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
     * 获取我的预约课程
     */
    public static void getMyAppointments(int page, int size, String status, final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // The paging ints become decimal strings by concatenation. For example, page 3 and size 20
        // are sent as "3" and "20".
        args.put("page", page + "");
        args.put("size", size + "");
        // The status string is put into the map unchanged, including when it is null.
        args.put("status", status);


        String url = ApiHelper.prefixBaseUrl("v2/user/my/subcourse");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // Decodes one page as a list of MyApointmentInfo, and a JSON empty array
                        // gives an empty list, not onFailure.
                        ArrayList<MyApointmentInfo> infos = gson.fromJson(result,
                                new TypeToken<ArrayList<MyApointmentInfo>>() {
                                }.getType());
                        callback.onSuccess(infos);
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
     * 取消课程
     */
    public static void cancelOrder(String courseId, final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // The same uid and cid pair as removeOrder, sent to the cancel endpoint.
        args.put("cid", courseId);

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/order/cancel");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        // As with the other order calls, the caller gets the constant 0 and no
                        // server data.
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
     * 获取我的历史课表信息
     */
    public static void getAppointmentHistory(int index, int num, final ResultCallback2 callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        // The index and num parameters are sent under the page and size keys. For example, index 1
        // and num 10 become "1" and "10".
        args.put("page", index + "");
        args.put("size", num + "");

        String url = ApiHelper.prefixBaseUrl("v2/coursesub/history");
        HttpClient.getInstance().post(url, args, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                try {
                    String result = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // History entries are decoded as a list of ApointmentHistoryInfo, one
                        // element per item in the JSON array.
                        ArrayList<ApointmentHistoryInfo> infos = gson.fromJson(result,
                                new TypeToken<ArrayList<ApointmentHistoryInfo>>() {
                                }.getType());
                        callback.onSuccess(infos);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same fall-through as the other handlers, covering an empty result or any
                // non-ResponseException error.
                callback.onFailure();
            }
        });
    }


}

/*
 * Wraps the order and payment endpoints: placing a payment, book and order pay info, prepay
 * requests for several channels, a status query and the order list. Every call takes the uid from
 * AccountHelper's current user, which must be non-null, posts form parameters through HttpClient
 * and reports to a ResultCallback2 from the response handler. Most handlers pass the body through
 * ApiHelper.parseResponse, mapping a ResponseException to onError and an empty result or other
 * exception to onFailure. The prepay methods instead hand even an empty result to onSuccess, and
 * queryOrder skips parsing altogether. URLs come from buildUrl, which inserts a slash when
 * missing, or prefixBaseUrl, which inserts none.
 */
package app.api;

import android.text.TextUtils;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import app.util.AppConstants;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.OrderListInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderApi {
    /**
     * Sends one payment request; onSuccess receives the data string from parseResponse as is, left
     * to the caller to interpret.
     */
    public static void payOrder(String moduleType, String id, String couponId, String payType,
                                float price, String minutes, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("moduleType", moduleType);
        params.put("payType", payType);
        // For the module types held in codeSix and codeTwenty the id is sent as bookId; every
        // other moduleType sends it as oid. moduleType must be non-null, since equals is called on
        // it.
        if (moduleType.equals(AppConstants.StatusCode.codeSix) ||
                moduleType.equals(AppConstants.StatusCode.codeTwenty)) {
            params.put("bookId", id);
        } else {
            params.put("oid", id);
        }
        // String.valueOf(float) gives the shortest decimal form, e.g. 9.9f becomes "9.9" and 10f
        // becomes "10.0".
        params.put("price", String.valueOf(price));
        params.put("couponId", couponId);
        params.put("minutes", minutes);

        // prefixBaseUrl appends this path, which has no leading slash, directly to the base URL
        // with no separator added.
        String url = ApiHelper.prefixBaseUrl("v2/order/pay");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    // An empty parsed result ends in onFailure, as in the other methods in this
                    // class.
                    if (!TextUtils.isEmpty(resp)) {
                        callback.onSuccess(resp);
                    } else {
                        callback.onFailure();
                    }
                } catch (ResponseException e) {
                    // A ResponseException carries the server's retcode and msg for any code other
                    // than the success and logout codes that has a msg.
                    callback.onError(e.getErrorMsg());
                } catch (Exception e) {
                    e.printStackTrace();

                    // Reached on malformed JSON or a result that is not a String; the callback is
                    // called inside each branch, so no shared onFailure follows.
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Removes an order by oid; success reports 0 rather than the returned text.
     */
    public static void removeHepayOrder(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("oid", orderId);

        // Here the path starts with a slash, which prefixBaseUrl keeps as given.
        String url = ApiHelper.prefixBaseUrl("/order/hepays/remove");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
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
     * Fetches payment details for a book by bookId; the data object is mapped straight onto
     * CoursePayInfo by class, since it is a single object.
     */
    public static void getBookPayInfo(String bookId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("bookId", bookId);

        String url = ApiHelper.prefixBaseUrl("v2/order/coupon");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        CoursePayInfo coursePayInfo = gson.fromJson(resp, CoursePayInfo.class);
                        callback.onSuccess(coursePayInfo);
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
     * Same CoursePayInfo mapping as getBookPayInfo, but keyed by order id and built with buildUrl.
     */
    public static void getCourseOrderInfo(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("oid", orderId);

        String url = ApiHelper.buildUrl("/order/course/info");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        CoursePayInfo coursePayInfo = gson.fromJson(resp, CoursePayInfo.class);
                        callback.onSuccess(coursePayInfo);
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

    @Deprecated
    public static void prepayAlipay(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("oid", orderId);

        String url = ApiHelper.buildUrl("/order/alipay/prepay");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    // Whatever parseResponse returns goes to onSuccess, including the empty string
                    // it gives after a logout broadcast or for an unrecognized reply, so the
                    // caller must check for empty.
                    String resp = ApiHelper.parseResponse((String)result);
                    callback.onSuccess(resp);
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                } catch (Exception e) {
                    e.printStackTrace();

                    // Reached on malformed JSON or a result that is not a String.
                    callback.onFailure();
                }
            }
        });
    }

    @Deprecated
    public static void prepayWxpay(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("oid", orderId);

        String url = ApiHelper.buildUrl("/order/wxpay/prepay");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    callback.onSuccess(resp);
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                } catch (Exception e) {
                    e.printStackTrace();

                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Posts the id under orderId rather than oid, and hands the raw response body to onSuccess
     * without parseResponse, so retcode checks and the logout broadcast are left to the caller.
     */
    public static void queryOrder(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("orderId", orderId);

        String url = ApiHelper.prefixBaseUrl("v2/order/query");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();

                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Same flow as the other prepay methods: any parse result, empty or not, goes to onSuccess.
     */
    public static void prepayKnowledgeWxpay(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("oid", orderId);

        String url = ApiHelper.buildUrl("/order/wxpay/knowledge");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    callback.onSuccess(resp);
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                } catch (Exception e) {
                    e.printStackTrace();

                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Counterpart of prepayKnowledgeWxpay on the /order/alipay/knowledge path, with the same
     * handling of an empty result.
     */
    public static void prepayKnowledgeAlipay(String orderId, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("oid", orderId);

        String url = ApiHelper.buildUrl("/order/alipay/knowledge");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    callback.onSuccess(resp);
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                } catch (Exception e) {
                    e.printStackTrace();

                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Requests one page of orders; page and size are sent as decimal strings, e.g. page 2 and size
     * 20 become "2" and "20".
     */
    public static void getOrderList(final int page, int size, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("page", page + "");
        params.put("size", size + "");

        String url = ApiHelper.prefixBaseUrl("/order/hepays/main");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        // A data string of "[]" passes the empty check above and reaches onSuccess
                        // as an empty list, not onFailure.
                        ArrayList<OrderListInfo> orderListInfos = gson.fromJson(resp, new TypeToken<ArrayList<OrderListInfo>>(){}.getType());
                        callback.onSuccess(orderListInfos);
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

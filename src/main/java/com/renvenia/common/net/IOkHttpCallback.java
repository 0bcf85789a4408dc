package com.renvenia.common.net;

import okhttp3.Response;

/**
 * Receives the reply of OkHttpUtils.post on OkHttp's thread: the response and its body as a
 * String. After a network failure both are null, which the callers' parsing turns into onFail.
 */
public interface IOkHttpCallback {
    void onSuccess(Response response, Object result);
}

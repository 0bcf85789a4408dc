package com.renvenia.common.net;

import java.io.IOException;
import java.util.HashMap;

import app.net.HttpClient;
import app.net.ResponseHandler;

import okhttp3.Response;

/**
 * The older lineage's form posts, sent through the app's one OkHttp client (app.net.HttpClient).
 */
public class OkHttpUtils {
    private static final OkHttpUtils instance = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    /**
     * Posts asynchronously; the callback gets the response and its body on OkHttp's thread.
     */
    public void post(String url, HashMap<String, String> params, final IOkHttpCallback callback) {
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                callback.onSuccess(response, data);
            }
        });
    }

    /**
     * Posts and waits for the body on the calling thread, so call it off the UI thread.
     */
    public String _postAsString(String url, HashMap<String, String> params) throws IOException {
        return HttpClient.getInstance().postForString(url, params);
    }
}

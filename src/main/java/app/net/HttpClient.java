package app.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One OkHttp client for the whole app. Every request is a POST of form fields.
 */
public class HttpClient {
    public static volatile HttpClient instance;
    public OkHttpClient client;

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static Request buildRequest(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody rejects null values; a missing value is sent as an empty field.
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.add(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * Posts asynchronously. The handler gets the response and its body as a String on OkHttp's
     * thread; a failed request or an unreadable body gives it null data.
     */
    public void post(String url, Map<String, String> params, final ResponseHandler handler) {
        client.newCall(buildRequest(url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onResponse(null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        body = responseBody.string();
                    } catch (IOException e) {
                        body = null;
                    }
                }
                handler.onResponse(response, body);
            }
        });
    }

    /**
     * Posts and waits for the body on the calling thread, so call it off the UI thread.
     */
    public String postForString(String url, Map<String, String> params) throws IOException {
        Response response = client.newCall(buildRequest(url, params)).execute();
        try {
            ResponseBody body = response.body();
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}

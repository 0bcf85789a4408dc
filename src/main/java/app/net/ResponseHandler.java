package app.net;

import okhttp3.Response;

/**
 * Receives the reply of HttpClient.post on OkHttp's callback thread, not the UI thread. data is
 * the body as a String; after a network failure both arguments are null, which the callers'
 * parsing turns into their failure path.
 */
public abstract class ResponseHandler {
    public abstract void onResponse(Response response, Object data);
}

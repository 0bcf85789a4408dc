package app.net;

/**
 * Result of an API call: the parsed data, the server's error message, or a failure (network,
 * empty or unreadable reply). Called on the thread the reply arrived on.
 */
public interface ResultCallback2<T> {
    void onSuccess(T data);

    void onError(String error);

    void onFailure();
}

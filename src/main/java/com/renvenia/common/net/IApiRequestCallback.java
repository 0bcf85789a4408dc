package com.renvenia.common.net;

/**
 * Result of an older-lineage API call (com.renvenia.model.manager): the parsed data, the server's
 * message for a refused request, or a failure (network, empty or unreadable reply). Called on the
 * thread the reply arrived on.
 */
public interface IApiRequestCallback<T> {
    void onSuccess(T data);

    void onResponseError(String msg);

    void onFail();
}

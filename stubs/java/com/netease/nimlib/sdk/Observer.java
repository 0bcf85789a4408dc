// Stand-in for the NetEase NIM SDK (not served): a listener the SDK calls with each event.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}

// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk.domain;

public interface Promise<T> {
    void then(T result);

    void catchEx(SDKError error);
}

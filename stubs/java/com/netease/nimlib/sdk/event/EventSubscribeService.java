// Stand-in for the NetEase NIM SDK (not served): a subscription succeeds while logged in.
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.ArrayList;
import java.util.List;

public class EventSubscribeService {
    /** Failure code when the client is not logged in. */
    private static final int CODE_NOT_LOGGED_IN = 1000;

    /** The reply lists the publishers that could not be subscribed: none here. */
    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return new InvocationFuture<>(null, CODE_NOT_LOGGED_IN);
        }
        return new InvocationFuture<List<String>>(new ArrayList<String>(), InvocationFuture.CODE_SUCCESS);
    }
}

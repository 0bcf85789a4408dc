// Stand-in for the NetEase NIM SDK (not served): sending succeeds while logged in; with no server
// the message reaches no one.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgService {
    /** Failure code when the client is not logged in. */
    private static final int CODE_NOT_LOGGED_IN = 1000;
    /** Failure code for a message with no session. */
    private static final int CODE_BAD_MESSAGE = 414;

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return new InvocationFuture<>(null, CODE_NOT_LOGGED_IN);
        }
        if (!(message instanceof MessageBuilder.OutMessage)
                || TextUtils.isEmpty(((MessageBuilder.OutMessage) message).sessionId)) {
            return new InvocationFuture<>(null, CODE_BAD_MESSAGE);
        }
        return new InvocationFuture<>(null, InvocationFuture.CODE_SUCCESS);
    }

    // No custom message ever arrives, so the parser is never needed.
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }
}

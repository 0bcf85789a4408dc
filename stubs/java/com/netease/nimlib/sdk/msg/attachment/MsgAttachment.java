// Stand-in for the NetEase NIM SDK (not served): the payload of a custom message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}

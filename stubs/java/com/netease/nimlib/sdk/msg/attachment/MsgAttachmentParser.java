// Stand-in for the NetEase NIM SDK (not served): turns received custom payloads into attachments.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}

/*
 * Turns the raw JSON of an attachment into an anonymous MsgAttachment whose toJson returns that
 * same string unchanged, whatever boolean it is given.
 */
package com.renvenia.student.compoment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

        @Override
        public MsgAttachment parse(String json) {
            MsgAttachment attachment = new MsgAttachment() {
                @Override
                public String toJson(boolean b) {
                    return json;
                }
            };

            return attachment;
        }

}

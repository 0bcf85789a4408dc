/*
 * Chat message holding sender, receiver, payload and type, where the payload lives in data and is
 * read and written through getContent and setContent. TY_TEXT, TY_IMG and TY_LINK name the type
 * values text, img and link.
 */
package com.renvenia.model.entity;

import app.api.AccountHelper;

public class IMMessage {
    public String from;
    public String to;
    public String data;
    public String type;

    public static final String TY_TEXT = "text";
    public static final String TY_IMG = "img";
    public static final String TY_LINK = "link";

    public enum MsgDirectionEnum {
        Out,
        In
    }


    public String getType() {
        return type;
    }

    public String getContent() {
        return data;
    }

    /**
     * Out only when from equals the logged-in user's uid exactly; any other sender counts as In.
     */
    public MsgDirectionEnum getDirect() {
        if (from.equals(AccountHelper.getInstance().getCurrentUser().uid)) {
            return MsgDirectionEnum.Out;
        } else {
            return MsgDirectionEnum.In;
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setContent(String content) {
        this.data = content;
    }

    public void setType(String type) {
        this.type = type;
    }

}

/*
 * Shared integer codes for chat items, the side a message is drawn on and its send state, plus a
 * log tag.
 */
package com.calnotix.chatui.util;

public class Constants {
    // Tag
    public static final String TAG = "rance";
    // 文本左右两边
    public static final int CHAT_ITEM_TYPE_LEFT=1;
    public static final int CHAT_ITEM_TYPE_RIGHT=2;
    // 文本状态
    public static final int CHAT_ITEM_SENDING = 3;
    public static final int CHAT_ITEM_SEND_ERROR = 4;
    public static final int CHAT_ITEM_SEND_SUCCESS = 5;
}

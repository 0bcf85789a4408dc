// Stand-in for the NetEase NIM SDK (not served): the kind of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    custom
}

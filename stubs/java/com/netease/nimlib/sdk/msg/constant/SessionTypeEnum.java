// Stand-in for the NetEase NIM SDK (not served): the kind of chat session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}

// Stand-in for the NetEase NIM SDK (not served): a chat message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public interface IMMessage {
    String getContent();

    MsgDirectionEnum getDirect();

    MsgTypeEnum getMsgType();
}

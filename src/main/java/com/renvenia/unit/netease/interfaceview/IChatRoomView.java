/*
 * Callbacks a chat room screen implements: closing and its result, and showing either a message
 * list or a single message.
 */
package com.renvenia.unit.netease.interfaceview;

import com.renvenia.common.base.BaseView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface IChatRoomView extends BaseView {
    void close();

    void closeSuccess();

    void setMessageToListView(List<IMMessage> msg);

    void setMessageToListViewOne(IMMessage msg);
}

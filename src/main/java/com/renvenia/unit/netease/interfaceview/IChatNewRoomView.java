/*
 * Callbacks a new-room screen implements: countdown updates, close and its result, and the
 * question image URL.
 */
package com.renvenia.unit.netease.interfaceview;

import com.renvenia.common.base.BaseView;

public interface IChatNewRoomView extends BaseView {
    void setCountDownText(String name);

    void setCountDownFinish();

    void close();

    void closeSuccess(String msg);

    void getQuestionImgUrl(String url);
}

/*
 * View contract for the IM tips list: results arrive through showTips, and failures arrive with or
 * without a message.
 */
package app.chat.view;

import com.renvenia.model.entity.IMTipsInfo;

import app.base.ViewCallback;

import java.util.ArrayList;

/**
 * 文件名称: IM提示信息的view
 * 功能描述: IM提示信息的view
 */
public interface ChatTipsView extends ViewCallback {
    void hideLoading2();

    void showTips(ArrayList<IMTipsInfo> rawData);

    void onRequestFailed();
    void onRequestFailedWithMessage(String msg);
}

/*
 * Receives ChatTeacherMsgInfo lists, an error message string, or a no-data signal.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ChatTeacherMsgInfo;

import java.util.ArrayList;

public interface ChatTeacherView extends ViewCallback {
    void showChatTeacherMessages(ArrayList<ChatTeacherMsgInfo> list); // 显示聊天老师消息
    void showChatError(String message); // 显示聊天错误
    void showChatEmpty(); // 显示聊天为空 （无数据）
}

/*
 * Callbacks for a chat view: it takes a TeacherDetailInfo, a title, message lists or a no-messages
 * state, failure and loading signals, ConsumeInfo and notices, and lets callers enable or select
 * items by int position.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

public interface ChatMessageView extends ViewCallback {
    void showChatTeacher(TeacherDetailInfo info); // 显示聊天老师信息
    void showChatTitle(String title, String message); // 显示聊天标题
    void showChatMessages(ArrayList<ChatMsgInfo> list); // 显示聊天消息
    void showChatNoMessages(); // 显示聊天无消息
    void showChatFailure(String message); // 显示聊天失败
    void showChatLoading(); // 显示聊天加载中
    void showConsume(ConsumeInfo info); // 显示消费信息
    void showChatNotice(String title, String message); // 显示聊天通知
    void setItemEnabled(int position, boolean enabled); // 设置项是否可用
    void setItemSelected(int position, boolean selected); // 设置项是否选中
}

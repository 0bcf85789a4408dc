/*
 * Static entry points for the signed-in user's chat messages: every method reads the current user
 * from AccountHelper, opens that user's ChatMsgDao through ClientFactory.createPrimaryClient, and
 * returns the result of one DAO call. No state is kept between calls, and a current user must
 * exist because its uid is read without a check.
 */
package app.api;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.UserInfo;

import app.database.ChatMsgDao;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * 管理聊天消息
 */
public class ChatMsgManager {

    public static void saveChatMsg(ChatMsgInfo msg) {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid).insert(msg);
    }

    public static ChatMsgInfo getChatMsg(String msgId) {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        return ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid).findLatest(msgId);
    }

    public static boolean removeChatMsg(String msgId) {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        // Delegates to the DAO's markRead and returns its result; no delete call is made here.
        return ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid).markRead(msgId);
    }

    /**
     * Page 0 holds the latest pageSize messages, page 1 the ones before them...; each page oldest
     * first.
     */
    public static ArrayList<ChatMsgInfo> getChatMsgs(int page, int pageSize, String peerId) {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        ChatMsgDao dao = ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid);
        // end is the exclusive upper bound of the page, counted from the oldest message; e.g. with
        // 25 messages and pageSize 10, page 0 gives end 25 and page 2 gives end 5.
        int end = dao.countByChat(peerId) - page * pageSize;
        // Pages past the oldest message (page 3 above gives end -5) yield an empty list without
        // querying.
        if (end <= 0) {
            return new ArrayList<>();
        }
        // Clamped at zero so the oldest page can be short: page 2 above reads start 0 and count 5
        // instead of a negative offset.
        int start = Math.max(0, end - pageSize);
        return dao.queryPage(start, end - start, peerId);
    }

    public static int getUnreadCount() {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        return ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid).countUnread();
    }

    public static int getMsgCount(String peerId) {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        // Counts only the unread messages of this chat, via countUnreadByChat.
        return ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid).countUnreadByChat(peerId);
    }

    public static boolean updateChatMsg(String msgId, String peerId) {
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        return ClientFactory.createPrimaryClient(AppUtils.getAppContext(), currentUser.uid).markSent(msgId, peerId);
    }

}

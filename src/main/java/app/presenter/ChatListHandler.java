/*
 * Backs a list of chats with teachers. loadChatList fetches the teacher conversations and fills
 * each one with the last locally stored message and its count from ChatMsgManager. It then orders
 * the entries and hands the list to the view. initRtm registers a listener on the shared RTM
 * client so that incoming peer text messages can update the screen. Results travel as handler
 * messages: 4404 carries the list and 4405 an error string, and handleMessage unpacks both.
 */
package app.presenter;

import android.os.Message;
import android.util.Log;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ChatTeacherMsgInfo;
import com.google.gson.Gson;

import app.api.ChatMsgManager;
import app.api.TeacherApi;
import app.base.Presenter;
import app.chat.rtc2.RtmClientManager;
import app.contract.ChatTeacherView;
import app.net.ResultCallback2;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

public class ChatListHandler extends Presenter<ChatTeacherView> {

    /**
     * initRtm creates a new listener each time it runs, and this field keeps the instance
     * registered last.
     */
    public ChatRtmListener rtmListener;
    /**
     * Holds the RtmClientManager singleton, stored by initRtm.
     */
    public RtmClientManager rtmClient;

    public ChatListHandler(ChatTeacherView view) {
        setView(view);
    }

    /**
     * The four relay helpers differ only in name. Each passes the code and object through
     * sendHandlerMessage to handleMessage.
     */
    public static void relayChatResult(ChatListHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }

    public static void relayChatSuccess(ChatListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayChatError(ChatListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayChatEmpty(ChatListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 4404 expects an ArrayList of ChatTeacherMsgInfo and 4405 expects a String. The
        // empty string sent by onFailure also reaches showChatError.
        switch (msg.what) {
            case 4404:
                view.showChatTeacherMessages((ArrayList<ChatTeacherMsgInfo>) msg.obj);
                break;

            case 4405:
                view.showChatError((String) msg.obj);
                break;
        }
    }

    /**
     * As an inner class it reaches the presenter's view directly. Only onMessageReceived does any
     * work; the other callbacks are empty.
     */
    public class ChatRtmListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(int state, int reason) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
            Log.e("", "text:" + rtmMessage.getText() + ",peerId:" + peerId);
            try {
                // The peer text is parsed as JSON with a type field. Text that is not valid JSON
                // throws and is dropped by the catch below.
                JSONObject jsonObject = new JSONObject(rtmMessage.getText());

                // Both recognised types, normalText and normalImg, lead to the same showChatEmpty
                // call. A missing or unknown type changes nothing.
                if(jsonObject.has("type")) {
                    if("normalText".equals(jsonObject.get("type"))) {
                        view.showChatEmpty();
                    }else if("normalImg".equals(jsonObject.get("type"))) {
                        view.showChatEmpty();
                    }
                }
            }catch (Exception e) {


            }

        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }

        @Override
        public void onTokenExpired() {
        }

    }


    public void loadChatList() {

        TeacherApi.loadChatTeachers(new ResultCallback2() {

            @Override
            public void onError(String  error) {
                relayChatError(ChatListHandler.this, 4405, error);
            }

            @Override
            public void onSuccess(Object obj) {
                // result collects only the entries after the first. The pinned entry is inserted
                // at index 0 after sorting.
                ArrayList<ChatTeacherMsgInfo> result = new ArrayList<>();
                ArrayList<ChatTeacherMsgInfo> list = (ArrayList<ChatTeacherMsgInfo>)obj;
                // An empty list skips every lookup but still sends code 4404, so the view receives
                // an empty list rather than an error.
                if(list.size()>0) {
                    // the first entry stays pinned at the top, the rest are sorted by time
                    ChatTeacherMsgInfo top = list.get(0);
                    ChatMsgInfo topMsg = ChatMsgManager.getChatMsg(top.chatId);
                    int topCount = ChatMsgManager.getMsgCount(top.chatId);
                    // Fields are overwritten only when a locally stored message exists. Without
                    // one, the server values stay in place, including unreadCount.
                    if(topMsg != null){
                        top.last_ctime = topMsg.ctime;
                        top.last_msg = topMsg.getMsg();
                        top.type = topMsg.getType();
                        top.unreadCount = topCount;
                    }
                    // The loop starts at 1 because entry 0 is handled above. Example: for [A, B,
                    // C] with C newer than B, result becomes [C, B] after sorting and [A, C, B]
                    // after the insert.
                    for (int i = 1; i < list.size(); i++) {
                        ChatTeacherMsgInfo info = list.get(i);
                        ChatMsgInfo msg = ChatMsgManager.getChatMsg(info.chatId);
                        int count = ChatMsgManager.getMsgCount(info.chatId);
                        if(msg != null){
                            info.last_ctime = msg.ctime;
                            info.last_msg = msg.getMsg();
                            info.type = msg.getType();
                            info.unreadCount = count;
                        }
                        result.add(info);
                    }
                    // Sorting before the insert keeps the pinned entry out of the comparison.
                    Collections.sort(result, new ChatTimeComparator());
                    if(top != null) {
                        result.add(0, top);
                    }
                    relayChatSuccess(ChatListHandler.this, 4404, result);
                }else {
                    relayChatResult(ChatListHandler.this, 4404, result);
                }
            }

            @Override
            public void onFailure() {

                relayChatEmpty(ChatListHandler.this, 4405, "");
            }
        });
    }

    /**
     * Stores the shared client and registers a new listener. Call it before peer messages are
     * expected on this screen.
     */
    public void initRtm() {
        Gson gson = new Gson();
        rtmClient = RtmClientManager.getInstance();

        rtmListener = new ChatRtmListener();
        rtmClient.removeListener(rtmListener);
        rtmClient.addListener(rtmListener);
    }

    // newest message first
    public class ChatTimeComparator implements Comparator<ChatTeacherMsgInfo> {

        @Override
        public int compare(ChatTeacherMsgInfo first, ChatTeacherMsgInfo second) {

            // Comparing second to first gives descending order. If first is older than second, the
            // result is positive, so first is placed after second.
            int result = second.last_ctime.compareTo(first.last_ctime);
            return result;
        }

    }
}

/*
 * Presenter for a chat screen that runs storage and network work in the background and reports
 * results to a ChatMessageView. Background jobs and API callbacks pass their results through
 * sendHandlerMessage with a what code, and handleMessage switches on that code to call the
 * matching view method. Messaging uses the shared RtmClientManager client: registerListener adds a
 * ChatListener that forwards connection changes and incoming text to the view, and
 * unregisterListener removes it, so the two should be called as a pair. Sending text starts at
 * checkPeerOnline, which queries presence and lets OnlineStatusCallback choose online or offline
 * delivery before sendRtmMessage updates the list item.
 */
package app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.student.R;

import app.base.BaseActivity;
import app.base.Presenter;
import app.net.ResultCallback2;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.api.ChatMsgManager;
import app.api.ConsumeApi;
import app.api.TeacherApi;
import app.api.AccountHelper;
import app.file.FilePathResolver;
import app.chat.rtc2.RtmClientManager;
import app.ui.dialog.ActionDialog;
import app.contract.ChatMessageView;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * 聊天
 */
public class ChatPresenter extends Presenter<ChatMessageView> {

    /**
     * Not matched in the switch below, so only super.handleMessage can act on this code.
     */
    private static final int MSG_TOAST_VIEW = -101;
    /**
     * What codes given to sendHandlerMessage; each must be distinct, because handleMessage picks
     * the view call by this value alone.
     */
    private static final int MSG_SAVE_FILE_SUCCESS = 8498;
    private static final int MSG_SAVE_FILE_FAIL = 8499;
    private static final int MSG_GET_CHAT_HISTORY = 8500;
    private static final int MSG_GET_TEACHER_DETAIL = 8501;
    private static final int MSG_CONSUME_SUCCESS = 8502;

    /**
     * Set by showConfirmDialog and cleared by dismissDialog; null before any confirm dialog is
     * built.
     */
    public ActionDialog dialog;
    //IM相关
    public ChatListener listener;
    public RtmClientManager rtmHelper;

    public ChatPresenter(ChatMessageView view) {
        setView(view);
    }

    /**
     * The listener is kept in a field so unregisterListener can remove the same object later;
     * calling this twice replaces the stored reference, so only the latest listener can be
     * removed.
     */
    public void registerListener(){
        //IM注册
        rtmHelper = RtmClientManager.getInstance();
        listener = new ChatListener();
        rtmHelper.addListener(listener);

    }

    public void unregisterListener(){
        // Both fields stay null until registerListener runs, so calling this before registration
        // does nothing.
        if(rtmHelper != null && listener != null){
            rtmHelper.removeListener(listener);
        }
    }

    /**
     * Resolves a local path for the file on a background task; an empty or null path is reported
     * as MSG_SAVE_FILE_FAIL, otherwise the path string travels as the message object. Both
     * branches in handleMessage hide the loading state shown here.
     */
    public void saveFile(final String file){
        view.showLoading("保存中");
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFile(file);
                String path = FilePathResolver.resolveLocalPath(fileInfo);
                if (TextUtils.isEmpty(path)){
                    sendHandlerMessage(MSG_SAVE_FILE_FAIL, 0);
                    return;
                }
                sendHandlerMessage(MSG_SAVE_FILE_SUCCESS, path);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            // msg.obj is the resolved path string produced by saveFile.
            case MSG_SAVE_FILE_SUCCESS:
                view.hideLoading();
                view.showChatFailure((String) msg.obj);
                break;

            case MSG_SAVE_FILE_FAIL:
                view.hideLoading();
                view.showChatNoMessages();
                break;

            // The cast relies on every sender of this code putting an ArrayList of ChatMsgInfo in
            // msg.obj, as loadChatHistory does.
            case MSG_GET_CHAT_HISTORY:
                view.showChatMessages((ArrayList<ChatMsgInfo>) msg.obj);
                break;

            case MSG_GET_TEACHER_DETAIL:
                view.showChatTeacher((TeacherDetailInfo) msg.obj);
                break;

            case MSG_CONSUME_SUCCESS:
                view.showConsume((ConsumeInfo) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * 创建确认弹框
     */
    public void showConfirmDialog(BaseActivity activity){
        // Builds the consume-answer dialog so that the back key cannot cancel it but a touch
        // outside can; every button dismisses it, and only cancel also asks the view for the chat
        // loading state.
        dialog = new ActionDialog(activity, R.style.MsgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(false);
        dialog.setOutsideCancelable(true);
        dialog.setContentLayout(R.layout.dialog_consume_answer);

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_sure = dialog.findViewById(R.id.tv_sure);
        ImageView img_close = dialog.findViewById(R.id.img_close);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                view.showChatLoading();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Nothing happens on dismiss, so the nulling in dismissDialog is the only cleanup of the
        // field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public final void dismissDialog(){
        // The field is cleared only when the dialog is showing; a dialog that was built but never
        // shown keeps its reference.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 查询聊天记录
     */
    public void loadChatHistory(final String fromId, final int page, final int pageSize){
        // Reads one page from local storage on a background task and hands the list to
        // handleMessage as returned; page and pageSize go to ChatMsgManager.getChatMsgs without
        // changes.
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<ChatMsgInfo> chatMsgs = ChatMsgManager.getChatMsgs(page, pageSize, fromId);
                sendHandlerMessage(MSG_GET_CHAT_HISTORY, chatMsgs);
            }
        });
    }

    /**
     * 查询老师详情
     */
    public void loadTeacherDetail(String tearchId){
        // Success data reaches the view as TeacherDetailInfo. Errors carry the server text and
        // failures a fixed text, both under MSG_TOAST_VIEW.
        TeacherApi.loadTeacherInfo(tearchId, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                sendHandlerMessage(MSG_GET_TEACHER_DETAIL, data);
            }

            @Override
            public void onError(String error) {
                sendHandlerMessage(MSG_TOAST_VIEW, error);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(MSG_TOAST_VIEW, "获取信息失败");
            }
        });
    }

    /**
     * 增加问答
     */
    public void addQuestion(QuestionInfo info){
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Writes the decimal string of System.currentTimeMillis() into the caller's object
                // before the request, so the caller's QuestionInfo is changed too.
                info.start = System.currentTimeMillis()+"";
                ConsumeApi.addConsume(info, new ResultCallback2() {
                    @Override
                    public void onSuccess(Object data) {
                        sendHandlerMessage(MSG_CONSUME_SUCCESS, data);
                    }

                    @Override
                    public void onError(String error) {
                        sendHandlerMessage(MSG_TOAST_VIEW, error);
                    }

                    @Override
                    public void onFailure() {
                        sendHandlerMessage(MSG_TOAST_VIEW, "添加失败");
                    }
                });
            }
        });
    }

    /**
     * 聊天信息保存
     */
    public void saveChatMessage(final ChatMsgInfo msgInfo){
        // The save runs without a callback; nothing reports completion or failure back to the
        // view.
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                ChatMsgManager.saveChatMsg(msgInfo);
            }
        });
    }

    /**
     * 更新聊天记录
     */
    public void saveChatEntry(final String toUid, final String status) {
        // The update runs without a callback, like saveChatMessage; the view is not told the
        // outcome.
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                ChatMsgManager.updateChatMsg(toUid, status);
            }
        });
    }

    //聊天相关方法↓↓↓↓↓↓↓↓↓↓

    /**
     * 发送消息
     */
    public final void sendText(String peerId,String text, boolean offline, int position,boolean isLive) {
        LogUtils.error(text);
        // Each call creates a fresh message from the shared client; the text is also logged at
        // error level.
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(text);
        sendRtmMessage(peerId, message,offline,position,isLive);
    }

    public final void sendRtmMessage(final String peerId, final RtmMessage message, final boolean offline, final int position, final boolean isLive){
        LogUtils.error("发送"+(!offline? "在线" : "离线")+"消息");
        SendMessageOptions sendOptions = new SendMessageOptions();
        // When offline is true, the RTM service is asked to keep the message for a peer that is
        // not connected.
        sendOptions.enableOfflineMessaging = offline;
        //发送消息
        RtmClientManager.getInstance().getClient().sendMessageToPeer(peerId, message, sendOptions,new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                LogUtils.error("发送成功");
                view.setItemEnabled(position, isLive);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                final int errorCode = errorInfo.getErrorCode();
                LogUtils.error("发送失败"+errorCode);
                // Error code 4 is handled like a success and re-enables the item; any other code
                // marks the item selected instead. position and isLive pass through unchanged to
                // identify the row.
                if(errorCode != 4){
                    view.setItemSelected(position, isLive);

                } else {
                    view.setItemEnabled(position, isLive);
                }
            }
        });
    }

    /**
     * Static entry point that the Runnables in this package use to send through a given presenter.
     */
    public static void sendTextFrom(ChatPresenter presenter, String peerId, String text, boolean offline, int position, boolean isLive) {
        presenter.sendText(peerId,text,offline,position,isLive);
    }

    /**
     * 检查对等点是否在线
     */
    public void checkPeerOnline(final Context context, final String peerId, final String text, final int position, final boolean isLive){
        // The current user and the peer are queried together so the callback can test both in one
        // result map; if peerId equals the user id, the set holds a single entry.
        final HashSet<String> peerIds = new HashSet<>();
        final String userId = AccountHelper.getInstance().getCurrentUser().uid;
        // 同时查询本地用户与对等点的在线状态
        peerIds.add(userId);
        peerIds.add(peerId);
        RtmClientManager.getInstance().getClient().queryPeersOnlineStatus(peerIds, new OnlineStatusCallback(this, userId, context, peerId, text, position, isLive));
    }

    public class ChatListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            // The raw integers reach the view as labelled strings, "state:" and "reason:" followed
            // by the value.
            view.showChatNotice("state:" + state,"reason:" + reason);
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
            Log.e("IM","text:" + rtmMessage.getText() + ",peerId:" + peerId);
            // Only the text of an incoming peer message reaches the view; the image, file, media
            // progress, token and presence callbacks below do nothing.
            view.showChatTitle(rtmMessage.getText(), peerId);
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage fileMessage, String peerId) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long l) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {

        }
    }

}

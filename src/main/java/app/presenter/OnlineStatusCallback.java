/*
 * Receives the presence result from ChatPresenter.checkPeerOnline and decides how the pending text
 * is sent. If the current user is reported offline, it opens the login screen instead of sending.
 * Otherwise it posts a ResendInverted with the peer's status to the main thread; if the query
 * fails, it posts a ResendOffline instead.
 */
package app.presenter;

import android.content.Context;

import com.renvenia.student.activity.LoginRegisterActivity;

import app.util.AppUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.Map;

public class OnlineStatusCallback implements ResultCallback<Map<String, Boolean>> {
    /**
     * These fields hold a copy of the send request, which the posted Runnables read later.
     */
    public final ChatPresenter presenter;
    public final String userId;
    public final Context context;
    public final String peerId;
    public final String text;
    public final int position;
    public final boolean isLive;


    public OnlineStatusCallback(ChatPresenter presenter, String userId, Context context, String peerId, String text, int position, boolean isLive) {
        this.presenter = presenter;
        this.userId = userId;
        this.context = context;
        this.peerId = peerId;
        this.text = text;
        this.position = position;
        this.isLive = isLive;
    }

    @Override
    public void onSuccess(Map<String, Boolean> status) {
        // 如果本地用户不在线，返回登录界面
        if (!status.get(userId)) {
            LoginRegisterActivity.launchWithOptions(context,true);
            return;
        }
        // For example, true for the peer leads to an online send and false to an offline one,
        // because ResendInverted inverts the value.
        final boolean isPeerOnline = status.get(peerId);
        AppUtils.postToMainThread(new ResendInverted(this,isPeerOnline));
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        // 查询失败时按离线消息发送
        AppUtils.postToMainThread(new ResendOffline(this));
    }
}

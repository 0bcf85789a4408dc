/*
 * Sends and receives peer-to-peer text messages through the shared RtmClientManager client and
 * forwards the results to an RtmPeerCallback. attach must run first, because it stores that
 * callback in view2 and registers a ClientListener with the manager. Both send results and
 * incoming messages go through showMessage, which dereferences view2. A send reports an empty
 * string on success or the numeric error code as text on failure, both through onPeerLeft. An
 * incoming message's text goes to onPeerLeft and then to onPeerJoined, while the ChatEventListener
 * view only receives hideLoading from handleMessage.
 */
package app.chat.rtm;

import android.os.Message;

import app.base.Presenter;
import app.chat.listener.ChatEventListener;
import app.chat.rtc.RtmPeerCallback;
import app.chat.rtc2.RtmClientManager;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;

public class RtmChatPresenter extends Presenter<ChatEventListener> {
    public RtmPeerCallback view2;
    public RtmChatPresenter.ClientListener clientListener;
    public RtmClientManager rtmManager;


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ChatEventListener callback = null;
        // Messages that arrive before a view is set are dropped; otherwise every message code
        // hides the loading indicator.
        if (view == null) {
            return;
        }
        callback = (ChatEventListener) view;
        callback.hideLoading();
        int result = msg.what;
    }

    public RtmChatPresenter(ChatEventListener eventListener) {
        new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int count) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {

            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                String text = message.getText();
                String userId = fromMember.getUserId();
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {

            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {

            }
        };
        setView(eventListener);
    }


    public void attach(RtmPeerCallback callback) {
        // view2 is assigned before the listener is registered, so a message delivered to this
        // listener finds the callback already set.
        view2 = callback;

        rtmManager = RtmClientManager.getInstance();
        clientListener = new ClientListener();
        rtmManager.addListener(clientListener);

    }


    public void sendPeerMessage(final String content, String peerId) {
        final RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(content);
        RtmClientManager.getInstance().getClient().sendMessageToPeer(peerId, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dispatchMessage(RtmChatPresenter.this, "");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // The error code becomes its decimal string, for example code 1 becomes "1", which
                // the callback can tell apart from the empty string sent on success.
                int rc = errorInfo.getErrorCode();
                String str = "" + rc;
                dispatchMessage(RtmChatPresenter.this, str);
            }
        });

    }

    /**
     * Static route into showMessage used by the send callback and by ClientListener; the text is
     * forwarded unchanged.
     */
    public static void dispatchMessage(RtmChatPresenter presenter, String str) {
        presenter.showMessage(str);
    }

    public final void showMessage(String str) {
        view2.onPeerLeft(str);
    }

    public static RtmPeerCallback getView(RtmChatPresenter presenter) {
        return presenter.view2;
    }

    /**
     * An inner, non-static class, so its callbacks can reach the enclosing presenter and its
     * view2; only onMessageReceived acts, and the other events are ignored.
     */
    public class ClientListener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
            // peerId is not passed on: the callback sees only the text, first through onPeerLeft
            // and then through onPeerJoined.
            dispatchMessage(RtmChatPresenter.this, rtmMessage.getText());
            RtmChatPresenter.getView(RtmChatPresenter.this).onPeerJoined(rtmMessage.getText());
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }
    }
}

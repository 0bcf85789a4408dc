/*
 * Fetches live-room data through LiveRequests and hands the results to a LiveCallback view.
 * Network callbacks do not touch the view; they post a message code and payload through
 * sendHandlerMessage, and onHandleMessage dispatches it to the view. Room info posts 21025, a
 * comment list posts 21057, and both the error and the failure of the info request post 21041 with
 * a text. Sending a message, and errors while fetching comments, report nothing to the view.
 */
package openlive.presenter;

import android.os.Message;

import app.base.Presenter;
import app.net.ResultCallback2;
import app.live.api.LiveRequests;
import app.live.callback.LiveCallback;

import com.renvenia.unit.openlive.bean.LiveCommentInfo;
import com.renvenia.unit.openlive.bean.LiveInfoBean;
import com.renvenia.unit.openlive.bean.MessageBean;

public class LiveRoomPresenter extends Presenter<LiveCallback> {

    public LiveRoomPresenter(LiveCallback liveCallback) {
        setView(liveCallback);
    }

    /**
     * Both onError and onFailure map to 21041, so the view sees a single failure path; onFailure
     * sends a fixed user-facing text instead of a server message.
     */
    public void loadLiveInfo(String roomId) {
        LiveRequests.requestToken(roomId, new ResultCallback2() {
            @Override
            public void onError(String errInfo) {
                postError(LiveRoomPresenter.this, 21041, errInfo);
            }

            @Override
            public void onSuccess(Object liveInfo) {
                postLiveInfo(LiveRoomPresenter.this, 21025, liveInfo);
            }

            @Override
            public void onFailure() {
                postFailure(LiveRoomPresenter.this, 21041, "参数获取失败，请退出重试");
            }
        });
    }

    public void sendMessage(MessageBean messageBean, String roomName) {
        LiveRequests.sendMessage(messageBean, roomName, new ResultCallback2() {
            @Override
            public void onError(String errInfo) {

            }

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void loadComments(String roomId) {
        LiveRequests.fetchMessages(roomId, new ResultCallback2() {
            @Override
            public void onError(String errInfo) {

            }

            @Override
            public void onSuccess(Object commentList) {
                postComment(LiveRoomPresenter.this, 21057, commentList);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Read once into a local, and the message is dropped if no view is attached. Payload casts
        // must match what was posted: LiveInfoBean for 21025, LiveCommentInfo for 21057, String
        // for 21041.
        LiveCallback callback = view;
        if (callback == null)
            return;
        switch (msg.what) {
            // live info loaded
            case 21025:
                callback.onLiveInfo((LiveInfoBean) msg.obj);
                break;
            // comments refreshed
            case 21057:
                callback.onCommentInfo((LiveCommentInfo) msg.obj);
                break;
            // request failed
            case 21041:
                callback.onFailure((String) msg.obj);
                break;
        }
    }

    /**
     * The four post helpers are identical: each forwards the code and payload to
     * sendHandlerMessage, and only the names differ.
     */
    public static void postLiveInfo(LiveRoomPresenter Presenter, int messageId, Object object) {
        Presenter.sendHandlerMessage(messageId, object);
    }

    public static void postError(LiveRoomPresenter Presenter, int messageId, Object object) {
        Presenter.sendHandlerMessage(messageId, object);
    }

    public static void postFailure(LiveRoomPresenter Presenter, int messageId, Object object) {
        Presenter.sendHandlerMessage(messageId, object);
    }

    public static void postComment(LiveRoomPresenter Presenter, int messageId, Object object) {
        Presenter.sendHandlerMessage(messageId, object);
    }
}

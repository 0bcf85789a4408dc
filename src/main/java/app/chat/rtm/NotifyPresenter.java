/*
 * Submits user feedback through FeedbackApi and reports the outcome to a ChatFinishListener
 * through the presenter's message handler. Each of startRequest's callbacks posts a message code
 * to the presenter. handleMessage then reacts only to the success code 8977, by hiding loading and
 * calling onFinished.
 */
package app.chat.rtm;

import android.os.Message;

import com.renvenia.unit.BaseAppApplication;

import app.api.FeedbackApi;
import app.base.Presenter;
import app.chat.listener.ChatFinishListener;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class NotifyPresenter extends Presenter<ChatFinishListener> {

    public NotifyPresenter(ChatFinishListener finishListener) {
        setView(finishListener);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ChatFinishListener callback = null;
        // Error and failure results arrive as -101, which falls through here, so the listener gets
        // nothing beyond what super.handleMessage does.
        if (msg.what == 8977) {
            callback = (ChatFinishListener) view;
            callback.hideLoading();
            callback.onFinished();
        }
    }

    public void startRequest(String content, ArrayList<String> images, String contact) {
        FeedbackApi.submitFeedback(BaseAppApplication.getInstance().getCurrentApp(), content, images, contact, new ResultCallback2() {
            @Override
            public void onError(String block) {
                postErrorMessage(NotifyPresenter.this, -101, block);
            }

            @Override
            public void onSuccess(Object obj) {
                postSuccess(NotifyPresenter.this, 8977, null);
            }

            @Override
            public void onFailure() {
                postCancelled(NotifyPresenter.this, -101, "");
            }
        });
    }

    /**
     * The three post helpers have the same body: each hands what and object to sendHandlerMessage,
     * so only the code the caller picks tells them apart.
     */
    public static void postSuccess(NotifyPresenter presenter, int what, Object object) {
        presenter.sendHandlerMessage(what, object);
    }

    public static void postErrorMessage(NotifyPresenter presenter, int what, Object object) {
        presenter.sendHandlerMessage(what, object);
    }

    public static void postCancelled(NotifyPresenter presenter, int what, Object object) {
        presenter.sendHandlerMessage(what, object);
    }
}

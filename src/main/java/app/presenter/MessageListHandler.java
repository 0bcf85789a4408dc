/*
 * Loads one page of answer details through ConsumeApi and passes it to the view. Success sends
 * code 21505 with the data; error and failure send -101 with the error text or an empty string.
 */
package app.presenter;

import android.os.Message;

import app.api.ConsumeApi;
import app.base.Presenter;
import app.contract.AnswerDetailView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class MessageListHandler  extends Presenter<AnswerDetailView> {


    public MessageListHandler(AnswerDetailView view) {
        setView(view);
    }

    public static void relayListResult(MessageListHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }

    public static void relayListError(MessageListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }
    public static void relayListEmpty(MessageListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once a view is set, hideLoading runs for every message, including -101, which has no
        // case below. An error therefore ends the loading state without showing anything else.
        if(view == null)return;
        view.hideLoading();
        switch (msg.what) {
            case 21505:
                view.showAnswerDetails((ArrayList) msg.obj);
                break;
        }
    }

    /**
     * pageNo and limit are passed unchanged. handleMessage casts the success data to ArrayList.
     */
    public void fetchMessageList(int pageNo, int limit) {
        ConsumeApi.getAnswerDetailList(pageNo, limit, new ResultCallback2() {

            @Override
            public void onError(String  error) {

                relayListError(MessageListHandler.this, -101, error);
            }

            @Override
            public void onSuccess(Object data) {
                relayListResult(MessageListHandler.this, 21505, data);
            }

            @Override
            public void onFailure() {
                relayListEmpty(MessageListHandler.this, -101, "");
            }
        });
    }


}

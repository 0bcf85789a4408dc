/*
 * Drives a sign-in screen with three IntegralApi requests: sign info, the check-in itself and the
 * task list. Each is answered with its own success code that handleMessage turns into a view call.
 * All error and failure paths post -101 with a string, which the switch does not handle. The
 * check-in success carries no data to the view and only triggers showSignEmpty.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.SignInfo;

import app.api.IntegralApi;
import app.base.Presenter;
import app.contract.SignView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class SignInPresenter extends Presenter<SignView> {
    public SignInPresenter(SignView view) {
        setView(view);

    }

    // Static forwarders used by the request callbacks to post a result code and payload.
    public static void deliverSignInfoResult(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSignInfoError(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSignInfoFailure(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverCheckInResult(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverCheckInError(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverCheckInFailure(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverRecordsResult(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverRecordsError(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverRecordsFailure(SignInPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    /**
     * view must still be set when any of the three success codes arrives, since the switch calls
     * it without a null check.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // The payload is cast to SignInfo, so getSignInfo must return that type.
            case 24836:
                view.showSignInfo((SignInfo) message.obj);
                break;
            // The extra cast to SignView matches the declared view type and changes nothing; the
            // payload must be a list.
            case 24835:
                ((SignView) view).showTaskList((ArrayList) message.obj);
                break;
            // Posted by checkIn; the response payload is never read.
            case 24834:
                view.showSignEmpty();
                break;

        }

    }

    /**
     * 获取签到信息
     */
    public void loadSignInfo() {
        // Errors forward the server text and failures post a fixed message, both under -101.
        IntegralApi.getSignInfo(new ResultCallback2() {
            @Override
            public void onError(String error) {
                deliverSignInfoError(SignInPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                deliverSignInfoResult(SignInPresenter.this, 24836, result);
            }

            @Override
            public void onFailure() {
                deliverSignInfoFailure(SignInPresenter.this, -101, "签到失败");
            }
        });
    }

    /**
     * 签到
     */
    public void checkIn() {
        // Success is posted as 24834 and, through handleMessage, becomes showSignEmpty rather than
        // a refreshed sign record.
        IntegralApi.signIn(new ResultCallback2() {
            @Override
            public void onError(String error) {
                deliverCheckInError(SignInPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                deliverCheckInResult(SignInPresenter.this, 24834, result);
            }

            @Override
            public void onFailure() {
                deliverCheckInFailure(SignInPresenter.this, -101, "签到失败");
            }
        });
    }

    /**
     * 获取签到列表
     */
    public void loadRecords() {
        // The task list arrives under 24835 and is shown whole; this request takes no paging
        // arguments.
        IntegralApi.getTaskList(new ResultCallback2() {
            @Override
            public void onError(String error) {
                deliverRecordsError(SignInPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                deliverRecordsResult(SignInPresenter.this, 24835, result);
            }

            @Override
            public void onFailure() {
                deliverRecordsFailure(SignInPresenter.this, -101, "加载失败");
            }
        });
    }

}

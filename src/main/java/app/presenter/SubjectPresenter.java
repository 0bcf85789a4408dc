/*
 * Loads banners and "answer" subjects through HomeApi and turns each result code into a
 * BannerSubjectView call in handleMessage. Banners post 4099 only on success, because their
 * failure callbacks are empty. Subjects post 4098 on success, or -101 with a text on failure,
 * which is shown through showBannerError.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.api.HomeApi;
import app.base.Presenter;
import app.contract.BannerSubjectView;
import app.net.ResultCallback2;

public class SubjectPresenter extends Presenter<BannerSubjectView> {
    public SubjectPresenter(BannerSubjectView view) {
        super();
        setView(view);
    }

    /**
     * Fetches the banner list. onFailure and onError post nothing, so a failed request leaves the
     * view without any update.
     */
    public void loadSubjects() {
        HomeApi.getBannerList(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postSubjectsResult(4099, data);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String text) {
            }
        });
    }

    /**
     * Success posts 4098; failure and error both post -101 with a message text.
     */
    public void loadAnswers() {
        HomeApi.getSubjectList("answer", new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postAnswersResult(4098, data);
            }

            @Override
            public void onFailure() {
                postAnswersFailure(-101, "获取科目失败");
            }

            @Override
            public void onError(String text) {
                postAnswersError(-101, text);
            }
        });
    }

    /**
     * Each post* helper forwards its code and payload unchanged to sendHandlerMessage.
     */
    void postAnswersResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postAnswersError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postAnswersFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubjectsResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Without a view, results are dropped after super.handleMessage has run.
        if (view == null) {
            return;
        }
        switch (msg.what) {
            // Both senders of -101 in this class pass a String, which this cast relies on.
            case -101: {
                String text = (String) msg.obj;
                view.showBannerError(text);
                break;
            }
            case 4098: {
                ArrayList subjectInfos = (ArrayList) msg.obj;
                view.showBannerSubjects(subjectInfos);
                break;
            }
            // Banners and subjects arrive as the same raw ArrayList type and are told apart only
            // by their code, 4099 versus 4098.
            case 4099: {
                ArrayList subjectInfos = (ArrayList) msg.obj;
                view.showBanners(subjectInfos);
                break;
            }
        }
    }
}

/*
 * Submits comment replies and pages through a comment's replies with CourseApi2, posting each
 * outcome as a code that handleMessage turns into a view call. A loaded page (29297) goes to
 * showKnowledgeCommentList and a successful submit (25089) calls hideKnowledgeComments. The error
 * codes 25105 and 29313 have no case, so failures produce no view call here.
 */
package app.presenter;

import android.os.Message;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.KnowledgeCommentView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class CoursePresenter extends Presenter<KnowledgeCommentView> {
    public CoursePresenter(KnowledgeCommentView commentView) {
        setView(commentView);

    }

    // Static forwarders used by the request callbacks to post a result code and payload.
    public static void deliverQueryResult(CoursePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverQueryError(CoursePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverQueryFailure(CoursePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSubmitResult(CoursePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSubmitError(CoursePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSubmitFailure(CoursePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    /**
     * Returns before the switch once the view is null, so results that arrive after that are
     * dropped.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) return;

        switch (message.what) {
            case 29297:
                view.showKnowledgeCommentList((ArrayList) message.obj);
                break;
            // The submit response payload is ignored; success alone triggers the view change.
            case 25089:
                view.hideKnowledgeComments();
                break;
        }

    }

    public void submitForm(String userId, String courseId, String text, String chooseId) {
        // chooseId goes to the API unchanged alongside the reply text; errors carry the server
        // message and failures a fixed string, both under 25105.
        CourseApi2.addCommentReply(userId, courseId, text, chooseId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverSubmitError(CoursePresenter.this, 25105, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverSubmitResult(CoursePresenter.this, 25089, result);
            }

            @Override
            public void onFailure() {
                deliverSubmitFailure(CoursePresenter.this, 25105, "获取失败");
            }
        });
    }

    public void loadQuery(String commentId, int page, int pageSize, String chooseId) {
        // page and pageSize go straight to the request with no bounds check, so the caller decides
        // paging; each success is one page posted whole to the view.
        CourseApi2.getCommentReplies(commentId, page, pageSize, chooseId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverQueryError(CoursePresenter.this, 29313, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverQueryResult(CoursePresenter.this, 29297, result);
            }

            @Override
            public void onFailure() {
                deliverQueryFailure(CoursePresenter.this, 29313, "获取失败");
            }
        });
    }
}

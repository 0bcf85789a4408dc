/*
 * Loads one lesson's detail through CourseApi2.getCourseCategory and hands the result to the view
 * by code: 17457 carries a LessonDetailEntity to showLessonDetail, and 17473 carries a String to
 * showLessonError.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.LessonDetailEntity;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.LessonDetailView;
import app.net.ResultCallback2;

public class LessonDetailPresenter extends Presenter<LessonDetailView> {
    public LessonDetailPresenter(LessonDetailView detailView) {
        setView(detailView);
    }

    // Static forwarders used by the request callbacks to post a result code and payload.
    public static void deliverDetailResult(LessonDetailPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverDetailError(LessonDetailPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverDetailFailure(LessonDetailPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    /**
     * KnowledgePresenter uses the same two numbers with other meanings; here both are handled, and
     * nothing reaches the view once it is null.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) return;
        switch (message.what) {
            case 17473:
                view.showLessonError((String) message.obj);
                break;
            case 17457:
                view.showLessonDetail((LessonDetailEntity) message.obj);
                break;

        }

    }

    public void loadDetail(String id) {
        // The success payload is passed on as received, so getCourseCategory must return a
        // LessonDetailEntity or the cast in handleMessage throws.
        CourseApi2.getCourseCategory(id, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                // onError passes the server message and onFailure supplies fixed text, which keeps
                // the String cast valid.
                deliverDetailError(LessonDetailPresenter.this, 17473, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverDetailResult(LessonDetailPresenter.this, 17457, result);
            }

            @Override
            public void onFailure() {
                deliverDetailFailure(LessonDetailPresenter.this, 17473, "获取失败");
            }
        });
    }
}

/*
 * Fetches a live course's detail and enrolls in it through CourseApi2, turning each network
 * outcome into a message id plus payload that handleMessage later routes to a
 * LiveLessonsDetailView. A successful detail call carries id 0x4451, and its payload is cast to
 * LiveLessonsDetailInfo. A successful enrollment carries 0x4453, which only calls showLoading.
 * Error and failure paths carry -0x65 with a message string, which this class's switch does not
 * handle itself; the static relay methods all forward to sendHandlerMessage unchanged, so only
 * their names differ.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.LiveLessonsDetailInfo;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.LiveLessonsDetailView;
import app.net.ResultCallback2;

public class LiveLessonsPresenter extends Presenter<LiveLessonsDetailView> {

    public LiveLessonsPresenter(LiveLessonsDetailView view) {
        setView(view);
    }

    public void loadLessonDetail(String courseId) {
        CourseApi2.getLiveDetail(courseId, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                // The id must match the 0x4451 case in handleMessage, which casts obj to
                // LiveLessonsDetailInfo; any other payload type would throw ClassCastException
                // there.
                relayLessonDetail(LiveLessonsPresenter.this, 0x4451, obj);
            }

            @Override
            public void onError(String msg) {
                relayLessonDetailError(LiveLessonsPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                // onFailure receives no text from the callback, so a fixed message is supplied to
                // keep the payload a String, as in onError.
                relayLessonDetailFailure(LiveLessonsPresenter.this, -0x65, "获取失败");
            }
        });
    }

    public void enroll(String courseId) {
        CourseApi2.addLiveEnlist(courseId, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                relayEnrolled(LiveLessonsPresenter.this, 0x4453, obj);
            }

            @Override
            public void onError(String msg) {
                relayEnrollError(LiveLessonsPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayEnrollFailure(LiveLessonsPresenter.this, -0x65, "报名失败");
            }
        });
    }

    // Handler
    // --------------------

    @Override
    public void handleMessage(Message msg) {
        // The base handler runs first for every id, including the -0x65 ids that this switch
        // leaves to its default branch.
        super.handleMessage(msg);

        // Messages handled after the view has been cleared are dropped rather than calling methods
        // on null.
        if (view == null)
            return;

        switch (msg.what) {
            case 0x4451: {
                view.showLiveLessonsDetail((LiveLessonsDetailInfo) msg.obj);
                break;
            }
            case 0x4453: {
                // The enrollment result in obj is not read; only the id selects this case.
                view.showLoading();
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relayLessonDetail(LiveLessonsPresenter presenter,
                                         int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLessonDetailError(LiveLessonsPresenter presenter,
                                              int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLessonDetailFailure(LiveLessonsPresenter presenter,
                                                int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayEnrolled(LiveLessonsPresenter presenter,
                                     int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayEnrollError(LiveLessonsPresenter presenter,
                                        int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayEnrollFailure(LiveLessonsPresenter presenter,
                                          int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }
}

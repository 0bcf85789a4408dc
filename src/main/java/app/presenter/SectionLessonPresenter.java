/*
 * Loads a course's sections page by page and records viewing progress, both through CourseApi2,
 * then routes each outcome to a SectionLessonView. Errors here get their own ids and reach the
 * view. Loading uses 0x4141 for success and 0x4103 for an error string, while progress uses 0x4451
 * for success and 0x4452 for an error string. The relay methods all forward to sendHandlerMessage
 * and differ only in name.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.SectionLessonEntity;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.SectionLessonView;
import app.net.ResultCallback2;

public class SectionLessonPresenter extends Presenter<SectionLessonView> {

    public SectionLessonPresenter(SectionLessonView view) {
        setView(view);
    }

    /**
     * offset arrives as a String and limit as an int, and both are passed to getCourseDetail as
     * given.
     */
    public void loadSections(String courseId, String offset, int limit) {
        CourseApi2.getCourseDetail(courseId, offset, limit, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                relaySectionLessons(SectionLessonPresenter.this, 0x4141, obj);
            }

            @Override
            public void onError(String msg) {
                relayLessonError(SectionLessonPresenter.this, 0x4103, msg);
            }

            @Override
            public void onFailure() {
                // Uses 0x4103, like onError, so the fixed text reaches showSectionError.
                relayLessonFailure(SectionLessonPresenter.this, 0x4103, "获取失败");
            }
        });
    }

    /**
     * Sends the course, chapter and section ids to recordCourseProgress; the reply payload is not
     * used by the view.
     */
    public void updateSection(String courseId, String chapterId, String sectionId) {
        CourseApi2.recordCourseProgress(courseId, chapterId, sectionId, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                // 0x4451 belongs to this class's own switch, where it calls showSectionEmpty; each
                // presenter reads the same number through its own handleMessage.
                relayUpdated(SectionLessonPresenter.this, 0x4451, obj);
            }

            @Override
            public void onError(String msg) {
                relayUpdateError(SectionLessonPresenter.this, 0x4452, msg);
            }

            @Override
            public void onFailure() {
                relayUpdateFailure(SectionLessonPresenter.this, 0x4452, "更新失败");
            }
        });
    }

    // Handler
    // --------------------

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once the view is cleared, late results are dropped.
        if (view == null)
            return;

        switch (msg.what) {
            case 0x4141: {
                view.showSectionLesson((SectionLessonEntity) msg.obj);
                break;
            }
            case 0x4103: {
                view.showSectionError((String) msg.obj);
                break;
            }
            case 0x4451: {
                view.showSectionEmpty();
                break;
            }
            case 0x4452: {
                // As the switch is written, the String from a progress error goes to
                // showSectionTitle.
                view.showSectionTitle((String) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relaySectionLessons(SectionLessonPresenter presenter,
                                           int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLessonError(SectionLessonPresenter presenter,
                                        int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLessonFailure(SectionLessonPresenter presenter,
                                          int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayUpdated(SectionLessonPresenter presenter,
                                    int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayUpdateError(SectionLessonPresenter presenter,
                                        int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayUpdateFailure(SectionLessonPresenter presenter,
                                          int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }
}

/*
 * Fetches teacher pages for a cid and records questions through ConsumeApi, casting each payload
 * to the type its view call expects. Teacher pages arrive as TeacherListInfo, recorded questions
 * as ConsumeInfo, and list errors as a String. Question errors use -0x65 instead, which falls to
 * the default branch after the base handler runs. addQuestion stamps the question's start time
 * inside a background task before the request.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherListInfo;

import app.api.ConsumeApi;
import app.api.TeacherApi;
import app.base.Presenter;
import app.contract.ConsumeListView;
import app.net.ResultCallback2;
import app.util.BackgroundTasks;

/**
 * Presenter for the teacher list and for registering a question. Ids 0x4101 to 0x4103 are routed
 * to the view by handleMessage.
 */
public class TeacherListPresenter extends Presenter<ConsumeListView> {

    public TeacherListPresenter(ConsumeListView view) {
        setView(view);
    }

    public void loadTeachers(String cid, int pageNum, int pageSize) {
        // cid, pageNum and pageSize go to loadTeacherList unchanged.
        TeacherApi.loadTeacherList(cid, pageNum, pageSize, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                relayTeacherList(TeacherListPresenter.this, 0x4101, obj);
            }

            @Override
            public void onError(String msg) {
                relayTeacherListError(TeacherListPresenter.this, 0x4103, msg);
            }

            @Override
            public void onFailure() {
                // Failure shares 0x4103 with onError, so both reach showConsumeFailure as a
                // String.
                relayTeacherListFailure(TeacherListPresenter.this, 0x4103, "获取失败");
            }
        });
    }

    public void sendFeedback(String oid, String msg) {
        TeacherApi.submitFeedback(oid, msg, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void addQuestion(final QuestionInfo info) {

        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {

                // Overwrites start on the caller's QuestionInfo with the current milliseconds as
                // text before sending, so the shared object is modified.
                info.start = System.currentTimeMillis() + "";

                ConsumeApi.addConsume(info, new ResultCallback2() {
                    @Override
                    public void onSuccess(Object obj) {
                        // For 0x4102, handleMessage hides loading and passes obj to
                        // showConsumeList as ConsumeInfo.
                        relayConsume(TeacherListPresenter.this, 0x4102, obj);
                    }

                    @Override
                    public void onError(String msg) {
                        // -0x65 has no case in this class's switch, so only super.handleMessage
                        // sees it.
                        relayConsumeError(TeacherListPresenter.this, -0x65, msg);
                    }

                    @Override
                    public void onFailure() {
                        relayConsumeFailure(TeacherListPresenter.this, -0x65, "添加失败");
                    }
                });
            }
        });
    }

    // Handler
    // --------------------

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Late messages are dropped after the view has been cleared.
        if (view == null)
            return;

        switch (msg.what) {
            case 0x4101: {
                view.showTeacherChoices((TeacherListInfo) msg.obj);
                break;
            }
            case 0x4102: {
                // Only the question result hides loading; the list cases leave the indicator as it
                // is.
                view.hideLoading();
                view.showConsumeList((ConsumeInfo) msg.obj);
                break;
            }
            case 0x4103: {
                view.showConsumeFailure((String) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relayTeacherList(TeacherListPresenter presenter,
                                        int msgId, Object obj) {
        // All six relays forward to sendHandlerMessage unchanged and differ only in name.
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayTeacherListError(TeacherListPresenter presenter,
                                             int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayTeacherListFailure(TeacherListPresenter presenter,
                                               int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayConsume(TeacherListPresenter presenter,
                                    int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayConsumeError(TeacherListPresenter presenter,
                                         int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayConsumeFailure(TeacherListPresenter presenter,
                                           int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }
}

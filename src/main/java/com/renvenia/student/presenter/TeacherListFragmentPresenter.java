/*
 * Runs two requests and hands their results to the attached ITeacherListView on the main thread.
 * Each callback posts a Message with sendMainHandlerMessage, and processMainHandleMessage
 * dispatches it by its what code. Errors are posted as msg_what_api_request_error with a text. A
 * failed list fetch also posts MSG_GET_LIST with null, so the view can end its refresh.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.model.manager.TeacherManager;
import com.renvenia.student.interfaceview.ITeacherListView;

import java.util.ArrayList;

/**
 * The older question flow's teacher list: one page of a subject's teachers, and the question
 * asked of one of them (the "before" step of a call).
 */
public class TeacherListFragmentPresenter extends BasePresenter<ITeacherListView> {
    /**
     * This presenter's own message codes; they travel through the same handler as the base class's
     * msg_what_api_request_error.
     */
    private static final int MSG_GET_LIST = 0x5201;
    private static final int MSG_ADD_QUESTION_SUCCESS = 0x5202;

    public TeacherListFragmentPresenter(ITeacherListView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // The base class sees every message first. Delivery is skipped when no view is attached,
        // since callbacks can post after the view has gone.
        super.processMainHandleMessage(msg);
        if (mvpView == null) {
            return;
        }
        switch (msg.what) {
            case MSG_GET_LIST:
                // null after a failure: the list keeps its rows and stops refreshing.
                mvpView.getTeacherListSuccess((ArrayList<TeacherInfo>) msg.obj);
                break;
            case MSG_ADD_QUESTION_SUCCESS:
                mvpView.getConsumeInfoSuccess((ConsumeInfo) msg.obj);
                break;
            default:
                break;
        }
    }

    public void getTeacherList(String sid, int page, int size) {
        TeacherManager.getTeacherList(sid, page, size, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // processMainHandleMessage casts data to ArrayList<TeacherInfo>, so the manager
                // must deliver that type.
                sendMainHandlerMessage(MSG_GET_LIST, data);
            }

            @Override
            public void onResponseError(String msg) {
                // Posted in this order, so the view gets the error text before the null list that
                // stops its refresh.
                sendMainHandlerMessage(msg_what_api_request_error, msg);
                sendMainHandlerMessage(MSG_GET_LIST, null);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "获取老师列表失败");
                sendMainHandlerMessage(MSG_GET_LIST, null);
            }
        });
    }

    /**
     * ConsumeManager.addQuestion waits for the reply, so it runs off the main thread.
     */
    public void addQuestion(final QuestionInfo questionInfo) {
        // The dialog opens before the background task starts. Success arrives through
        // getConsumeInfoSuccess, while either error path posts only an error message, with no
        // result message.
        mvpView.showLoading("连线中");
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ConsumeManager.addQuestion(questionInfo, new IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        sendMainHandlerMessage(MSG_ADD_QUESTION_SUCCESS, data);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        sendMainHandlerMessage(msg_what_api_request_error, msg);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(msg_what_api_request_error, "连线失败");
                    }
                });
            }
        });
    }
}

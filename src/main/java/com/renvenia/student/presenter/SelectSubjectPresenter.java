/*
 * Fetches the subject list through QuestionManager and hands it to the view on the main handler.
 * Failures post -101.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.manager.QuestionManager;
import com.renvenia.student.interfaceview.ISelectSubjectView;

import java.util.ArrayList;

public class SelectSubjectPresenter extends BasePresenter<ISelectSubjectView> {
    private static final int MSG_GET_LIST_SUCCESS = 12545;

    public SelectSubjectPresenter(ISelectSubjectView iSelectSubjectView) {
        attachView(iSelectSubjectView);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // A detached view ends handling here. Otherwise loading is hidden for every message, and
        // only the success code passes the list on.
        if (mvpView == null) {
            return;
        }

        mvpView.hideLoading();

        if (msg.what == MSG_GET_LIST_SUCCESS) {
            ((ISelectSubjectView) mvpView).getSubjectListSuccess((ArrayList) msg.obj);
        }
    }

    /**
     * Shows loading before the request, so the view must be attached when this is called.
     */
    public void getSubjectList() {
        mvpView.showLoading("加载中");
        QuestionManager.getSubjectList(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_GET_LIST_SUCCESS, data);
            }

            @Override
            public void onResponseError(String message) {
                sendMainHandlerMessage(-101, message);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取失败");
            }
        });
    }
}

/*
 * Fetches the question types for a subject through QuestionManager and delivers the list to the
 * view on the main handler. Failures post -101 instead.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.manager.QuestionManager;
import com.renvenia.student.interfaceview.ISelectQuestionTypeView;

import java.util.ArrayList;

public class SelectQuestionTypePresenter extends BasePresenter<ISelectQuestionTypeView> {
    private static final int MSG_GET_LIST_SUCCESS = 12801;

    public SelectQuestionTypePresenter(ISelectQuestionTypeView iSelectQuestionTypeView) {
        attachView(iSelectQuestionTypeView);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);

        // A detached view ends handling here. Otherwise loading is hidden for every message, and
        // only the success code delivers the list.
        if(mvpView==null)return;

        mvpView.hideLoading();

        if(msg.what==MSG_GET_LIST_SUCCESS){
            ((ISelectQuestionTypeView)mvpView).getTypeList((ArrayList)msg.obj);
        }
    }

    /**
     * Shows loading before the request, so the view must be attached when this is called.
     */
    public void getTypeList(String subject) {
        mvpView.showLoading("加载中");
        QuestionManager.getTypeList(subject, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_GET_LIST_SUCCESS,data);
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

/*
 * Loads one page of HistoryListInfo for a subject through ConsumeManager and passes it to the view
 * from the handler. Success posts MSG_GET_LIST_SUCCESS with the list, while response errors and
 * failures post -101 with a message.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.student.interfaceview.IHistoryQuestionView;

import java.util.ArrayList;

public class HistoryQuestionPresenter extends BasePresenter<IHistoryQuestionView> {

    private static final int MSG_GET_LIST_SUCCESS = 0x5101;

    public HistoryQuestionPresenter(IHistoryQuestionView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Hidden for every code, before dispatch, although getHistoryList itself shows no loading.
        mvpView.hideLoading();
        if (msg.what == MSG_GET_LIST_SUCCESS) {
            // The cast relies on ConsumeManager delivering an ArrayList; an obj of any other class
            // throws ClassCastException here.
            mvpView.getHistoryListSuccess((ArrayList<HistoryListInfo>) msg.obj);
        } else if (msg.what == -101) {
            // A failed load ends as an empty result, so the screen stops waiting for a page.
            mvpView.getHistoryListSuccess(null);
        }
    }

    public void getHistoryList(int index, int subjectId) {
        ConsumeManager.getHistoryConsume(index, subjectId, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(MSG_GET_LIST_SUCCESS, obj);
            }

            @Override
            public void onResponseError(String err) {
                sendMainHandlerMessage(-101, err);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取失败");
            }
        });
    }
}

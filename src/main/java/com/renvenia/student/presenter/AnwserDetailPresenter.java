/*
 * Fetches one page of AnwserDetailListInfo for a subject through ConsumeManager and hands it to
 * the view on the handler. Success posts MSG_GET_LIST_SUCCESS with the list; response errors and
 * failures post -101 with a message, which this class passes only to the base handler.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.student.interfaceview.IAnwserDetailView;

import java.util.ArrayList;

public class AnwserDetailPresenter extends BasePresenter<IAnwserDetailView> {

    private static final int MSG_GET_LIST_SUCCESS = 0x5101;

    public AnwserDetailPresenter(IAnwserDetailView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Loading is hidden only on success; the -101 path is left to the base class, and
        // getAnwserDetailList itself shows no loading.
        if (msg.what == MSG_GET_LIST_SUCCESS) {
            mvpView.hideLoading();
            mvpView.getAnwserDetailListSuccess((ArrayList<AnwserDetailListInfo>) msg.obj);
        }
    }

    public void getAnwserDetailList(int index, int subjectId) {
        ConsumeManager.getAnwserConsume(index, subjectId, new IApiRequestCallback() {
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

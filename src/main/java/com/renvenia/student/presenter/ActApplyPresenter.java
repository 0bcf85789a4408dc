/*
 * Loads an ActInfo and submits an apply request through ActManager, relaying each result to an
 * IActApplyView. Both requests show a loading message first; their network callbacks post a code
 * with a payload through sendMainHandlerMessage, and processMainHandleMessage later hides the
 * loading and dispatches on that code. Info-load failures post -101, which this switch leaves to
 * the base class, while apply failures get their own code so the view receives the error text
 * through applyFail.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.ActInfo;
import com.renvenia.model.manager.ActManager;
import com.renvenia.student.interfaceview.IActApplyView;

import java.util.HashMap;

public class ActApplyPresenter extends BasePresenter<IActApplyView> {

    /**
     * Handler codes that select the dispatch branch; they have to differ from each other and from
     * -101, or results would reach the wrong callback.
     */
    private static final int MSG_GET_INFO_SUCCESS = 0x3101;
    private static final int MSG_POST_APPLY_SUCCESS = 0x3103;
    private static final int MSG_POST_APPLY_FAIL = 0x3104;

    public ActApplyPresenter(IActApplyView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Runs for every code, -101 included, so the loading shown by either request is cleared
        // whichever way it ends.
        mvpView.hideLoading();
        switch (msg.what) {
            case MSG_GET_INFO_SUCCESS:
                mvpView.getActInfoSuccess((ActInfo) msg.obj);
                break;
            case MSG_POST_APPLY_SUCCESS:
                mvpView.applySuccess();
                break;
            case MSG_POST_APPLY_FAIL:
                mvpView.applyFail((String) msg.obj);
                break;
        }
    }

    public void getActInfo() {
        mvpView.showLoading("加载中");
        ActManager.getActInfo(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(MSG_GET_INFO_SUCCESS, obj);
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

    public void apply(HashMap<String, String> param) {
        mvpView.showLoading("加载中");
        ActManager.actApply(param, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(MSG_POST_APPLY_SUCCESS, obj);
            }

            @Override
            public void onResponseError(String err) {
                sendMainHandlerMessage(MSG_POST_APPLY_FAIL, err);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(MSG_POST_APPLY_FAIL, "请求失败");
            }
        });
    }
}

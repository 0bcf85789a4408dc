/*
 * Fetches the report subject list through ReportManager and hands it to the view as
 * getReportSuccess once it reaches processMainHandleMessage; errors post code -101 with a message.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.manager.ReportManager;
import com.renvenia.student.interfaceview.IReportFragmentView;

import java.util.ArrayList;

public class MainReportFragmentPresenter extends BasePresenter<IReportFragmentView> {

    private static final int MSG_GET_REPORT_SUCCESS = 0x1021;

    public MainReportFragmentPresenter(IReportFragmentView view) {
        super.attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case MSG_GET_REPORT_SUCCESS:
                // Raw ArrayList cast, so the element type is whatever getReportSubjectList
                // returned.
                mvpView.getReportSuccess((ArrayList) msg.obj);
                break;
            default:
                break;
        }
    }

    public void getReportData() {
        ReportManager.getReportSubjectList(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null list posts nothing, so the view is not called at all.
                if(result == null)
                    return;
                sendMainHandlerMessage(MSG_GET_REPORT_SUCCESS, result);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取信息失败");
            }
        });
    }
}

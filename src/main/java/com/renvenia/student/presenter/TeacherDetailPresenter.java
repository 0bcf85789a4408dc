/*
 * Loads a teacher's details and student comments for the teacher detail screen, submits a
 * question, and shows two tip dialogs. Each request posts its result through
 * sendMainHandlerMessage. processMainHandleMessage then hides the loading indicator, casts the
 * success object and passes it to the matching view callback. The close-send and over-time dialogs
 * each have their own field, so dismissing one never touches the other, and onDestory closes both.
 */
package com.renvenia.student.presenter;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.model.manager.TeacherManager;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.ITeacherDetailView;
import com.renvenia.unit.view.CommonDialog;

import java.util.ArrayList;

public class TeacherDetailPresenter extends BasePresenter<ITeacherDetailView> {

    /**
     * Private what-codes; each one maps to a single view callback and a single cast in
     * processMainHandleMessage.
     */
    private static final int MSG_GET_TEACHER_DETAIL_SUCCESS = 0x4301;
    private static final int MSG_GET_TIME_SUCCESS = 0x4302;
    private static final int MSG_GET_STUDENT_COMMENT_SUCCESS = 0x4303;

    public TeacherDetailPresenter(ITeacherDetailView view) {
        this.attachView(view);
    }

    /**
     * Does not check whether the view has been detached. Only the three success codes hide the
     * loading indicator here; the -101 error codes fall through the switch and are left to super.
     */
    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case MSG_GET_TEACHER_DETAIL_SUCCESS:
                mvpView.hideLoading();
                mvpView.getTeacherDetailSuccess((TeacherDetailInfo) msg.obj);
                break;
            case MSG_GET_TIME_SUCCESS:
                mvpView.hideLoading();
                mvpView.getConsumeInfoSuccess((ConsumeInfo) msg.obj);
                break;
            case MSG_GET_STUDENT_COMMENT_SUCCESS:
                mvpView.hideLoading();
                mvpView.getCommentListSuccess((ArrayList) msg.obj);
                break;
        }
    }

    /**
     * Shows the loading indicator before sending the request; on success a TeacherDetailInfo goes
     * to getTeacherDetailSuccess.
     */
    public void getTeacherDetail(String uid) {
        mvpView.showLoading("加载中");
        TeacherManager.getTeacherDetail(uid, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_GET_TEACHER_DETAIL_SUCCESS, data);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取失败");
            }
        });
    }

    /**
     * Passes the teacher id and the pn and lx arguments through unchanged. No loading indicator is
     * shown, yet success still calls hideLoading, and the data is handed over as a raw ArrayList.
     */
    public void getStudentCommentList(String tid, int pn, int lx) {
        TeacherManager.getStudentCommentList(tid, pn, lx, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_GET_STUDENT_COMMENT_SUCCESS, data);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取失败");
            }
        });
    }

    /**
     * On a background thread, sets questionInfo.start to the current time in milliseconds as a
     * string, which changes the caller's object, and then submits it. Success arrives as
     * MSG_GET_TIME_SUCCESS and goes to getConsumeInfoSuccess as a ConsumeInfo.
     */
    public void addQuestion(final QuestionInfo questionInfo) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                questionInfo.start = System.currentTimeMillis() + "";
                ConsumeManager.addQuestion(questionInfo, new IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        sendMainHandlerMessage(MSG_GET_TIME_SUCCESS, data);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        sendMainHandlerMessage(-101, msg);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(-101, "添加失败");
                    }
                });
            }
        });
    }

    /**
     * Holds the close-send dialog; the over-time tip dialog has its own field.
     */
    private CommonDialog commonDialog;

    private CommonDialog overTimeDialog;

    /**
     * Builds a cancelable dialog whose tip is an HTML string resource rendered with Html.fromHtml;
     * the get button closes it.
     */
    public void showCloseSendDialog(Context context) {
        commonDialog = new CommonDialog(context, R.style.ActionDialogStyle);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setTouchOutside(true);
        commonDialog.setCanceled(true);
        commonDialog.showDialog(R.layout.dialog_chat_close_send);
        TextView tvSendTip = (TextView) commonDialog.findViewById(R.id.tv_send_tip);
        tvSendTip.setText(Html.fromHtml(context.getResources().getString(R.string.text_pink_color_tip)));
        TextView tvGet = (TextView) commonDialog.findViewById(R.id.tv_get);
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChatCloseSendDialog();
            }
        });
    }

    /**
     * Clears the field so later dismiss calls do nothing.
     */
    private void dismissChatCloseSendDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Kept in overTimeDialog, so it can be open at the same time as the close-send dialog, and its
     * know button closes only this dialog.
     */
    public void showTipUseOverTimeDialog(Context context) {
        overTimeDialog = new CommonDialog(context, R.style.ActionDialogStyle);
        overTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overTimeDialog.setTouchOutside(true);
        overTimeDialog.setCanceled(true);
        overTimeDialog.showDialog(R.layout.dialog_chat_close_over_time);
        TextView tvKnow = (TextView) overTimeDialog.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOverTimeDialog();
            }
        });
    }

    /**
     * Nulls the field after closing, so a second call does nothing.
     */
    private void dismissOverTimeDialog() {
        if (overTimeDialog != null && overTimeDialog.isShowing()) {
            overTimeDialog.dismiss();
            overTimeDialog = null;
        }
    }

    /**
     * A successful result is ignored; failures post -101 with either the server message or a fixed
     * text.
     */
    public void getOverTimeSend(String id) {
        ConsumeManager.getOverTimeSend(id, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "赠送失败");
            }
        });
    }

    /**
     * Closes both dialogs if they are showing.
     */
    public void onDestory() {
        dismissChatCloseSendDialog();
        dismissOverTimeDialog();
    }
}

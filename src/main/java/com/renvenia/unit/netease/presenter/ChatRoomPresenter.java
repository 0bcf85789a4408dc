/*
 * Connects a chat room view to the NetEase NIM SDK. An observer forwards each batch of incoming
 * messages to the view. sendMessage builds a P2P text message, shows it locally and sends it, then
 * toasts any failure. The presenter also loops or cancels a Lottie animation and shows an exit
 * confirmation dialog. A handler message carrying MSG_GET_SUCCESS hides loading and reports
 * closeSuccess to the view.
 */
package com.renvenia.unit.netease.presenter;

import android.app.Activity;
import android.os.Message;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.unit.R;
import com.renvenia.unit.netease.interfaceview.IChatRoomView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatRoomPresenter extends BasePresenter<IChatRoomView> {
    /**
     * Holds the most recently shown exit dialog so that dismissCloseDialog can close it. It is
     * replaced on each showCloseDialog call.
     */
    private MaterialDialog materialDialog;

    private static final int MSG_GET_SUCCESS = 8705;

    public ChatRoomPresenter(IChatRoomView mvpView) {
        attachView(mvpView);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // With the view detached, the method returns before hideLoading. Any other message code
        // that arrives while attached still hides the loading indicator.
        if (mvpView == null) return;
        mvpView.hideLoading();
        switch (msg.what) {
            case MSG_GET_SUCCESS:
                mvpView.closeSuccess();
                break;
        }
    }


    public void playAnimation(LottieAnimationView lottieAnimationView) {
        // Loads the asset-relative animation and loops it until clearAnimation cancels it.
        lottieAnimationView.setAnimation("anim/animat.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
    }

    public void clearAnimation(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
    }

    /**
     * One instance is kept in a field so that registering with false removes the same observer
     * that registering with true added.
     */
    private Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (mvpView == null) return;
                    mvpView.setMessageToListView(messages);
                }
            };

    public void registerReceiverMessage(boolean register) {
        // Pass true to start receiving messages and false to stop. The two calls must be paired,
        // or the observer stays attached.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }


    public void sendMessage(String text, String account) {
        // account is the peer's id in a one-to-one session.
        IMMessage textMessage = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        // The message is added to the list before the SDK send starts, so it appears in the list
        // whatever the send result.
        mvpView.setMessageToListViewOne(textMessage);
        NIMClient.getService(MsgService.class).sendMessage(textMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 发送成功。
            }

            // Code 13004 shows the muted-user toast. Any other code shows the generic text with
            // the number appended; for example 500 gives "消息发送失败：code:500".
            @Override
            public void onFailed(int i) {
                // 发送失败。
                if (i == 13004) {
                    ToastUtil.showToast(CommUtils.getContext(), "用户被禁言！");
                }else {
                    ToastUtil.showToast(CommUtils.getContext(), "消息发送失败：code:" + i);
                }

            }

            // Exceptions show the generic failure toast with no code.
            @Override
            public void onException(Throwable throwable) {
                // 发送异常。
                ToastUtil.showToast(CommUtils.getContext(), "消息发送失败！");
            }
        });

    }

    /**
     * 显示关闭教室对话框
     */
    public void showCloseDialog(final Activity activity) {
        // The positive button dismisses the dialog and then asks the view to close. The negative
        // button only dismisses it.
        materialDialog = new MaterialDialog.Builder(activity)
                .content("老师正在答疑，继续将退出课堂？")
                .positiveText("退出")
                .negativeText("取消")
                .positiveColorRes(R.color.text_common_red_color)
                .negativeColorRes(R.color.text_one_level_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        dismissCloseDialog();
                        mvpView.close();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        dismissCloseDialog();
                    }
                })
                .show();
        // The content view is styled after show(), once the dialog has built it.
        materialDialog.getContentView().setTextSize(16);
        materialDialog.getContentView().setTextColor(activity.getResources().getColor(R.color.text_one_level_color));
    }

    private void dismissCloseDialog() {
        // Guarded so that calling it before any dialog exists, or after the dialog has closed,
        // does nothing.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }


    /**
     * 结束答疑
     */
    public void endQuestion(String liveModelId, long classId, int classType) {
        // Only shows the loading indicator with the closing label; the arguments are not read
        // here.
        mvpView.showLoading("关闭中");

    }

}

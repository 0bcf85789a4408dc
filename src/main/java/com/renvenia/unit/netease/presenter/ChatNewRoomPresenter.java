/*
 * Presenter for a chat-room screen that works with the NIM messaging SDK and the app back end and
 * reports back through IChatNewRoomView. The login, endQuestion, image update and upload callbacks
 * post to the main handler through sendMainHandlerMessage. processMainHandleMessage turns the two
 * success codes into view calls, and failures go out as what -101 with a text. The presenter also
 * owns a 60-second countdown, peer-to-peer text and custom messages, a close-confirmation dialog
 * and a Lottie animation. onDestory unregisters the incoming-message observer and cancels the
 * countdown.
 */
package com.renvenia.unit.netease.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.model.work.OssWorker;
import com.renvenia.unit.R;
import android.os.CountDownTimer;
import com.renvenia.unit.netease.DemoCache;
import com.renvenia.unit.netease.custom.GuessAttachment;
import com.renvenia.unit.netease.interfaceview.IChatNewRoomView;
import com.renvenia.unit.view.CommonDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatNewRoomPresenter extends BasePresenter<IChatNewRoomView> {

    private CommonDialog commonDialog;
    /**
     * Handler what codes for a finished endQuestion and a finished upload;
     * processMainHandleMessage casts msg.obj to String for both.
     */
    private static final int MSG_GET_SUCCESS = 0x2201;
    private static final int MSG_GET_OSS_URL_SUCCESS = 0x2202;
    /**
     * Counts down 60 s in 1 s ticks and shows whole seconds left, rounded down by integer
     * division; e.g. 59400 ms left shows "59s". When it ends, it tells the view the countdown has
     * finished.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mvpView.setCountDownText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mvpView.setCountDownFinish();
        }
    };

    public ChatNewRoomPresenter(IChatNewRoomView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // The superclass handles the message first; codes other than the two below reach default
        // and get nothing more here.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case MSG_GET_SUCCESS:
                mvpView.hideLoading();
                mvpView.closeSuccess((String) msg.obj);
                break;
            case MSG_GET_OSS_URL_SUCCESS:
                mvpView.hideLoading();
                mvpView.getQuestionImgUrl((String) msg.obj);
                break;
            default:
                break;
        }
    }

    public void startTimer() {
        timer.start();
    }

    /**
     * Unregisters the message observer and cancels the countdown; it does not dismiss the dialog
     * or stop the animation.
     */
    public void onDestory() {
        registerReceiverMessage(false);
        clearTimer();
    }

    public void clearTimer() {
        // Any exception from cancel is swallowed, so teardown goes on.
        try {
            timer.cancel();
        } catch (Exception e) {
        }
    }

    public void showLogin() {
        // Logs in only when the client status is UNLOGIN; any other status does nothing.
        StatusCode status = NIMClient.getStatus();
        switch (status) {
            case UNLOGIN:
                loginIM();
                break;
            default:
                break;
        }

    }


    private void loginIM() {
        // Credentials come from stored preferences. On success the returned account and token are
        // written back and cached in DemoCache; on failure or exception, what -101 is posted with
        // a message.
        LoginInfo info = new LoginInfo(CommUtils.getPreference("PREF_USER_NAME"), CommUtils.getPreference("PREF_USER_TOKEN"));
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                CommUtils.savePreference("PREF_USER_NAME", param.getAccount());
                CommUtils.savePreference("PREF_USER_TOKEN", param.getToken());
                DemoCache.setAccount(param.getAccount());
            }

            @Override
            public void onFailed(int code) {
                sendMainHandlerMessage(-101, "IM登录失败");
            }

            @Override
            public void onException(Throwable exception) {
                sendMainHandlerMessage(-101, "IM登录异常");
            }
        });
    }

    public void playAnimation(LottieAnimationView lottieAnimationView) {
        // Loads the asset animation and loops it until clearAnimation cancels it; clearAnimation
        // accepts a null view.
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
     * 注册接收对方消息事件
     */
    public void registerReceiverMessage(boolean regist) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, regist);
    }

    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (mvpView == null) {
                return;
            }
        }
    };

    /**
     * Sends a P2P text message with teacherId as the session id and false as the second argument.
     * Code 13004 gets its own toast, and any other failure code is shown in the toast text.
     */
    public void sendMessage(String teacherId, String content) {
        String sessionId = teacherId;
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        IMMessage message = MessageBuilder.createTextMessage(content, sessionType, sessionId);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                if (code == 13004) {
                    ToastUtil.showToast(CommUtils.getContext(), "用户被禁言！");
                } else {
                    ToastUtil.showToast(CommUtils.getContext(), "消息发送失败：code:" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showToast(CommUtils.getContext(), "消息发送失败！");
            }
        });
    }

    /*发送自定义消息*/
    public void sendConstomMessage(String teacherId, String imageUrl) {
        String sessionId = teacherId;
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        GuessAttachment attachment = new GuessAttachment();
        // The image URL goes into the JSON as the data value without added quotes, so the caller
        // must pass it already quoted for valid JSON; e.g. "u" with its quotes yields
        // {"type":"question_img","data":"u"}.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "{\"type\":\"question_img\",\"data\":" + imageUrl + "}", attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                if (code == 13004) {
                    ToastUtil.showToast(CommUtils.getContext(), "用户被禁言！");
                } else {
                    ToastUtil.showToast(CommUtils.getContext(), "消息发送失败：code:" + code);
                }
            }


            @Override
            public void onException(Throwable exception) {
                ToastUtil.showToast(CommUtils.getContext(), "消息发送失败！");
            }
        });

    }

    /**
     * Shows a dialog with no title, with touch-outside and cancel set off; the confirm button
     * dismisses it and calls close() on the view, and the other button only dismisses it.
     */
    public void showCloseDialog(Context context) {
        commonDialog = new CommonDialog(context, R.style.ActionDialogStyle);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setTouchOutside(false);
        commonDialog.setCanceled(false);
        commonDialog.showDialog(R.layout.dialog_chat_close);
        TextView knowButton = (TextView) commonDialog.findViewById(R.id.tv_know_ok);
        TextView thinkAgainButton = (TextView) commonDialog.findViewById(R.id.tv_think_again);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissChatCloseDialog();
                mvpView.close();
            }
        });

        thinkAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissChatCloseDialog();
            }
        });
    }

    /**
     * Nulls the field after dismissing, so later calls do nothing until showCloseDialog creates a
     * new dialog.
     */
    private void dismissChatCloseDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    public void endQuestion(QuestionInfo questionInfo) {
        // Shows loading first; processMainHandleMessage hides it only when MSG_GET_SUCCESS
        // arrives.
        mvpView.showLoading("关闭中");
        ConsumeManager.endQuestion(questionInfo, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(MSG_GET_SUCCESS, obj);
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(-101, errorMsg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "操作失败");
            }
        });
    }

    public void addOssImg(final String path) {
        // Uploads off the main thread. An empty or null URL from uploadFile counts as failure;
        // otherwise the URL reaches the view through MSG_GET_OSS_URL_SUCCESS.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFile(path);
                String uploadurl = OssWorker.uploadFile(fileInfo);
                if (TextUtils.isEmpty(uploadurl)) {
                    sendMainHandlerMessage(-101, "提交失败");
                } else {
                    sendMainHandlerMessage(MSG_GET_OSS_URL_SUCCESS, uploadurl);
                }
            }
        });
    }

    /*更新图片*/
    public void updateQuestionImage(String questionId, String imgUrl) {
        // Success is ignored; only errors are posted, as what -101.
        ConsumeManager.updateQuestionImage(questionId, imgUrl, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(-101, errorMsg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "更新图片失败");
            }
        });
    }
}

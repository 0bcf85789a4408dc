/*
 * Drives a consultation call screen: it loads feedback and tips lists, requests a call token,
 * reports session start, connection, end and status changes to ConsumeApi, runs a countdown, shows
 * single-button tip dialogs and fades views. Each callback posts an integer code with its payload,
 * and handleMessage maps the code to one ConsultView call; several failure paths post -101, which
 * has no case here. The dialog, countdown and cached animations are fields shared by the methods
 * that start and clear them.
 */
package app.presenter2;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.renvenia.model.entity.AgoraTokenInfo;
import com.renvenia.model.entity.ConsumeFeedbackListInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.QuestionInfo;

import app.api.ConsumeApi;
import app.base.Presenter;
import app.chat.rtc2.AgoraTokenRequester;
import app.chat.view.ConsultView;
import app.file.FilePathResolver;
import app.net.ResultCallback2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;
import app.ui.widget.CountDownTimer2;
import app.util.BackgroundTasks;

import java.util.ArrayList;

public class ClassroomPresenter extends Presenter<ConsultView> {
    public ActionDialog dialog;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    /**
     * Built with a 60000 ms span and a 1000 ms step; the millisecond value passed to
     * getStopTimeInMillis is shown as whole seconds by integer division, so 45999 becomes "45",
     * and onFinish hides the loading view.
     */
    public CountDownTimer2 countdownTimer = new CountDownTimer2(60000L, 1000L) {
        @Override
        public void getStopTimeInMillis(long millisLeft) {
            view.showToast2(millisLeft / 1000L + "");
        }

        @Override
        public void onFinish() {
            view.hideLoadingView();
        }
    };

    public ClassroomPresenter(ConsultView view) {
        setView(view);
    }

    /**
     * Success posts the raw result as 8708, which handleMessage casts to ConsumeFeedbackListInfo;
     * errors pass the server message and failures an empty string under -101.
     */
    public void loadFeedbackList() {
        ConsumeApi.getConsumeFeedbackList(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(8708, result);
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "");
            }
        });
    }

    public void submitFeedback(String text, String email) {
        // Only error and failure post messages, both as -101; success is silent.
        ConsumeApi.updateConsumeStatus(text, email, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "");
            }
        });
    }

    public void requestAgoraToken(String channelName, String sessionId) {
        // The two empty strings fill the requester's third and fourth arguments. The result is
        // cast to AgoraTokenInfo inside the callback before 8707 is posted, so a payload of
        // another type throws here rather than in handleMessage.
        AgoraTokenRequester.requestToken(channelName, sessionId, "", "", new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                AgoraTokenInfo info = (AgoraTokenInfo) result;
                sendHandlerMessage(8707, info);
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "");
            }
        });
    }

    public void loadRecordList() {
        // Same request as the tips loader, posted as 8713; errors and failures are ignored, so the
        // view hears nothing on a failed load.
        ConsumeApi.getIMTips(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(8713, result);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * startSession and submitConnection differ only in the tag passed to leaveToConsume
     * ("bStartEnd" or "connection") and the text of their failure message; neither posts anything
     * on success.
     */
    public void startSession(QuestionInfo info, String action) {
        ConsumeApi.leaveToConsume(info, "bStartEnd", action, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "bStartEnd失败");
            }
        });
    }

    public void submitConnection(QuestionInfo info, String action) {
        ConsumeApi.leaveToConsume(info, "connection", action, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "connection失败");
            }
        });
    }

    public void loadConsumeInfo(QuestionInfo info) {
        // The null check guards only the loading call; the request is sent either way, and both
        // error and failure post 8705 so the view hides loading and is asked to retry.
        if (view != null) {
            view.showLoading("");
        }
        ConsumeApi.endConsume(info, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(8704, result);
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(8705, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(8705, "");
            }
        });
    }

    public void updateStatus(QuestionInfo info, String action) {
        // Success posts 8710 with an empty payload, which handleMessage turns into onCallEnded;
        // errors post 8711 so their message, or an empty string on failure, is shown.
        ConsumeApi.comeInFromConsume(info, action, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(8710, "");
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(8711, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(8711, "");
            }
        });
    }

    public void scheduleHideDialog() {
        // Clearing any queued 8712 before posting keeps a single pending timeout, fired 5000 ms
        // after the latest call.
        removeHandlerMessages(8712);
        sendHandlerMessageDelayed(8712, 5000L);
    }

    public void cancelCountdown() {
        // Exceptions thrown by cancel are caught and ignored, so they do not reach the caller.
        try {
            this.countdownTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    public void startCountdown() {
        this.countdownTimer.start();
    }

    public void stopCountdown() {
        cancelCountdown();
    }

    public void showThreeTimeTip(Context context) {
        ActionDialog open = new ActionDialog(context, StyleRes.ActionDialogStyle);
        this.dialog = open;
        // Feature 1 is Window.FEATURE_NO_TITLE, requested before the content layout because
        // Android does not accept window features once content is added.
        open.requestWindowFeature(1);
        // Back press and outside touches are disabled, leaving the tv_know button or dismissDialog
        // to close it.
        this.dialog.setBackCancelable(false);
        this.dialog.setOutsideCancelable(false);
        this.dialog.setContentLayout(LayoutRes.dialog_chat_three_time_tip);
        ((TextView) this.dialog.findViewById(ResourceIds.tv_know)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void showStartDialog(Context context) {
        ActionDialog open = new ActionDialog(context, StyleRes.ActionDialogStyle);
        this.dialog = open;
        open.requestWindowFeature(1);
        this.dialog.setBackCancelable(false);
        this.dialog.setOutsideCancelable(false);
        this.dialog.setContentLayout(LayoutRes.dialog_start_filed);
        ((TextView) this.dialog.findViewById(ResourceIds.tv_know)).setOnClickListener(new View.OnClickListener() {
            // Unlike the three-time tip, confirming here shows the view's loading state before the
            // dialog is dismissed.
            @Override
            public void onClick(View v) {
                view.showLoading();
                dismissDialog();
            }
        });
    }

    /**
     * Only a present and showing dialog is dismissed and cleared; one built but not shown keeps
     * its reference until the next show method replaces it.
     */
    public final void dismissDialog() {
        Dialog openDialog = this.dialog;
        if (openDialog != null && openDialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * The parameter view shadows the presenter's view field here. An already GONE view is left as
     * is; otherwise the lazily created animation is reused with its duration and end listener
     * reset, and fill-after holds alpha 0 until the listener sets GONE.
     */
    public void fadeOutView(final View view, long duration) {
        if (view.getVisibility() != View.GONE) {
            if (this.fadeOutAnimation == null) {
                this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            }
            this.fadeOutAnimation.setFillAfter(true);
            this.fadeOutAnimation.setDuration(duration);
            this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(this.fadeOutAnimation);
        }
    }

    public void fadeInView(final View view, long duration) {
        // Already VISIBLE views are skipped; others are made VISIBLE as the animation starts so
        // the 0-to-1 alpha fade is seen, e.g. over 250 ms for a 250 ms duration.
        if (view.getVisibility() != View.VISIBLE) {
            if (this.fadeInAnimation == null) {
                this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            }
            this.fadeInAnimation.setDuration(duration);
            this.fadeInAnimation.setFillAfter(true);
            this.fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(this.fadeInAnimation);
        }
    }

    public void uploadFile(final String filePath) {
        // Resolution runs through BackgroundTasks; TextUtils.isEmpty treats both null and an empty
        // string as a miss, posting -101, while any other path posts 8706.
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFile(filePath);
                String url = FilePathResolver.resolveLocalPath(fileInfo);
                if (TextUtils.isEmpty(url)) {
                    sendHandlerMessage(-101, "");
                } else {
                    sendHandlerMessage(8706, url);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Base handling runs first; codes with no case here, -101 included, end in the default
        // branch.
        super.handleMessage(msg);
        switch (msg.what) {
            case 8704:
                // 8704 and 8705 both hide the loading started by loadConsumeInfo, then either
                // deliver the cast ConsumeInfo or ask the view to retry.
                view.hideLoading();
                view.onConsumeLoaded((ConsumeInfo) msg.obj);
                return;
            case 8705:
                view.hideLoading();
                view.onRetry();
                return;
            case 8706:
                view.hideLoading();
                // 8706 here carries the path resolved by uploadFile.
                view.onConsultRequestFailedWithMessage((String) msg.obj);
                return;
            case 8707:
                view.onTokenReceived((AgoraTokenInfo) msg.obj);
                return;
            case 8708:
                view.onFeedbackListLoaded((ConsumeFeedbackListInfo) msg.obj);
                return;
            case 8710:
                view.onCallEnded();
                return;
            case 8711:
                view.showMessage((String) msg.obj);
                return;
            case 8712:
                view.onConsultRequestFailed();
                return;
            case 8713:
                ((ConsultView) this.view).showConsultTips((ArrayList) msg.obj);
                return;
            default:
                return;
        }
    }
}

/*
 * Drives a chat tips screen: it fetches tip lists, builds a two-button closing dialog, fades views
 * in and out and resolves a picked file path off the calling thread. Results are posted as integer
 * message codes, and handleMessage turns each code into a call on the ChatTipsView given to the
 * constructor. The dialog and the two cached animations are fields shared across calls, created by
 * one method and cleared or reused by others.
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

import com.renvenia.model.entity.FileInfo;

import app.api.ConsumeApi;
import app.base.Presenter;
import app.chat.view.ChatTipsView;
import app.file.FilePathResolver;
import app.net.ResultCallback2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;
import app.util.BackgroundTasks;

import java.util.ArrayList;

public class AppointmentPresenter extends Presenter<ChatTipsView> {
    public ActionDialog dialog;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    public AppointmentPresenter(ChatTipsView view) {
        setView(view);
    }

    /**
     * Only success is forwarded, as code 8729; errors and failures are dropped, so the view gets
     * no callback when this request fails.
     */
    public void loadAppointments() {
        ConsumeApi.getIMTips(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(8729, result);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void showDialog(Context context) {
        ActionDialog open = new ActionDialog(context, StyleRes.ActionDialogStyle);
        this.dialog = open;
        // Feature 1 is Window.FEATURE_NO_TITLE; it is requested before the content layout is set
        // because Android does not accept window features once content has been added.
        open.requestWindowFeature(1);
        this.dialog.setBackCancelable(false);
        this.dialog.setOutsideCancelable(false);
        this.dialog.setContentLayout(LayoutRes.dialog_apoitment_close);
        final TextView ok_tipText = (TextView) this.dialog.findViewById(ResourceIds.tv_know_ok);
        ((TextView) this.dialog.findViewById(ResourceIds.tv_think_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        ok_tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                view.hideLoading2();
            }
        });
    }

    /**
     * Removing any queued 8728 first means repeated calls leave one pending timeout, fired 5000 ms
     * after the latest call, instead of several stacked ones.
     */
    public void scheduleHideDialog() {
        removeHandlerMessages(8728);
        sendHandlerMessageDelayed(8728, 5000L);
    }

    public final void dismissDialog() {
        Dialog dialog2 = this.dialog;
        // Reads the field once and acts only when a dialog is both present and showing; a dialog
        // that was built but never shown keeps its reference.
        if (dialog2 != null && dialog2.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Inside this method view is the parameter, shadowing the presenter's field. The single cached
     * animation has its duration and listener reset on every call, so a 300 ms duration fades
     * alpha from 1 to 0 over 300 ms.
     */
    public void fadeOutView(final View view, long duration) {
        if (view.getVisibility() != View.GONE) {
            if (this.fadeOutAnimation == null) {
                this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            }
            // Fill-after holds the view at alpha 0 until onAnimationEnd sets it GONE, so it does
            // not return to full opacity in between.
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
        // Skips views that are already VISIBLE; others are made VISIBLE in onAnimationStart so the
        // fade from alpha 0 to 1 can be seen, and fill-after keeps them opaque afterwards.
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

    /**
     * Resolution runs through BackgroundTasks rather than on the caller; a null or empty result
     * posts -101 with an empty string, any other result posts 8706 with the resolved path.
     */
    public void uploadFile(final String filePath) {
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

    public void submitAppointment(String url, String text) {
        // Success posts nothing; only error, with the server message, and failure, with an empty
        // string, post -101.
        ConsumeApi.updateConsume(url, text, new ResultCallback2() {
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

    @Override
    public void handleMessage(Message msg) {
        // The base class handles the message first; codes with no case here, such as -101, get no
        // further handling in this class.
        super.handleMessage(msg);
        switch (msg.what) {
            case 8706:
                view.hideLoading();
                view.onRequestFailedWithMessage((String) msg.obj);
                return;
            case 8728:
                view.onRequestFailed();
                return;
            case 8729:
                ((ChatTipsView) this.view).showTips((ArrayList) msg.obj);
                return;
            default:
                return;
        }
    }
}

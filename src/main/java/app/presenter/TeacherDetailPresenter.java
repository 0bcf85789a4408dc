/*
 * Holds a Context for building a dialog and an ActionDialog reference shared by showDialog,
 * dismissDialog and the dialog's click listener. Each request posts an id: 0x4301 for teacher
 * info, 0x4303 for the profile, 0x4302 for a recorded question and 0x4305 for a gift, while errors
 * and failures post -0x65. handleMessage casts the payload for the first three ids and builds the
 * dialog for the gift. addQuestion stamps a start time inside a background task before calling
 * ConsumeApi.
 */
package app.presenter;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.student.R;

import app.api.ConsumeApi;
import app.api.TeacherApi;
import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.ProfileDetailView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;
import app.util.BackgroundTasks;

/**
 * Presenter for the teacher detail screen. It loads the teacher and the current profile, registers
 * a question and sends a gift. Each network result is relayed as a handler message, so the view is
 * touched only inside handleMessage.
 */
public class TeacherDetailPresenter extends Presenter<ProfileDetailView> {

    /**
     * Kept so handleMessage can build the dialog on 0x4305, since no context arrives with that
     * message.
     */
    public Context context;

    /**
     * Assigned by showDialog and reset to null by dismissDialog; null means no dialog is tracked.
     */
    public ActionDialog loadingDialog;

    public TeacherDetailPresenter(Context context, ProfileDetailView view) {

        this.context = context;

        setView(view);
    }

    public void loadTeacherDetail(String tid) {

        TeacherApi.loadTeacherInfo(tid, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                // The id must stay 0x4301 so the switch casts obj to TeacherDetailInfo.
                relayTeacherDetail(TeacherDetailPresenter.this, 0x4301, obj);
            }

            @Override
            public void onError(String msg) {
                relayTeacherDetailError(TeacherDetailPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayTeacherDetailFailure(TeacherDetailPresenter.this, -0x65, "获取失败");
            }
        });
    }

    public void loadProfile() {
        AccountHelper.getInstance().fetchProfile(new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {

                // A null profile is dropped silently, with neither 0x4303 nor an error posted.
                if (obj == null)
                    return;

                relayProfile(TeacherDetailPresenter.this, 0x4303, obj);
            }

            @Override
            public void onError(String msg) {

                relayProfileError(TeacherDetailPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayProfileFailure(TeacherDetailPresenter.this, -0x65, "获取信息失败");
            }
        });
    }

    public void addQuestion(final QuestionInfo info) {

        // The request starts from a background task, but its callbacks still go through the
        // relays, so the view is reached only via handleMessage.
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {

                // Overwrites start on the caller's QuestionInfo with the decimal text of
                // System.currentTimeMillis() just before sending, so the passed object is changed.
                info.start = System.currentTimeMillis() + "";

                ConsumeApi.addConsume(info, new ResultCallback2() {
                    @Override
                    public void onSuccess(Object obj) {
                        relayConsume(TeacherDetailPresenter.this, 0x4302, obj);
                    }

                    @Override
                    public void onError(String msg) {
                        relayConsumeError(TeacherDetailPresenter.this, -0x65, msg);
                    }

                    @Override
                    public void onFailure() {
                        relayConsumeFailure(TeacherDetailPresenter.this, -0x65, "添加失败");
                    }
                });
            }
        });
    }

    public void sendGift(String tid) {

        ConsumeApi.overTimeFinish(tid, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                // The 0 payload is not read; handleMessage answers 0x4305 by building the dialog
                // with the stored context.
                relayGiftSent(TeacherDetailPresenter.this, 0x4305, 0);
            }

            @Override
            public void onError(String msg) {
                relayGiftError(TeacherDetailPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayGiftFailure(TeacherDetailPresenter.this, -0x65, "赠送失败");
            }
        });
    }

    /**
     * Same effect as dismissDialog, including doing nothing when no dialog is showing.
     */
    public void closeDialog() {
        dismissDialog();
    }

    // Dialog
    // --------------------

    public void showDialog(Context context) {

        // Each call creates a new dialog and overwrites loadingDialog, so a dialog from an earlier
        // call can no longer be reached through dismissDialog.
        loadingDialog = new ActionDialog(context, 2131623936);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setOutsideCancelable(true);
        loadingDialog.setBackCancelable(true);
        loadingDialog.setContentLayout(2131427477);
        // These lookups depend on the layout set above; a layout without these ids would leave
        // desc or iKnow null.
        TextView desc = (TextView) loadingDialog.findViewById(R.id.tv_dialog);
        // The string resource is parsed as HTML, so its markup is rendered as styled text.
        desc.setText(Html.fromHtml(context.getResources().getString(2131558521)));
        TextView iKnow = (TextView) loadingDialog
                .findViewById(R.id.known);
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through dismissDialog so that loadingDialog is cleared as well.
                dismissDialog();
            }
        });
    }

    public final void dismissDialog() {

        // Only a showing dialog is dismissed and released; one that exists but is not showing
        // keeps its reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // Handler
    // --------------------

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once the view is detached, messages are dropped, including 0x4305, even though that case
        // uses only context.
        if (view == null)
            return;

        switch (msg.what) {
            case 0x4301: {
                view.hideLoading();
                view.showTeacherInfo((TeacherDetailInfo) msg.obj);
                break;
            }
            case 0x4302: {
                view.hideLoading();
                view.showConsumeDetail((ConsumeInfo) msg.obj);
                break;
            }
            case 0x4303: {
                view.showProfileInfo((ProfileInfo) msg.obj);
                break;
            }
            case 0x4305: {
                showDialog(context);
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relayTeacherDetail(TeacherDetailPresenter presenter,
                                          int msgId, Object obj) {
        // Each relay forwards its id and payload to sendHandlerMessage unchanged, so the caller's
        // id alone decides the switch case.
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayTeacherDetailError(TeacherDetailPresenter presenter,
                                               int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayTeacherDetailFailure(TeacherDetailPresenter presenter,
                                                 int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayProfile(TeacherDetailPresenter presenter,
                                    int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayProfileError(TeacherDetailPresenter presenter,
                                         int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayProfileFailure(TeacherDetailPresenter presenter,
                                           int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayConsume(TeacherDetailPresenter presenter,
                                    int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayConsumeError(TeacherDetailPresenter presenter,
                                         int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayConsumeFailure(TeacherDetailPresenter presenter,
                                           int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayGiftSent(TeacherDetailPresenter presenter,
                                     int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayGiftError(TeacherDetailPresenter presenter,
                                      int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayGiftFailure(TeacherDetailPresenter presenter,
                                        int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    // For Inner Class
    // --------------------

    public static void dismissDialogOf(TeacherDetailPresenter presenter) {
        // Static access to dismissDialog for code that holds the presenter as a parameter.
        presenter.dismissDialog();
    }
}

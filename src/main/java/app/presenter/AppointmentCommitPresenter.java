/*
 * Drives the appointment confirmation screen. The loaders call AppointmentApi or HomeApi, and each
 * ResultCallback2 outcome goes to sendHandlerMessage with a numeric code that matches a case in
 * handleMessage, which then updates the AppointmentCommitView. loadCommitInfo fetches the booking
 * details that showCommitResult receives. showCommitDialog builds an ActionDialog from such
 * details and stores it in the shared dialog field, and submitAppointment places the order. When a
 * submit succeeds or fails, handleMessage closes that dialog through hideDialog, so the dialog has
 * to exist before the submit for it to be closed. Failures of the other loaders are posted as
 * -101, and handleMessage has no case for that code.
 */
package app.presenter;

import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.ReChargeActivity;

import app.api.AppointmentApi;
import app.api.HomeApi;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.AppointmentCommitView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约信息确认页
 */

public class AppointmentCommitPresenter extends Presenter<AppointmentCommitView> {
    /**
     * Passes the view to setView; the view field that handleMessage uses is inherited from
     * Presenter.
     */
    public AppointmentCommitPresenter(AppointmentCommitView view) {
        super();
        setView(view);
    }

    /**
     * Set by showCommitDialog and cleared by hideDialog, but only when the dialog is showing. A
     * second showCommitDialog call replaces the reference without dismissing the earlier dialog.
     */
    public ActionDialog dialog;


    /**
     * Fetches the date categories. A successful payload is posted as 28929 and becomes the option
     * list for showAppointmentOptions; failure and error are both posted as -101 with a message
     * text.
     */
    public void loadSubjects() {
        AppointmentApi.getDateCategories(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postSubjectsResult(28929, data);
            }

            @Override
            public void onFailure() {
                postSubjectsFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postSubjectsError(-101, text);
            }
        });
    }

    /**
     * Fetches the subject list of the "answer" type. Success is posted as 28945 for
     * showSubjectOptions, and both kinds of failure are posted as -101.
     */
    public void loadAnswers() {
        HomeApi.getSubjectList("answer", new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postAnswersResult(28945, data);
            }

            @Override
            public void onFailure() {
                postAnswersFailure(-101, "获取科目失败");
            }

            @Override
            public void onError(String text) {
                postAnswersError(-101, text);
            }
        });
    }


    /**
     * Every post* helper forwards its code and payload unchanged to sendHandlerMessage. They
     * differ only in name, so the code argument alone decides which handleMessage case runs.
     */
    void postSubjectsResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubjectsError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubjectsFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postAnswersResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postAnswersError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postAnswersFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }


    /**
     * Calls super.handleMessage first, then dispatches on message.what. Codes without a case here,
     * such as -101, reach only the superclass.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Commit details from loadCommitInfo: the loading indicator is hidden first, then the
            // ApointmentCommitInfo is handed to showCommitResult.
            case 12561: {
                view.hideLoading();
                ApointmentCommitInfo commitInfo = (ApointmentCommitInfo) message.obj;
                view.showCommitResult(commitInfo);
                break;
            }
            // Order placed: the loading shown by submitAppointment is hidden and the confirmation
            // dialog is closed before the view is told, so the dialog does not remain over the
            // next state.
            case 12562:
                view.hideLoading();
                hideDialog();
                view.showCommitLoading();
                break;
            // Order failed: the same cleanup as on success, then the callback's text goes to
            // showCommitError.
            case 12563: {
                view.hideLoading();
                hideDialog();
                String text = (String) message.obj;
                view.showCommitError(text);
                break;
            }
            // The cast relies on the getDateCategories payload being an ArrayList; any other type
            // throws ClassCastException here.
            case 28929: {
                view.showAppointmentOptions((ArrayList) message.obj);
                break;
            }
            case 28945: {
                view.showSubjectOptions((ArrayList) message.obj);
                break;
            }
        }
    }

    void postCommitInfoResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postCommitInfoError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postCommitInfoFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Sends date, time and name to addDateAppointment. Success posts 12561 with the
     * ApointmentCommitInfo payload, and failures are posted as -101.
     */
    public void loadCommitInfo(String date, String time, String name) {
        AppointmentApi.addDateAppointment(date, time, name, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postCommitInfoResult(12561, data);
            }

            @Override
            public void onFailure() {
                postCommitInfoFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postCommitInfoError(-101, text);
            }
        });
    }

    void postSubmitResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubmitError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubmitFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Shows the default loading before the request, which the hideLoading calls in the 12562 and
     * 12563 cases later remove. Both kinds of failure post 12563 with a text.
     */
    public void submitAppointment(String type, String category, String time, String date) {
        view.showDefaultLoading();
        AppointmentApi.addOrder(type, category, time, date, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postSubmitResult(12562, data);
            }

            @Override
            public void onFailure() {
                postSubmitFailure(12563, "获取失败");
            }

            @Override
            public void onError(String text) {
                postSubmitError(12563, text);
            }
        });
    }

    /**
     * Builds the confirmation dialog, which can be cancelled with back or an outside touch, and
     * fills it from info. The recharge row appears only when the remaining count does not exceed
     * the booked count.
     */
    public void showCommitDialog(final BaseActivity context, ApointmentCommitInfo info) {
        dialog = new ActionDialog(context, 2131623936);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(true);
        dialog.setOutsideCancelable(true);

        dialog.setContentLayout(2131427469);
        ImageView close = dialog.findViewById(R.id.close);

        TextView dateText = dialog.findViewById(R.id.date);
        TextView timeText = dialog.findViewById(R.id.time);
        TextView teacherText = dialog.findViewById(R.id.teacher);
        TextView studyText = dialog.findViewById(R.id.study);
        TextView surplusText = dialog.findViewById(R.id.surplus);
        TextView enoughText = dialog.findViewById(R.id.enough);
        TextView rechargeText = dialog.findViewById(R.id.recharge);


        dateText.setText(info.date);
        timeText.setText(info.times);
        teacherText.setText(info.teacherName);
        // Both counts come from the first run of digits in each string. info.times and
        // info.surplus_total must each contain a digit, or parseLeadingNumber throws.
        int appointCount = parseLeadingNumber(info.times);
        int surplusCount = parseLeadingNumber(info.surplus_total);

        // Puts two time ranges on each line: a range at an even index is followed by a space and
        // one at an odd index by a newline. For example, ranges A, B, C become "A B\nC ".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < info.subTimes.size(); i++) {
            ApointmentCommitInfo.SubTime st = info.subTimes.get(i);
            if (i % 2 == 0) {
                builder.append(st.timeRange).append(" ");
            } else {
                builder.append(st.timeRange).append("\n");
            }
        }
        studyText.setText(builder.toString());

        surplusText.setText(info.surplus_total);

        // For example, 5 remaining against 3 booked hides the recharge link, while 3 against 3 or
        // 2 against 3 shows it.
        if (surplusCount > appointCount) {
            rechargeText.setVisibility(View.GONE);
        } else {
            rechargeText.setVisibility(View.VISIBLE);
        }

        // Starts the recharge activity with the same BaseActivity, then closes the dialog.
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReChargeActivity.start(context);
                dismissDialog();
            }
        });

        // Only calls hideCommitLoading on the view; the dialog itself stays open.
        enoughText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.hideCommitLoading();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Returns the first run of digits as an int, e.g. "12 of 20" gives 12. If there is no digit,
     * find() fails and group() throws IllegalStateException. A run too large for int makes
     * parseInt throw NumberFormatException, and a null string throws NullPointerException in
     * matcher.
     */
    public final int parseLeadingNumber(String info) {
        Matcher m = Pattern.compile("\\d+").matcher(info);
        m.find();
        return Integer.parseInt(m.group());
    }

    private void dismissDialog() {
        hideDialog();
    }

    /**
     * Clears the field only after dismissing a dialog that is showing, so a dialog that was built
     * but is not showing keeps its reference. Calling this twice has no further effect.
     */
    public final void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

/*
 * Drives the appointment time picker. loadTimes fetches the slots for a date, and flattenTimeSlots
 * turns the resulting ApointmentTimeInfo into a flat list of header and slot rows. loadCommitInfo
 * and showCommitDialog fetch and display booking details, and submitAppointment places the order.
 * Each ResultCallback2 outcome is posted with a numeric code through sendHandlerMessage and
 * dispatched in handleMessage to the AppointmentTimeView. The dialog field is shared:
 * showCommitDialog sets it, and hideDialog, called when a submit succeeds or fails, dismisses and
 * clears it. Failures of the other loaders are posted as -101, which has no case here.
 */
package app.presenter;

import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.TypeApointmentItemInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.ReChargeActivity;

import app.api.AppointmentApi;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.AppointmentTimeView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择预约时间
 */

public class AppointmentTimePresenter extends Presenter<AppointmentTimeView> {
    /**
     * Passes the view to setView; handleMessage reads the view field inherited from Presenter.
     */
    public AppointmentTimePresenter(AppointmentTimeView view) {
        super();
        setView(view);
    }

    /**
     * Like every other post* helper, forwards the code and payload unchanged to
     * sendHandlerMessage, so the code alone selects the handleMessage case.
     */
    void postTimeResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTimeError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTimeFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Set by showCommitDialog and cleared by hideDialog, but only when the dialog was showing at
     * that moment.
     */
    public ActionDialog dialog;

    /**
     * Requests the slots for the given date and study. Success posts 8449 with an
     * ApointmentTimeInfo, and failures post -101 with a text.
     */
    public void loadTimes(String date, String study) {
        AppointmentApi.getDateTimeInfo(date, study, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postTimeResult(8449, data);
            }

            @Override
            public void onFailure() {
                postTimeFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postTimeError(-101, text);
            }
        });

    }


    /**
     * Runs the superclass handling first, then dispatches on msg.what.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The payload must be an ApointmentTimeInfo, or the cast throws ClassCastException.
            case 8449: {
                ApointmentTimeInfo timeInfo = (ApointmentTimeInfo) msg.obj;
                view.showAppointmentTime(timeInfo);
                break;
            }
            // The commit details are cast before hideLoading runs, so a payload of the wrong type
            // throws before the loading indicator is hidden.
            case 12545: {
                ApointmentCommitInfo info = (ApointmentCommitInfo) msg.obj;
                view.hideLoading();
                view.showTimeCommitResult(info);
                break;
            }
            // Order placed: the loading is hidden and the confirmation dialog closed before
            // showTimeLoading is called.
            case 12546:
                view.hideLoading();
                hideDialog();
                view.showTimeLoading();
                break;
            // Order failed: the same cleanup as on success, then the callback's text goes to
            // showTimeError.
            case 12547: {
                view.hideLoading();
                hideDialog();
                String data = (String) msg.obj;
                view.showTimeError(data);
                break;
            }
        }
    }

    void postCommitResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postCommitError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postCommitFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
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
     * Makes the same addDateAppointment call as the commit screen, but success posts 12545 so that
     * this presenter's own case handles it.
     */
    public void loadCommitInfo(String date, String time, String name) {
        AppointmentApi.addDateAppointment(date, time, name, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postCommitResult(12545, data);
            }

            @Override
            public void onFailure() {
                postCommitFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postCommitError(-101, text);
            }
        });

    }

    /**
     * Shows the default loading first, which the 12546 and 12547 cases hide again. Both kinds of
     * failure post 12547 with a text.
     */
    public void submitAppointment(String type, String category, String time, String date) {
        view.showDefaultLoading();
        AppointmentApi.addOrder(type, category, time, date, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postSubmitResult(12546, data);
            }

            @Override
            public void onFailure() {
                postSubmitFailure(12547, "获取失败");
            }

            @Override
            public void onError(String text) {
                postSubmitError(12547, text);
            }
        });
    }

    /**
     * Builds the confirmation dialog, which can be cancelled with back or an outside touch. The
     * recharge row shows only when the remaining count is not greater than the booked count.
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
        // The counts come from the first run of digits in info.times and info.surplus_total; if
        // either has no digit, parseLeadingNumber throws.
        int appointCount = parseLeadingNumber(info.times);
        int surplusCount = parseLeadingNumber(info.surplus_total);

        // Puts two ranges on each line, separated by two spaces. For example, ranges A, B, C give
        // "A  B\nC  ".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < info.subTimes.size(); i++) {
            ApointmentCommitInfo.SubTime st = info.subTimes.get(i);
            if (i % 2 == 0) {
                builder.append(st.timeRange).append("  ");
            } else {
                builder.append(st.timeRange).append("\n");
            }
        }
        studyText.setText(builder.toString());

        surplusText.setText(info.surplus_total);

        // For example, 4 remaining against 2 booked hides the link, while 2 against 2 shows it.
        if (surplusCount > appointCount) {
            rechargeText.setVisibility(View.GONE);
        } else {
            rechargeText.setVisibility(View.VISIBLE);
        }

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReChargeActivity.start(context);
                dismissDialog();
            }
        });

        // Only calls hideTimeLoading; the dialog is not dismissed here.
        enoughText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.hideTimeLoading();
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
     * Returns the first run of digits as an int, e.g. "08 slots" gives 8. If there is no digit,
     * group() throws IllegalStateException, and a run too long for int makes parseInt throw
     * NumberFormatException.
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
     * Clears the field only after dismissing a dialog that is showing; repeated calls have no
     * further effect.
     */
    public final void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Rebuilds times in place from info.time, which must not be null. Each section contributes a
     * header row followed by its slot rows; each slot row copies clock into title, along with
     * hasSub, state and uid. index counts slots across all sections and skips headers. Example:
     * sections A with two slots, B with null times and C with one slot give A, slot 0, slot 1, C,
     * slot 2, with B dropped entirely.
     */
    public void flattenTimeSlots(ApointmentTimeInfo info, ArrayList<TypeApointmentItemInfo> times) {
        times.clear();
        int index = 0;

        for (ApointmentTimeInfo.ApointmentTime time : info.time) {
            TypeApointmentItemInfo titleInfo = new TypeApointmentItemInfo();
            titleInfo.title = time.title;
            // item type 1: section title, 2: time slot
            titleInfo.setItemType(1);

            // The header is built before this check but added only after it, so a section with
            // null times leaves no row and does not advance index. A section with an empty,
            // non-null list still adds its header.
            if (time.times == null) {
                continue;
            }

            times.add(titleInfo);

            for (ApointmentTimeInfo.ApointmentTime.ApointmentTimes tm : time.times) {
                TypeApointmentItemInfo content = new TypeApointmentItemInfo();
                content.title = tm.clock;
                content.setItemType(2);
                content.hasSub = tm.hasSub;
                content.state = tm.state;
                content.uid = tm.uid;
                content.index = index;
                times.add(content);
                index++;
            }
        }
    }
}

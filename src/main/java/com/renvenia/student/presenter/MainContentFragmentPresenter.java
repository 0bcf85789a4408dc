/*
 * Backs the main content fragment with two separate jobs: fetching the user profile, whose result
 * reaches the view through the main handler as getTimeSuccess, and building a twelve-row grade
 * picker dialog in code. The dialog path runs showSelectGradeDialog, initView, initButtonData and
 * updateGradeSelect in that order. The two SparseArray fields and commonDialog are the state
 * shared between those steps and the row click handler.
 */
package com.renvenia.student.presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.manager.MessageManager;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.IMainContentFragmentView;
import app.ui.widget.GradeConstants;
import com.renvenia.unit.view.CommonDialog;

public class MainContentFragmentPresenter extends BasePresenter<IMainContentFragmentView> {

    private static final int MSG_GET_TIME_SUCCESS = 0x0101;

    public MainContentFragmentPresenter(IMainContentFragmentView view) {
        super.attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case MSG_GET_TIME_SUCCESS:
                mvpView.getTimeSuccess((ProfileInfo) msg.obj);
                break;
            default:
                break;
        }
    }

    public void getUserProfile(){
        UserManager.getInstance().getUserProfile(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null profile is dropped without any message, so the view gets neither
                // getTimeSuccess nor an error.
                if(result == null)
                    return;
                sendMainHandlerMessage(MSG_GET_TIME_SUCCESS, result);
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

    /**
     * Maps row index 0 to 11 to that row's view id; filled by initView.
     */
    private SparseArray<Integer> gradeListIds = new SparseArray<>();
    /**
     * Maps row index to the RelativeLayout found in the current dialog; updateGradeSelect reads
     * the rows back from here.
     */
    private SparseArray<RelativeLayout> gradeList = new SparseArray<>();
    /**
     * Set while the picker is open and cleared by dismissSelectDialog.
     */
    private CommonDialog commonDialog;

    public void showSelectGradeDialog(Context context) {
        // Each call makes a new dialog. Because put on an existing key replaces its value, a
        // second call rewrites the same 12 entries in both arrays with rows from the new dialog,
        // and both sizes stay 12.
        commonDialog = new CommonDialog(context);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_select_grade);
        initView(context, commonDialog);
        // Highlights row index 1, the second row, as the starting selection; row clicks do not
        // change it.
        updateGradeSelect(context, 1);
    }

    /**
     * The layout dialog_select_grade must contain all twelve ids; findViewById would return null
     * for a missing one, and initButtonData would then throw.
     */
    private void initView(Context context, CommonDialog dialog) {
        gradeListIds.put(0, R.id.rl_one);
        gradeListIds.put(1, R.id.rl_two);
        gradeListIds.put(2, R.id.rl_three);
        gradeListIds.put(3, R.id.rl_four);
        gradeListIds.put(4, R.id.rl_five);
        gradeListIds.put(5, R.id.rl_six);
        gradeListIds.put(6, R.id.rl_seven);
        gradeListIds.put(7, R.id.rl_eight);
        gradeListIds.put(8, R.id.rl_nine);
        gradeListIds.put(9, R.id.rl_ten);
        gradeListIds.put(10, R.id.rl_eleven);
        gradeListIds.put(11, R.id.rl_twelve);
        initButtonData(context, dialog);
    }

    private void initButtonData(Context context, CommonDialog dialog) {
        // The same j selects both the row id and GradeConstants.gradeNames[j], so arrGrade needs
        // at least 12 entries in row order.
        for (int j = 0; j < gradeListIds.size(); j++) {
            RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(gradeListIds.get(j));
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row only closes the dialog; the tapped index is not recorded.
                    dismissSelectDialog();
                }
            });
            TextView textView = new TextView(context);
            textView.setText(GradeConstants.gradeNames[j]);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.text_common_grey_color));
            // addView appends, so the label is child 0 only if the row layout has no children of
            // its own; updateGradeSelect relies on that.
            relativeLayout.addView(textView);
            gradeList.put(j, relativeLayout);
        }
    }

    /**
     * Exactly one row, the one at index, gets the yellow background, green text and flower icon;
     * the rest are reset to a grey border, grey text and no icon. An index outside 0 to 11 leaves
     * every row unselected.
     */
    private void updateGradeSelect(Context context, int index) {
        for (int j = 0; j < gradeList.size(); j++) {
            RelativeLayout relativeLayout = gradeList.get(j);
            TextView textView = (TextView) relativeLayout.getChildAt(0);
            if (j == index) {
                relativeLayout.setBackgroundResource(R.drawable.shape_grade_bg_yellow);
                textView.setTextColor(context.getResources().getColor(R.color.app_green));
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.mipmap.icon_flower),
                        null, null, null);
                textView.setCompoundDrawablePadding(3);
            } else {
                relativeLayout.setBackgroundResource(R.drawable.shape_grade_bg_grey_border);
                textView.setTextColor(context.getResources().getColor(R.color.text_common_grey_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
            }
        }
    }

    private void dismissSelectDialog() {
        // Checking both null and isShowing makes a second click after dismissal do nothing;
        // nulling the field lets the next showSelectGradeDialog start fresh.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    public void testLogin() {
        UserManager.getInstance().testLogin(new IApiRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onResponseError(String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    public void sendMessage() {
        MessageManager.sendMessage(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onResponseError(String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }
}

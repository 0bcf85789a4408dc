/*
 * Drives the profile editing dialogs for identity, gender, grade and birthday, plus the icon
 * upload. Each dialog writes the chosen value into the shared userInfo object and calls
 * saveUserInfo, which sends the profile through UserManager. The request callbacks post
 * MSG_SAVE_SUCCESS or -101 to the main handler, and processMainHandleMessage turns those into view
 * updates. The identity, grade and birthday dialogs are all held in commonDialog, so saveUserInfo
 * can close whichever of them was opened last. The gender dialog is held in sexDialog and has to
 * cancel itself.
 */
package com.renvenia.student.presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.DatePickerView;
import com.bigkoo.pickerview.view.WheelDate;
import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.location.LocationInfo;
import app.location.LocationHelper;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.CommLog;
import com.renvenia.common.utils.CommUtils;
import app.util.ScreenUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.IProfileInfoView;
import app.ui.widget.GradeConstants;
import com.renvenia.unit.view.CommonDialog;

import java.util.HashMap;

public class ProfileInfoPresenter extends BasePresenter<IProfileInfoView> {
    /**
     * Message code for a successful save. It only has to differ from -101, which the callbacks use
     * for every failure.
     */
    private static final int MSG_SAVE_SUCCESS = 4385;
    private TextView tv_done;
    /**
     * Maps a grade tile index (0 to 8) to its view id. initDialogView fills it on each grade
     * dialog, and initButtonData reads it.
     */
    private SparseArray<Integer> gradeListIds = new SparseArray<>();
    /**
     * Maps a tile index to the FrameLayout found in the current grade dialog. updateGradeSelect
     * restyles every entry.
     */
    private SparseArray<FrameLayout> gradeList = new SparseArray<>();
    /**
     * One-based grade set by setClicked, so tile index 2 gives 3. It stays -1 until a tile is
     * chosen.
     */
    private int grade = -1;
    /**
     * Read once when the presenter is built. Every dialog mutates this object before passing it to
     * saveUserInfo.
     */
    public UserInfo userInfo = UserManager.getInstance().getUserInfo();
    private ImageView sexClose;
    private LinearLayout sexMaleClick;
    private LinearLayout sexFemaleClick;
    private CommonDialog commonDialog;
    private ImageView iv_select_student;
    private ImageView iv_select_parent;
    private CommonDialog sexDialog;
    private ImageView img_male_checked;
    private ImageView img_female_checked;
    private FrameLayout male_frame;
    private FrameLayout female_frame;
    private TextView tv_male;
    private TextView tv_female;

    private DatePickerView pvDate;
    /**
     * Latest date chosen in the birthday picker. It starts as the current birth string, so saving
     * without moving the wheels sends the old value again.
     */
    private String birthDate;

    public ProfileInfoPresenter(IProfileInfoView iView) {
        attachView(iView);
    }

    /**
     * Hides loading for every message that reaches the presenter, failures included. It notifies
     * the view only for MSG_SAVE_SUCCESS, and skips both steps when the view is detached.
     */
    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);

        if (mvpView != null) {
            mvpView.hideLoading();
        }

        if (msg.what == MSG_SAVE_SUCCESS && mvpView != null) {
            mvpView.saveUserInfoSuccess();
        }
    }

    /**
     * Opens the identity dialog in commonDialog. Tapping student sets type "0" and parent sets
     * "1", then saveUserInfo closes the dialog through dismissSelectDialog.
     */
    public void showSelectDialog(Context context) {
        commonDialog = new CommonDialog(context);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_select_indentity);
        LinearLayout ll_student = (LinearLayout) commonDialog.findViewById(R.id.ll_select_student);
        iv_select_student = (ImageView) commonDialog.findViewById(R.id.iv_select_student);
        LinearLayout ll_parent = (LinearLayout) commonDialog.findViewById(R.id.ll_select_parent);
        iv_select_parent = (ImageView) commonDialog.findViewById(R.id.iv_select_parent);
        ll_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfo.type = "0";
                saveUserInfo(userInfo);
            }
        });
        ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfo.type = "1";
                saveUserInfo(userInfo);
            }
        });
    }

    /**
     * Opens the gender dialog. male_frame and female_frame are the click targets: they set gender
     * "1" or "2", save, and cancel the dialog.
     */
    public void showSexDialog(final Context context) {
        sexDialog = new CommonDialog(context);
        sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sexDialog.showDialog(R.layout.dialog_select_sex);
        img_male_checked = sexDialog.findViewById(R.id.sex_male_checked);
        img_female_checked = sexDialog.findViewById(R.id.sex_female_checked);
        male_frame = sexDialog.findViewById(R.id.male_frame);
        female_frame = sexDialog.findViewById(R.id.female_frame);
        sexClose = (ImageView) sexDialog.findViewById(R.id.sex_close);
        sexClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDialog.cancel();
            }
        });
        tv_male = sexDialog.findViewById(R.id.tv_male);
        tv_female = sexDialog.findViewById(R.id.tv_female);

        sexMaleClick = (LinearLayout) sexDialog.findViewById(R.id.male_click);
        male_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfo.gender = "1";
                saveUserInfo(userInfo);
                // Cancelled here because sexDialog is not held in commonDialog, so the
                // dismissSelectDialog call inside saveUserInfo leaves it open.
                sexDialog.cancel();
            }
        });
        sexFemaleClick = (LinearLayout) sexDialog.findViewById(R.id.female_click);
        female_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfo.gender = "2";
                saveUserInfo(userInfo);
                sexDialog.cancel();
            }
        });
        // Highlights the stored gender: "0" marks neither option, "1" marks male, and any other
        // value marks female. gender must be non-null, or equalsIgnoreCase throws.
        if (userInfo.gender.equalsIgnoreCase("0")) {
            tv_male.setTextColor(context.getResources().getColor(R.color.sex_nocheck));
            tv_female.setTextColor(context.getResources().getColor(R.color.sex_nocheck));
            img_male_checked.setVisibility(View.GONE);
            img_female_checked.setVisibility(View.GONE);
        } else if (userInfo.gender.equalsIgnoreCase("1")) {
            tv_male.setTextColor(context.getResources().getColor(R.color.sex_check));
            tv_female.setTextColor(context.getResources().getColor(R.color.sex_nocheck));
            img_male_checked.setVisibility(View.VISIBLE);
            img_female_checked.setVisibility(View.GONE);
        } else {
            tv_male.setTextColor(context.getResources().getColor(R.color.sex_nocheck));
            tv_female.setTextColor(context.getResources().getColor(R.color.sex_check));
            img_male_checked.setVisibility(View.GONE);
            img_female_checked.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelectIndentity(int identity) {
        if (identity == 0) {
            iv_select_student.setVisibility(View.VISIBLE);
            iv_select_parent.setVisibility(View.GONE);
        } else {
            iv_select_student.setVisibility(View.GONE);
            iv_select_parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no dialog is showing. Clearing the reference lets the next dialog start
     * fresh.
     */
    private void dismissSelectDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Opens the grade dialog. Tapping a tile only changes the selection, and nothing is saved
     * until the done button is tapped.
     */
    public void showNewSelectGradeDialog(final Context context) {
        commonDialog = new CommonDialog(context);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_select_grade_new);
        tv_done = commonDialog.findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both guards return without saving: the first filters rapid repeated taps, and
                // the second shows a network error toast when there is no connection.
                if (!CommUtils.isCheckClickTime()) {
                    return;
                }
                if (!CommUtils.hasInternet()) {
                    ToastUtil.showShort(context, R.string.net_error);
                    return;
                }
                // grade is already set when the dialog opens, so this sends the preselected grade
                // even if no tile was tapped.
                userInfo.degree = grade + "";
                saveUserInfo(userInfo);
            }
        });

        // Must run before the preselection below, because updateGradeSelect needs gradeList filled
        // and setClicked needs tv_done. For example, a degree of "4" becomes position 3, which
        // sets grade back to 4. A non-numeric degree makes parseInt throw NumberFormatException.
        initDialogView(commonDialog, context);
        //选择当前默认年级
        updateGradeSelect(Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1);
    }

    /**
     * Builds "address-describe" from the known location, so "A" and "B" give "A-B". It returns an
     * empty string when there is no location, and a null field appears as "null" through string
     * concatenation.
     */
    public String getUserAddress(Context context) {
        String address = "";
        LocationInfo locationInfo = LocationHelper.getInstance().getLocationInfo();
        if (locationInfo != null) {
            CommLog.e("location：" + locationInfo.address);
            CommLog.e("describe：" + locationInfo.describe);
            CommLog.e("country：" + locationInfo.country);
            CommLog.e("province：" + locationInfo.province);
            CommLog.e("city：" + locationInfo.city);

            address = locationInfo.address + "-" + locationInfo.describe;
            return address;
        }
        return address;
    }

    /**
     * Maps tile indexes 0..8 to view ids. The same index is used into GradeConstants.gradeNames,
     * so that array needs at least nine entries.
     */
    private void initDialogView(CommonDialog dialog, final Context context) {
        // Repeated opens overwrite the same nine keys, so the map always holds exactly nine
        // entries.
        gradeListIds.put(0, R.id.rl_one);
        gradeListIds.put(1, R.id.rl_two);
        gradeListIds.put(2, R.id.rl_three);
        gradeListIds.put(3, R.id.rl_four);
        gradeListIds.put(4, R.id.rl_five);
        gradeListIds.put(5, R.id.rl_six);
        gradeListIds.put(6, R.id.rl_seven);
        gradeListIds.put(7, R.id.rl_eight);
        gradeListIds.put(8, R.id.rl_nine);
        initButtonData(dialog, context);
    }

    /**
     * Binds each tile to updateGradeSelect and labels it from gradeNames. Each tile's first child
     * must be a TextView and its second child an ImageView, because updateGradeSelect casts them
     * that way.
     */
    private void initButtonData(CommonDialog dialog, final Context context) {
        for (int i = 0; i < gradeListIds.size(); i++) {
            FrameLayout rl = (FrameLayout) dialog.findViewById(gradeListIds.get(i));
            // Copied into a final local so the anonymous listener can capture this tile's index.
            final int finalI = i;
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateGradeSelect(finalI);
                }
            });
            ((TextView) rl.getChildAt(0)).setText(GradeConstants.gradeNames[i]);
            // Replaces any tile saved from an earlier dialog, so later restyling reaches only the
            // views now on screen.
            gradeList.put(i, rl);
        }
    }

    /**
     * position is the zero-based tile index. A value outside 0 to 8 highlights no tile, but
     * setClicked still stores position + 1.
     */
    private void updateGradeSelect(int position) {
        setClicked(position);
        for (int i = 0; i < gradeList.size(); i++) {
            FrameLayout rl = gradeList.get(i);
            TextView tv = (TextView) rl.getChildAt(0);
            ImageView imageView = (ImageView) rl.getChildAt(1);
            if (i == position) {
                rl.setBackgroundResource(R.mipmap.btn_grade_checked);
                tv.setTextColor(CommUtils.getContext().getResources().getColor(R.color.white));
                // The new params copy the current width and height. Only the margin and gravity
                // change.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tv.getLayoutParams());
                // Shifts the selected label 10dp left, which leaves room for the now visible check
                // image.
                layoutParams.setMargins(-ScreenUtils.dp2px(CommUtils.getContext(), 10), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                tv.setLayoutParams(layoutParams);
                imageView.setVisibility(View.VISIBLE);
            } else {
                rl.setBackgroundResource(R.mipmap.btn_grade_uncheck);
                tv.setTextColor(CommUtils.getContext().getResources().getColor(R.color.new_text_two_level_color));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tv.getLayoutParams());
                // Resets the margin so a tile that was selected before loses its shift.
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                tv.setLayoutParams(layoutParams);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the zero-based index to the stored grade and enables the done button. It can run
     * only after showNewSelectGradeDialog has assigned tv_done.
     */
    private void setClicked(int g) {
        grade = g + 1;
        tv_done.setEnabled(true);
        tv_done.setAlpha(1.0f);
        tv_done.setBackgroundResource(R.drawable.selector_btn_corner_purple);
    }

    public void toggleSex(Context context, String gender) {
        userInfo.gender = gender;
        saveUserInfo(userInfo);
    }

    /**
     * Sends uid, birth, degree, name and gender, and adds country, province and city only when a
     * location is known. All three callbacks post to the main handler: success posts
     * MSG_SAVE_SUCCESS, a response error posts -101 with the server message, and a failure posts
     * -101 with a fixed text.
     */
    public void saveUserInfo(UserInfo userInfo) {
        LocationInfo locationInfo = getUserLocationInfo();
        // Set before the request is sent, whatever its outcome.
        AppApplication.should_load_profile_page = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("birth", userInfo.birth);
        params.put("degree", userInfo.degree);
        params.put("name", userInfo.name);
        params.put("gender", userInfo.gender);
        if (locationInfo != null) {
            params.put("country", locationInfo.country);
            params.put("province", locationInfo.province);
            params.put("city", locationInfo.city);
        }

        // Closes the identity, grade or birthday dialog before the request starts, so it does not
        // wait for the response.
        dismissSelectDialog();
        UserManager.getInstance().updateUserInfo(userInfo, params, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_SAVE_SUCCESS, 0);
            }

            @Override
            public void onResponseError(String message) {
                sendMainHandlerMessage(-101, message);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "保存失败");
            }
        });
    }

    /***
     * 获得用户位置信息
     *
     * @return 获得用户当前位置信息
     */
    private LocationInfo getUserLocationInfo() {
        // Returns whatever LocationHelper holds, or null when no location is known.
        LocationInfo locationInfo = LocationHelper.getInstance().getLocationInfo();
        if (locationInfo != null) {
            return locationInfo;
        } else {
            return null;
        }
    }

    /**
     * Uploads the icon through UserManager.updateIcon and reports the result with the same message
     * codes as saveUserInfo. It sends no location and closes no dialog.
     */
    public void saveUserIcon(final UserInfo userInfo) {
        AppApplication.should_load_profile_page = true;
        UserManager.getInstance().updateIcon(userInfo, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_SAVE_SUCCESS, 0);
            }

            @Override
            public void onResponseError(String message) {
                sendMainHandlerMessage(-101, message);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "保存失败");
            }
        });
    }

    /**
     * Opens the birthday dialog in commonDialog, so saveUserInfo closes it after the save.
     */
    public void showSelectBirthdayDialog(final Context context) {
        commonDialog = new CommonDialog(context);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_select_birthday);
        initDatePicker(context, (LinearLayout) commonDialog.findViewById(R.id.ll_picker_time), (TextView) commonDialog.findViewById(R.id.tv_save_birth), userInfo.birth);

    }

    /**
     * birth must parse with the pattern yyyy-MM-dd for the picker's start date. Each wheel change
     * overwrites birthDate, and the save button writes birthDate into userInfo.
     */
    private void initDatePicker(Context context, LinearLayout ll_customTimePicker, TextView tv_save_birth, String birth) {
        birthDate = birth;
        pvDate = new DatePickerView(context, WheelDate.Type.YEAR_MONTH_DAY, ll_customTimePicker);
        pvDate.setTime(CommUtils.stringToDate(birth, "yyyy-MM-dd"));
        // Lets the wheels wrap around from their last value back to their first.
        pvDate.setCyclic(true);

        pvDate.setOnTimeSelectListener(new DatePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date) {
                birthDate = date;
            }
        });
        tv_save_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfo.birth = birthDate;
                saveUserInfo(userInfo);
            }
        });
    }

}

/*
 * Registration step where the student picks one of nine grades, then the grade and the current
 * location are saved. initViews maps indices 0 to 8 to the grade views. bindGradeViews labels each
 * view from GradeConstants.gradeNames and wires it to selectGrade, which highlights the tapped
 * grade and enables submit. Submit sends the 1-based grade, the location text and the raw
 * LocationInfo to the presenter, and hideForceShowDialog then opens the main screen.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.common.location.LocationInfo;
import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.student.R;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.contract.ForceShowDialogView;
import app.location.LocationHelper;
import app.presenter.LocationSavePresenter;
import app.ui.widget.GradeConstants;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterGradeActivity extends BaseMvpActivity<LocationSavePresenter> implements ForceShowDialogView, View.OnClickListener {
    /**
     * Stores the chosen position plus one, so -1 means no choice yet and 1 to 9 means a chosen
     * grade.
     */
    public int selectedIndex = -1;
    /**
     * Maps each index to a view id and is filled in initViews. bindGradeViews reads it in index
     * order, so the keys must run without gaps from 0.
     */
    public SparseArray<Integer> gradeIds = new SparseArray<>();
    public SparseArray<LinearLayout> gradeViews = new SparseArray<>();

    public TextView submitView;

    public RegisterGradeActivity() {
    }

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, RegisterGradeActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Login_Class_LHC");
        setContentView(R.layout.layout_activity_register_grade);
        initViews();
    }

    public final void initViews() {
        submitView = findViewById(R.id.submit_view);
        submitView.setOnClickListener(this);

        // This order sets both the label and the number sent: index i shows gradeNames[i] and is
        // submitted as i+1.
        gradeIds.put(0, R.id.grade_primary_one);
        gradeIds.put(1, R.id.grade_primary_two);
        gradeIds.put(2, R.id.grade_primary_three);
        gradeIds.put(3, R.id.grade_primary_four);
        gradeIds.put(4, R.id.grade_primary_five);
        gradeIds.put(5, R.id.grade_primary_six);
        gradeIds.put(6, R.id.grade_junior_one);
        gradeIds.put(7, R.id.grade_junior_two);
        gradeIds.put(8, R.id.grade_junior_three);

        bindGradeViews();
    }

    public final void bindGradeViews() {
        for (int i = 0; i < gradeIds.size(); i++) {
            // Each grade view is a LinearLayout whose first child is its label TextView; both
            // bindGradeViews and selectGrade rely on that.
            LinearLayout view = findViewById(gradeIds.get(i));
            // Copied into a final local so each listener keeps its own index.
            final int finalIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGrade(finalIndex);
                }
            });
            ((TextView) view.getChildAt(0)).setText(GradeConstants.gradeNames[i]);
            gradeViews.put(i, view);
        }
    }

    /**
     * Restyles every grade on each tap. The chosen label gets white text on a solid background,
     * and the rest get primary text on an outlined one, so only one looks selected.
     */
    public final void selectGrade(int index) {
        enableSubmit(index);
        for (int i = 0; i < gradeViews.size(); i++) {
            TextView view = (TextView) gradeViews.get(i).getChildAt(0);
            if (i == index) {
                view.setTextColor(getResources().getColor(R.color.btn_primary_text));
                view.setTextColor(getResources().getColor(R.color.white));
                view.setBackground(getResources().getDrawable(R.drawable.btn_orange_shape_solid));
            } else {
                view.setLayoutParams(new LinearLayout.LayoutParams(view.getLayoutParams()));
                view.setTextColor(getResources().getColor(R.color.btn_primary_text));
                view.setBackground(getResources().getDrawable(R.drawable.btn_orange_shape_line));
            }
        }
    }

    public final void enableSubmit(int index) {
        // Converts to 1-based; tapping the third grade (index 2) stores 3.
        selectedIndex = index + 1;
        submitView.setEnabled(true);
        submitView.setBackground(getResources().getDrawable(R.drawable.btn_orange_shape_solid));
        submitView.setTextColor(getResources().getColor(R.color.white));
    }

    //获取定位信息
    public final LocationInfo getLocation() {
        LocationHelper locationHelper = LocationHelper.getInstance();
        LocationInfo locationInfo = locationHelper.getLocationInfo();
        return locationInfo;
    }

    /**
     * Returns "address-describe" for a known location, so address "A" and describe "B" give "A-B",
     * or an empty string when no location is available. A known location is also logged and sent
     * as a "location" analytics event.
     */
    public final String buildLocation() {
        String locationData = "";
        LocationHelper locationHelper = LocationHelper.getInstance();
        LocationInfo locationInfo = locationHelper.getLocationInfo();
        if (locationInfo != null) {
            LogUtils.error("location：" + locationInfo.address);
            LogUtils.error("describe：" + locationInfo.describe);
            LogUtils.error("country：" + locationInfo.country);
            LogUtils.error("province：" + locationInfo.province);
            LogUtils.error("city：" + locationInfo.city);
            locationData = locationInfo.address + "-" + locationInfo.describe;
            Map<String, String> location = new HashMap<>();
            location.put("student_location", locationData);
            MobclickAgent.onEvent(this, "location", location);
        }

        return locationData;

    }

    @Override
    public LocationSavePresenter createPresenter() {
        return new LocationSavePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_view) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(this, R.string.common_network_error);
                return;
            }

            showProgressDialog("保存中");
            // Shows the saving dialog before the request. The grade is sent as text, such as "3",
            // together with the location text and the LocationInfo, which may be null.
            presenter.saveDegreeAndAddress(selectedIndex + "", buildLocation(), getLocation());
        }
    }

    @Override
    public void showForceShowPrompt(ForceShowInfo info) {

    }

    @Override
    public void hideForceShowDialog() {
        // Opens the main screen when the presenter closes the prompt.
        MainContentActivity.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both arrays and drops them on destroy; the null checks make a second call
        // harmless.
        if (gradeIds != null) {
            gradeIds.clear();
            gradeIds = null;
        }
        if (gradeViews != null) {
            gradeViews.clear();
            gradeViews = null;
        }
    }
}

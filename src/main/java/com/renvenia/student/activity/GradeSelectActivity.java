/*
 * Lets the user pick one of nine grades and saves it to the profile. onCreate reads the current
 * grade from the "select_grade" extra as a 1-based number, builds the rows, and highlights row
 * number minus one. Tapping a row highlights it and sends its 1-based number as "degree" through
 * AccountHelper.updateProfile. The callback posts message 4880 on success or 4881 on error, and
 * handleMessage closes the screen in both cases, showing a toast for 4881.
 */
package com.renvenia.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.AccountHelper;
import app.base.BaseActivity;
import app.net.ResultCallback2;
import app.ui.widget.GradeConstants;
import com.renvenia.student.R;

import com.renvenia.model.entity.UserInfo;

import java.util.HashMap;

public class GradeSelectActivity extends BaseActivity {
    public SparseArray<Integer> gradeViewIds = new SparseArray<>();
    public SparseArray<LinearLayout> gradeViews = new SparseArray<>();
    public String selectedGrade;

    /**
     * Keys run 0 to 8 with no gaps, so initGradeViews can call get(i) for every i below size().
     * The row at key i gets the name at gradeNames[i].
     */
    public final void initGradeIds() {
        gradeViewIds.put(0, 2131231418);
        gradeViewIds.put(1, 2131231438);
        gradeViewIds.put(2, 2131231434);
        gradeViewIds.put(3, 2131231399);
        gradeViewIds.put(4, 2131231398);
        gradeViewIds.put(5, 2131231427);
        gradeViewIds.put(6, 2131231426);
        gradeViewIds.put(7, 2131231395);
        gradeViewIds.put(8, 2131231417);
        initGradeViews();
    }


    public final void initGradeViews() {
        for (int i = 0; i < gradeViewIds.size(); i++) {
            final int index = i;
            LinearLayout layout = (LinearLayout) findViewById(gradeViewIds.get(i));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightGrade(index);
                    // Rows are 0-based but grades are 1-based, so tapping the third row (index 2)
                    // submits degree "3".
                    submitGrade(index + 1);
                }
            });
            TextView textView = (TextView) layout.getChildAt(0);
            textView.setText(GradeConstants.gradeNames[i]);
            gradeViews.put(i, layout);
        }
    }

    public final void submitGrade(int index) {
        submitDegree(index + "");
    }

    /**
     * An index outside 0 to 8 matches no row. For example, select_grade "0" gives -1, and all rows
     * are drawn unselected.
     */
    public final void highlightGrade(int selected) {
        for (int index = 0; index < gradeViews.size(); index++) {
            LinearLayout layout = gradeViews.get(index);
            TextView titleView = (TextView) layout.getChildAt(0);
            ImageView imageView = (ImageView) layout.getChildAt(1);
            if (index == selected) {
                titleView.setBackgroundResource(2131165427);
                titleView.setTextColor(getResources().getColor(2131034339));
                imageView.setVisibility(View.VISIBLE);
            } else {
                titleView.setBackgroundResource(2131165598);
                titleView.setTextColor(getResources().getColor(2131034317));
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a number, because parseInt below throws on null or non-numeric text.
        selectedGrade = getIntent().getStringExtra("select_grade");
        setContentView(2131427382);
        findViewById(2131231015).setOnClickListener(v -> exitActivity());
        initGradeIds();
        // Must follow initGradeIds, because highlightGrade walks gradeViews, which initGradeViews
        // fills.
        highlightGrade(Integer.parseInt(selectedGrade) - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gradeViewIds != null) {
            gradeViewIds.clear();
            gradeViewIds = null;
        }
        if (gradeViews != null) {
            gradeViews.clear();
            gradeViews = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            // The back key always closes the screen through exitActivity, so it gets the custom
            // exit animation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void exitActivity() {
        finish();
        // Called right after finish, so this animation replaces the default exit transition.
        overridePendingTransition(R.anim.anim_not_change, R.anim.anim_tra_f_right_t_left_hide);
    }

    public void submitDegree(final String degree) {
        UserInfo info = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> map = new HashMap<>();
        // Sends only the current user's uid and the new degree.
        map.put("uid", info.uid);
        map.put("degree", degree);
        AccountHelper.getInstance().updateProfile(map, new ResultCallback2() {
            @Override
            public void onError(String message) {
                // 4881 carries the error text in obj, and handleMessage casts it to String.
                sendHandlerMessage(4881, message);
            }

            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(4880, 0);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(4881, "保存失败");
            }
        });

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4880:
                // A successful save closes with a plain finish, without the exitActivity
                // animation.
                finish();
                break;
            case 4881:
                showToast((String) msg.obj);
                finish();
                break;

        }
    }
}

/*
 * First step of posting a question. It is opened with the path of the question picture and creates
 * a new QuestionSelectInfo holding that path. It asks the presenter for the subject list;
 * getSubjectListSuccess copies the list and assigns up to nine layout slots by index.
 * initButtonData then labels each slot with the subject name and icon. Choosing a slot stores sid,
 * name and icon in the info, swaps in the selected icon and enables next, which passes the info to
 * SelectQuestionTypeActivity.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.QuestionSelectInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.ISelectSubjectView;
import com.renvenia.student.presenter.SelectSubjectPresenter;
import com.renvenia.unit.compoment.QuestionResource;

import java.util.ArrayList;

/**
 * 发布问题，选择科目
 */
public class SelectSubjectActivity extends MvpActivity<SelectSubjectPresenter> implements ISelectSubjectView, View.OnClickListener {
    private static final String EXTRA_QUESTIONE_PATH = "EXTRA_QUESTIONE_PATH";
    /**
     * Keys 0..n-1 map a subject's list index to a layout slot id, for at most nine slots.
     */
    private SparseArray<Integer> gradeListIds = new SparseArray<>();  //布局文件ID
    private SparseArray<Integer> gradeOldListIds = new SparseArray<>();  //布局默认文件ID
    private SparseArray<RelativeLayout> gradeList = new SparseArray<>();
    /**
     * This activity's own copy of the subjects. The click handlers index into it by slot position.
     */
    private ArrayList<SubjectInfo> subjectList = new ArrayList<>();
    private QuestionSelectInfo questionSelectInfo;
    private TextView tv_next;

    public static void startActivity(Context mActivity, String questionPath) {
        Intent intent = new Intent();
        intent.setClass(mActivity, SelectSubjectActivity.class);
        intent.putExtra(EXTRA_QUESTIONE_PATH, questionPath);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // closeActivity runs before this activity registers itself with addActivity further down,
        // so it does not act on this instance.
        CommUtils.closeActivity();
        setContentView(R.layout.act_select_subject);
        // A new info object is built each time this screen is created. Only questionImg is set
        // here; the later steps fill in the rest.
        questionSelectInfo = new QuestionSelectInfo();
        String questionPath = getIntent().getStringExtra(EXTRA_QUESTIONE_PATH);
        questionSelectInfo.questionImg = questionPath;
        initBarTitle(R.id.tv_title, "选择科目");
        initView();
        CommUtils.addActivity(this);
        getData();
    }

    private void getData() {
        mvpPresenter.getSubjectList();
    }

    @Override
    protected SelectSubjectPresenter createPresenter() {
        return new SelectSubjectPresenter(this);
    }

    private void initView() {
        gradeOldListIds.put(0, R.id.rl_one);
        gradeOldListIds.put(1, R.id.rl_two);
        gradeOldListIds.put(2, R.id.rl_three);
        gradeOldListIds.put(3, R.id.rl_four);
        gradeOldListIds.put(4, R.id.rl_five);
        gradeOldListIds.put(5, R.id.rl_six);
        gradeOldListIds.put(6, R.id.rl_seven);
        gradeOldListIds.put(7, R.id.rl_eight);
        gradeOldListIds.put(8, R.id.rl_nine);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
    }

    private void initButtonData() {
        // With 5 subjects, rl_one to rl_five are shown and labelled, and each listener keeps its
        // index through finalI.
        for (int i = 0; i < gradeListIds.size(); i++) {
            RelativeLayout parent = (RelativeLayout) findViewById(gradeListIds.get(i));
            parent.setVisibility(View.VISIBLE);
            final int finalI = i;
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSubjectSelect(finalI);
                }
            });

            TextView tView = new TextView(SelectSubjectActivity.this);
            tView.setText(subjectList.get(i).name);
            tView.setTextSize(16);
            tView.setCompoundDrawablePadding(12);
            // Unselected slots use the icon from getCurrentSubjectIcon. updateSubjectSelect swaps
            // it for the selected variant.
            tView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(QuestionResource.getInstance().getCurrentSubjectIcon(subjectList.get(i).icon)), null, null, null);
            tView.setTextColor(getResources().getColor(R.color.text_one_level_color));
            parent.addView(tView);
            gradeList.put(i, parent);
        }
    }

    private void updateSubjectSelect(int position) {
        // The position indexes subjectList and gradeList alike, because both were filled in the
        // same order.
        SubjectInfo subjectInfo = subjectList.get(position);
        questionSelectInfo.sid = subjectInfo.sid;
        questionSelectInfo.sName = subjectInfo.name;
        questionSelectInfo.sIcon = subjectInfo.icon;
        //设置下一个按钮可点击
        tv_next.setEnabled(true);
        tv_next.setBackgroundResource(R.drawable.selector_btn_corner_green);

        for (int i = 0; i < gradeList.size(); i++) {
            RelativeLayout relativeLayout = gradeList.get(i);
            TextView textView = (TextView) relativeLayout.getChildAt(0);
            // The chosen slot gets the yellow background, green text and the selected icon. Every
            // other slot gets its normal icon back, so only one subject looks highlighted.
            if (i == position) {
                relativeLayout.setBackgroundResource(R.drawable.shape_grade_bg_yellow);
                textView.setTextColor(getResources().getColor(R.color.app_green));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(QuestionResource.getInstance().getCurrentSelectSubjectIcon(subjectList.get(i).icon)), null, null, null);
            } else {
                relativeLayout.setBackgroundResource(R.drawable.shape_grade_bg_grey_border);
                textView.setTextColor(getResources().getColor(R.color.text_one_level_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(QuestionResource.getInstance().getCurrentSubjectIcon(subjectList.get(i).icon)), null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The throttle and the network check run only when next is pressed.
                if (!CommUtils.isCheckClickTime()) {
                    return;
                }
                if (!CommUtils.hasInternet()) {
                    ToastUtil.showShort(this, R.string.net_error);
                    return;
                }
                // The same info object, now holding the subject and picture, is passed to the type
                // step.
                SelectQuestionTypeActivity.startActivity(mActivity, questionSelectInfo);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gradeListIds != null) {
            gradeListIds.clear();
            gradeListIds = null;
        }
        if (gradeList != null) {
            gradeList.clear();
            gradeList = null;
        }
    }

    @Override
    public void getSubjectListSuccess( ArrayList<SubjectInfo> subjectList) {
        // The list is cleared before addAll, so a repeated callback does not duplicate subjects.
        // The loop below stops at the smaller of the list size and nine, so extra subjects get no
        // slot.
        this.subjectList.clear();
        this.subjectList.addAll(subjectList);
        for (int i = 0; i < subjectList.size() && i < gradeOldListIds.size(); i++) {
            gradeListIds.append(i, gradeOldListIds.get(i));
        }
        initButtonData();
    }
}

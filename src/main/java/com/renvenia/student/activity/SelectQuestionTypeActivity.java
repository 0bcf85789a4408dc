/*
 * Type step of posting a question. It receives the QuestionSelectInfo filled in on the subject
 * screen and asks the presenter for the question types of its sid. The result arrives in
 * getTypeList, which assigns types to layout slots by index; initButtonData then labels each slot
 * and wires its click. A click writes that type's qid, name and schedule into the shared info,
 * highlights the chosen slot and enables the next button. The next button hands the info to
 * SelectQuestionEndActivity.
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
import com.renvenia.model.entity.TypeInfo;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.ISelectQuestionTypeView;
import com.renvenia.student.presenter.SelectQuestionTypePresenter;

import java.util.ArrayList;

/**
 * 发布问题，选择问题类型
 */
public class SelectQuestionTypeActivity extends MvpActivity<SelectQuestionTypePresenter> implements ISelectQuestionTypeView, View.OnClickListener {
    private static final String EXTRA_QUESTIONE_INFO = "EXTRA_QUESTIONE_INFO";
    /**
     * These are the six fixed slots from the layout, indexed 0 to 5. Only the first
     * typeList.size() slots, at most six, are copied into gradeListIds.
     */
    private SparseArray<Integer> gradeOldListIds = new SparseArray<>();  //布局默认文件ID
    /**
     * Keys 0..n-1 map a type's list position to its layout slot id. Only getTypeList fills it, so
     * it stays empty until the presenter answers.
     */
    private SparseArray<Integer> gradeListIds = new SparseArray<>();  //布局文件ID
    /**
     * Maps a list position to its slot view. initButtonData fills it, and updateSubjectSelect
     * walks it to restyle every shown slot.
     */
    private SparseArray<RelativeLayout> gradeList = new SparseArray<>();
    private TextView tv_next;
    /**
     * It arrives carrying the subject choice and the picture path. This screen adds qid, qName and
     * schedule.
     */
    private QuestionSelectInfo questionSelectInfo;

    public static void startActivity(Context context, QuestionSelectInfo questionSelectInfo) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_QUESTIONE_INFO, questionSelectInfo);
        intent.setClass(context, SelectQuestionTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommUtils.addActivity(this);
        setContentView(R.layout.act_select_question_type);
        // This must be read before getData, which needs the sid.
        questionSelectInfo = (QuestionSelectInfo) getIntent().getSerializableExtra(EXTRA_QUESTIONE_INFO);
        initBarTitle(R.id.tv_title, "选择题型");
        initView();
        // initView runs first, so the slot table and tv_next already exist when the presenter
        // reports back through getTypeList.
        getData(questionSelectInfo.sid);
    }

    private void getData(String sid) {
        mvpPresenter.getTypeList(sid);
    }

    @Override
    protected SelectQuestionTypePresenter createPresenter() {
        return new SelectQuestionTypePresenter(this);
    }

    private void initView() {
        gradeOldListIds.put(0, R.id.rl_one);
        gradeOldListIds.put(1, R.id.rl_two);
        gradeOldListIds.put(2, R.id.rl_three);
        gradeOldListIds.put(3, R.id.rl_four);
        gradeOldListIds.put(4, R.id.rl_five);
        gradeOldListIds.put(5, R.id.rl_six);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
    }

    private void initButtonData(final ArrayList<TypeInfo> typeList) {
        // For example, with 4 types gradeListIds holds keys 0..3, so rl_one to rl_four are shown
        // and labelled while rl_five and rl_six are left as they are. Because the keys are
        // contiguous from 0, get(position) matches the list index.
        for (int position = 0; position < gradeListIds.size(); position++) {
            RelativeLayout parent = (RelativeLayout) findViewById(gradeListIds.get(position));
            parent.setVisibility(View.VISIBLE);
            // The index is copied into a final local so each listener keeps its own position.
            final int finalI = position;
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSubjectSelect(finalI, typeList);
                }
            });

            TextView tView = new TextView(SelectQuestionTypeActivity.this);
            tView.setText(typeList.get(position).name);
            tView.setTextSize(16);
            tView.setTextColor(getResources().getColor(R.color.text_one_level_color));
            // The label is added as the slot's child 0. updateSubjectSelect expects to find it
            // there with getChildAt(0).
            parent.addView(tView);
            gradeList.put(position, parent);
        }
    }

    private void updateSubjectSelect(int position, ArrayList<TypeInfo> typeList) {
        // The info and the next button are updated first, then every slot is restyled.
        setClicked(position, typeList);
        // Only the clicked slot gets the yellow background and green text. All the others are
        // reset to grey, so exactly one slot looks selected.
        for (int i = 0; i < gradeList.size(); i++) {
            RelativeLayout relativeLayout = gradeList.get(i);
            TextView textView = (TextView) relativeLayout.getChildAt(0);
            if (i == position) {
                relativeLayout.setBackgroundResource(R.drawable.shape_grade_bg_yellow);
                textView.setTextColor(getResources().getColor(R.color.app_green));
            } else {
                relativeLayout.setBackgroundResource(R.drawable.shape_grade_bg_grey_border);
                textView.setTextColor(getResources().getColor(R.color.text_one_level_color));
            }
        }
    }

    /**
     * 设置下一个点击事件有有效状态
     *
     * @param position
     * @param typeList
     */
    private void setClicked(int position, ArrayList<TypeInfo> typeList) {
        // Each click overwrites the previous choice, so the last slot clicked is the one sent on.
        questionSelectInfo.qid = typeList.get(position).qid;
        questionSelectInfo.qName = typeList.get(position).name;
        questionSelectInfo.schedule = typeList.get(position).schedule;
        tv_next.setEnabled(true);
        tv_next.setBackgroundResource(R.drawable.selector_btn_corner_green);
    }

    @Override
    public void onClick(View v) {
        // The throttle and the network check apply only to the next button. Slot clicks are
        // handled by their own listeners.
        switch (v.getId()) {
            case R.id.tv_next:
                if (!CommUtils.isCheckClickTime()) {
                    return;
                }
                if (!CommUtils.hasInternet()) {
                    ToastUtil.showShort(this, R.string.net_error);
                    return;
                }
                SelectQuestionEndActivity.startActivity(this, questionSelectInfo);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both slot maps are cleared and dropped when the screen is destroyed.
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
    public void getTypeList(final ArrayList<TypeInfo> typeList) {
        // The loop stops at the smaller of the list size and six. With eight types, the last two
        // get no slot and cannot be chosen. An empty list wires no slot at all.
        for (int i = 0; i < typeList.size() && i < gradeOldListIds.size(); i++) {
            gradeListIds.append(i, gradeOldListIds.get(i));
        }
        initButtonData(typeList);
    }
}

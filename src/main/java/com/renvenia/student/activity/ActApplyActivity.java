/*
 * Shows an activity sign-up form, loads its choice lists through the presenter and submits the
 * filled-in fields back through it. onCreate binds views and listeners, then asks for ActInfo.
 * getActInfoSuccess copies towns, grades, relations and classes into local lists and sets
 * loadSuccess; until then every click routed to onClick only shows a wait toast. Each picker is a
 * SingleWheel whose position listener stores both the index and the chosen item. Subjects are
 * picked in a bottom PopupWindow listing the current grade's subjects. applyInfo validates the
 * fields and passes eight values to the presenter, whose applySuccess or applyFail reports back.
 */
package com.renvenia.student.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.components.wheel.SingleWheel;
import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.FilterUtil;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.ActInfo;
import com.renvenia.student.R;
import com.renvenia.student.adapter.ActSubjectAdapter;
import com.renvenia.student.interfaceview.IActApplyView;
import com.renvenia.student.presenter.ActApplyPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动报名页
 */
public class ActApplyActivity extends MvpActivity<ActApplyPresenter> implements IActApplyView, View.OnClickListener {

    private View mLayoutWechat;
    private SingleWheel gradeWheel;
    private SingleWheel classWheel;
    private SingleWheel areaWheel;
    private SingleWheel relationWheel;
    private TextView mTvGrade;
    private TextView mTvClass;
    private TextView mTvArea;
    private TextView mTvSubject;
    private TextView mTvRelation;
    private EditText mEdtPhone;
    private EditText mEdtName;
    private EditText mEdtSchool;
    private Button mBtnApply;
    private ImageView mIvBanner;
    private PopupWindow mSubjectPopup;

    /**
     * Last chosen index in each wheel, starting at 0. Reopening a wheel scrolls back to it.
     */
    private int areaPos;
    private int gradePos;
    private int classPos;
    private int relationPos;
    /**
     * Comma-joined names of the confirmed subjects, empty when none. It is cleared when the grade
     * changes.
     */
    private String subject;

    // 底部弹窗父容器
    private View vReference;
    private View mLayoutContent;

    /**
     * Chosen items, null until the matching wheel reports a position. applyInfo refuses to submit
     * while any of them is null.
     */
    private ActInfo.Town curTown;
    private ActInfo.Grade curGrade;
    private ActInfo.ClassInfo curClass;
    private String curRelation;

    /**
     * Filled by getActInfoSuccess. The wheels map a position straight to an element, so each
     * list's order must match the labels built from it.
     */
    private ArrayList<ActInfo.Town> towns = new ArrayList<>();
    private ArrayList<ActInfo.Grade> grades = new ArrayList<>();
    private ArrayList<String> relations = new ArrayList<>();
    private ArrayList<ActInfo.ClassInfo> classInfos = new ArrayList<>();

    /**
     * Set once the choice lists arrive. onClick ignores every routed click before that, so the
     * wheels never open on empty lists.
     */
    private boolean loadSuccess;
    private ActSubjectAdapter mAdapter;
    /**
     * Confirmed subject indexes into curGrade.subject. Only the popup's confirm button writes it,
     * and a grade change empties it.
     */
    private ArrayList<Integer> subjectList = new ArrayList<>();
    /**
     * Working selection while the popup is open. It is seeded from subjectList on each show and
     * replaced by the adapter's listener. Dismissing without confirming leaves subjectList
     * untouched.
     */
    private final ArrayList<Integer> mSelectedSubjects = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ActApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActApplyPresenter createPresenter() {
        return new ActApplyPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply);
        initView();
        initListener();
        // Requested after the listeners are attached. Clicks that arrive before the reply are
        // stopped by the loadSuccess check.
        mvpPresenter.getActInfo();
    }

    private void initView() {
        vReference = findViewById(R.id.v_reference);
        mIvBanner = (ImageView) findViewById(R.id.iv_head_banner);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mEdtSchool = (EditText) findViewById(R.id.edt_school);
        mTvGrade = (TextView) findViewById(R.id.tv_grade);
        mTvClass = (TextView) findViewById(R.id.tv_class);
        mTvSubject = (TextView) findViewById(R.id.tv_subject);
        mEdtName = (EditText) findViewById(R.id.edt_name);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mTvRelation = (TextView) findViewById(R.id.tv_relation);
        mLayoutContent = findViewById(R.id.ll_content);
        mLayoutWechat = findViewById(R.id.rl_wechat);
        mBtnApply = (Button) findViewById(R.id.btn_apply);

        // Gives focus to the banner image when the page opens, so no text field holds focus and
        // raises the keyboard.
        mIvBanner.setFocusable(true);
        mIvBanner.setFocusableInTouchMode(true);
        mIvBanner.requestFocus();
    }

    private void initListener() {
        mTvArea.setOnClickListener(this);
        mTvGrade.setOnClickListener(this);
        mTvClass.setOnClickListener(this);
        mTvSubject.setOnClickListener(this);
        mTvRelation.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
        findViewById(R.id.iv_wechat_copy).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // Scrolls the page while the keyboard is up so the detail view stays visible; see
        // addLayoutListener.
        addLayoutListener(findViewById(R.id.v_parent), findViewById(R.id.detail_view));

        // The cursor goes to the end when the school field gains focus. It goes back to the start
        // when focus is lost, so a long school name shows from its beginning.
        mEdtSchool.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEdtSchool.setSelection(mEdtSchool.getText().length());
            } else {
                mEdtSchool.setSelection(0);
            }
        });

        // 昵称设置过滤
        mEdtName.setFilters(new InputFilter[]{FilterUtil.getInputFilter(mActivity, "[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+"), new InputFilter.LengthFilter(11)});
        // Same character set as the name field (letters, digits, underscore, hyphen, CJK
        // ideographs), but up to 100 characters instead of 11.
        mEdtSchool.setFilters(new InputFilter[]{FilterUtil.getInputFilter(mActivity, "[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+"), new InputFilter.LengthFilter(100)});
    }

    @Override
    public void onClick(View v) {
        // Every view routed here depends on the loaded lists, so nothing runs until loadSuccess is
        // set.
        if (!loadSuccess) {
            ToastUtil.showToast(this, "稍等一下，数据正在加载");
            return;
        }
        // The keyboard is hidden first so the wheel or popup is not covered by it.
        hideKeyboardFrom(mActivity, v);
        switch (v.getId()) {
            case R.id.iv_wechat_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies a fixed text to the clipboard for the user to paste elsewhere.
                ClipData clip = ClipData.newPlainText("etfd-wechat", "vendortech");
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(this, "复制成功");
                break;
            case R.id.tv_subject:
                // Subjects come from the chosen grade, so the popup cannot be built without one.
                if (curGrade == null) {
                    ToastUtil.showToast(this, "请先选择所在年级");
                    return;
                }
                initSubject();
                break;
            case R.id.tv_class:
                initClassWheel();
                break;
            case R.id.tv_area:
                initAreaWheel();
                break;
            case R.id.tv_grade:
                initGradeWheel();
                break;
            case R.id.tv_relation:
                initRelationWheel();
                break;

            case R.id.btn_apply:
                // The network is checked before validation, so with no connection the form is not
                // validated at all.
                if (!CommUtils.hasInternet()) {
                    ToastUtil.showShort(this, R.string.net_error);
                    return;
                }
                applyInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 个人信息提交
     */
    private void applyInfo() {
        // Checks run in form order and stop at the first failure, so the toast always names the
        // topmost problem.
        String nickname = mEdtName.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(this, "请填写孩子姓名");
            return;
        }

        String mobile = mEdtPhone.getText().toString();
        // The pattern requires exactly 11 digits starting with 1: "13800000000" passes, while
        // "+8613800000000" and "1380000000" fail.
        if (TextUtils.isEmpty(mobile) || !isPhoneNumValid(mobile)) {
            ToastUtil.showToast(this, "请填写正确的家长手机号");
            return;
        }

        if (curTown == null) {
            ToastUtil.showToast(this, "请选择区域");
            return;
        }

        // The school is free text from the input field, yet it is sent under the schoolId key.
        String schoolId = mEdtSchool.getText().toString();
        if (TextUtils.isEmpty(schoolId)) {
            ToastUtil.showToast(this, "请填写学校");
            return;
        }

        if (curGrade == null) {
            ToastUtil.showToast(this, "请选择年级");
            return;
        }

        if (curClass == null) {
            ToastUtil.showToast(this, "请选择班级");
            return;
        }

        if (TextUtils.isEmpty(subject)) {
            ToastUtil.showToast(this, "请选择要学习的科目");
            return;
        }

        if (TextUtils.isEmpty(curRelation)) {
            ToastUtil.showToast(this, "请先选择您与学生的关系");
            return;
        }

        // Town and grade are sent by id, class by its display name, and subject as the
        // comma-joined names.
        HashMap<String, String> data = new HashMap<>(8);
        data.put("mobile", mobile);
        data.put("townId", curTown.id);
        data.put("schoolId", schoolId);
        data.put("gradeId", curGrade.id);
        data.put("name", nickname);
        data.put("class", curClass.name);
        data.put("relate", curRelation);
        data.put("subject", subject);

        mvpPresenter.apply(data);
    }

    private void initAreaWheel() {
        // Built once, because the town list does not change after loading. Later calls only
        // restore the last position before showing.
        if (areaWheel == null) {
            ArrayList<String> data = new ArrayList<>();
            for (ActInfo.Town town : towns) {
                data.add(town.name);
            }

            areaWheel = new SingleWheel(areaPos, data);
            areaWheel.setClickListener(content -> mTvArea.setText(content));
            // The click listener fills the label while the position listener records the item, so
            // label and item are set separately.
            areaWheel.setPositionListener(position -> {
                curTown = towns.get(position);
                areaPos = position;
            });
        }
        areaWheel.setCurPos(areaPos);

        areaWheel.show(getSupportFragmentManager(), "area");
    }

    private void initGradeWheel() {

        // Unlike the area wheel, labels are rebuilt on every open and pushed in with setDatas, so
        // the wheel follows the current grades list.
        ArrayList<String> data = new ArrayList<>();
        for (ActInfo.Grade grade : grades) {
            data.add(grade.name);
        }

        if (gradeWheel == null) {
            gradeWheel = new SingleWheel(gradePos, data);
            gradeWheel.setClickListener(content -> mTvGrade.setText(content));
            // 年级改变，重新选科目
            gradeWheel.setPositionListener(position -> {
                // Only a real grade change clears the subjects, because the stored indexes point
                // into the old grade's subject list. Moving from position 0 to 2 empties
                // subjectList and subject, while re-picking 0 keeps them.
                if (gradePos != position) {
                    subjectList.clear();
                    subject = "";
                    mTvSubject.setText("");
                }
                curGrade = grades.get(position);
                gradePos = position;
            });
        }
        gradeWheel.setDatas(data);
        gradeWheel.setCurPos(gradePos);
        gradeWheel.show(getSupportFragmentManager(), "grade");
    }

    private void initClassWheel() {
        // Labels are rebuilt and pushed with setDatas on each open, as for grades.
        ArrayList<String> data = new ArrayList<>();
        for (ActInfo.ClassInfo classInfo : classInfos) {
            data.add(classInfo.name);
        }

        if (classWheel == null) {
            classWheel = new SingleWheel(classPos, data);
            classWheel.setClickListener(content -> mTvClass.setText(content));
            classWheel.setPositionListener(position -> {
                curClass = classInfos.get(position);
                classPos = position;
            });
        }

        classWheel.setDatas(data);
        classWheel.setCurPos(classPos);
        classWheel.show(getSupportFragmentManager(), "class");
    }

    private void initRelationWheel() {
        if (relationWheel == null) {
            // The wheel keeps a reference to relations itself. getActInfoSuccess refills that same
            // list object rather than replacing it.
            relationWheel = new SingleWheel(gradePos, relations);
            relationWheel.setClickListener(content -> mTvRelation.setText(content));
            relationWheel.setPositionListener(position -> {
                curRelation = relations.get(position);
                relationPos = position;
            });
        }
        relationWheel.setCurPos(relationPos);
        relationWheel.show(getSupportFragmentManager(), "relation");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSubjectPopup() {

        // Built once on the first subject click. The adapter and listeners outlive later grade
        // changes, which is why initSubject feeds the current grade's subjects on every show.
        View subjectView = View.inflate(mActivity, R.layout.layout_popup_subject, null);
        RecyclerView subjectList = (RecyclerView) subjectView.findViewById(R.id.rcy_content);
        subjectList.setHasFixedSize(true);
        subjectList.setLayoutManager(new LinearLayoutManager(this));
        subjectList.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new ActSubjectAdapter(this);
        subjectList.setAdapter(mAdapter);

        // This alias lets both lambdas share the same list object as mSelectedSubjects.
        final ArrayList<Integer> selected = mSelectedSubjects;
        // Each change replaces the whole working selection with the adapter's current set rather
        // than toggling single entries.
        mAdapter.setOnSelectChangeListener((mSelectSubject, position) -> {
            selected.clear();
            selected.addAll(mSelectSubject);
        });

        // Initial data with no selection; initSubject overwrites it before every show.
        mAdapter.setData(curGrade.subject, null);

        View emptyView = subjectView.findViewById(R.id.v_alpha_area);
        // Touching the transparent area around the list dismisses the popup. Returning false
        // leaves the touch unconsumed.
        emptyView.setOnTouchListener((v, event) -> {
            if (mSubjectPopup != null && mSubjectPopup.isShowing()) {
                mSubjectPopup.dismiss();
            }
            return false;
        });

        View confirmView = subjectView.findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(v -> {
            if (mSubjectPopup != null && mSubjectPopup.isShowing()) {
                mSubjectPopup.dismiss();
            }

            // Confirming an empty selection clears the stored subjects and the label, so applyInfo
            // will then ask for a subject.
            if (selected.isEmpty()) {
                subject = "";
                ActApplyActivity.this.subjectList.clear();
                mTvSubject.setText("");
                return;
            }

            ActApplyActivity.this.subjectList.clear();
            ActApplyActivity.this.subjectList.addAll(selected);

            // Indexes [0, 2] over subjects [A, B, C] build "A,C,". The substring then drops the
            // trailing comma, giving "A,C".
            StringBuilder builder = new StringBuilder();
            for (Integer pos : ActApplyActivity.this.subjectList) {
                builder.append(curGrade.subject.get(pos));
                builder.append(",");
            }

            subject = builder.substring(0, builder.length() - 1);
            mTvSubject.setText(subject);
        });

        // Full-screen size lets the transparent area catch outside touches. Disabled clipping lets
        // the popup extend past the screen bounds.
        mSubjectPopup = new PopupWindow(subjectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSubjectPopup.setClippingEnabled(false);
        mSubjectPopup.setAnimationStyle(R.style.AnimBottom);
    }

    private void initSubject() {
        if (mSubjectPopup == null) {
            initSubjectPopup();
        }

        if (mSubjectPopup != null) {
            // The working selection is reset to the confirmed one, so changes that were dismissed
            // earlier do not reappear.
            mSelectedSubjects.clear();
            mSelectedSubjects.addAll(subjectList);
            mAdapter.setData(curGrade.subject, subjectList);
            // Focusable, outside-touchable and a transparent background drawable together let
            // touches outside the content, and the back key, dismiss the popup.
            mSubjectPopup.setFocusable(true);
            mSubjectPopup.setOutsideTouchable(true);
            mSubjectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The popup is anchored to vReference's window and slides in from the bottom using the
            // AnimBottom style.
            mSubjectPopup.showAtLocation(vReference, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void applySuccess() {
        ToastUtil.showToast(this, "报名成功，请添加微信好友了解课程详情");
        // The button is disabled and the form hidden, so the same sign-up cannot be sent twice
        // from this screen.
        mBtnApply.setText("已报名");
        mBtnApply.setEnabled(false);
        mLayoutContent.setVisibility(View.GONE);
    }

    @Override
    public void applyFail(String failMsg) {
        ToastUtil.showToast(this, failMsg);
    }

    @Override
    public void getActInfoSuccess(ActInfo actInfo) {
        // Lists are cleared and refilled in place rather than reassigned, since wheels built
        // earlier hold references to these list objects.
        loadSuccess = true;
        towns.clear();
        towns.addAll(actInfo.town);

        grades.clear();
        grades.addAll(actInfo.grade);

        relations.clear();
        relations.addAll(actInfo.relate);

        classInfos.clear();
        classInfos.addAll(actInfo.classInfos);
    }

    public void addLayoutListener(final View main, final View scroll) {
        // With a root height of 2000 and the keyboard up, rect.bottom 1200 leaves 800 hidden,
        // which exceeds 500 (one quarter), so the page scrolls. A detail view at y 1000 and 400
        // tall ends at 1400, so the scroll is 200 and its bottom meets the visible edge. Smaller
        // gaps, such as system bars, scroll back to 0.
        main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            main.getWindowVisibleDisplayFrame(rect);
            int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
            if (mainInvisibleHeight > main.getRootView().getHeight() / 4) {
                int[] location = new int[2];
                scroll.getLocationInWindow(location);
                int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                main.scrollTo(0, srollHeight);
            } else {
                main.scrollTo(0, 0);
            }
        });
    }

    public void hideKeyboardFrom(Context context, View view) {
        // Only acts when isSoftInputShow reports a keyboard, using the clicked view's window
        // token.
        if (isSoftInputShow(mActivity)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isSoftInputShow(Activity activity) {
        // peekDecorView is null before the window has a decor view, and the method then returns
        // false. It treats the keyboard as shown when the input method is active and a view has
        // focus, without measuring the keyboard.
        View decorView = activity.getWindow().peekDecorView();
        boolean result = false;
        if (decorView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            result = imm.isActive() && activity.getWindow().getCurrentFocus() != null;
        }
        return result;
    }

    /**
     * 手机号有效性判断：以1开头的11位数字
     */
    public static boolean isPhoneNumValid(String phoneNum) {
        // The pattern is compiled on every call, and matches() must cover the whole string, so
        // surrounding spaces fail the check.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }
}

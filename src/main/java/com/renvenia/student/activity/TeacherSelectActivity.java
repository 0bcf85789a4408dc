/*
 * Runs the student home screen: a pager of teacher-list tabs with one tab per subject from the
 * server, a grade picker dialog, a daily sign-in dialog and a double-back-to-exit rule.
 * getSubjectList's callback hands the subjects to the main handler as MSG_GET_SUBJECT_SUCCESS, and
 * processMainHandleMessage then builds the fragments. The grade dialog keeps its rows in
 * gradeList, the chosen value in grade and its confirm button in tv_done; updateGradeSelect relies
 * on showSelectGradeDialog having set tv_done first. Sign-in, saving and message observers go
 * through SelectTeacherPresenter, with results coming back through the view callbacks saveSuccess
 * and signSuccess.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.CommUtils;
import app.util.ScreenUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.QuestionManager;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.R;
import com.renvenia.student.adapter.MainFragmentPagerAdapter;
import com.renvenia.student.compoment.CustomAttachParser;
import com.renvenia.student.compoment.SignDialog;
import com.renvenia.student.fragment.TeacherListFragment;
import com.renvenia.student.interfaceview.ISelectTeacherView;
import com.renvenia.student.presenter.SelectTeacherPresenter;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.WebViewActivity;
import app.ui.widget.GradeConstants;
import com.renvenia.unit.view.CommonDialog;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 老师筛选页
 */
public class TeacherSelectActivity extends MvpActivity<SelectTeacherPresenter> implements ISelectTeacherView, View.OnClickListener {

    private ArrayList<SubjectInfo> mSubjectList;
    /**
     * Message code that carries the subject list from the request callback to
     * processMainHandleMessage.
     */
    private static final int MSG_GET_SUBJECT_SUCCESS = 32769;   //获取科目成功
    private TabViewPagerIndicator top_indicator;
    private ViewPager teacher_pager;
    private CircleImageView mImageView;//头像
    private TextView tv_done;
    /**
     * Starts at 0, so the first back press always differs by far more than two seconds and only
     * shows the toast.
     */
    private long lastClickBackKeyTime; // 上次返回按钮点击时间
    /**
     * Set in signSuccess from the reward entry for the user's current day, and passed to the
     * finish dialog after the user confirms sign-in.
     */
    private String currentSignRevTime; //签到反给学生的点数
    private TextView mGradeText;

    private CommonDialog commonDialog;//筛选年级弹窗

    /**
     * Maps grade indexes 0 to 8 to the row views of the most recently opened dialog; each opening
     * overwrites the entries.
     */
    private SparseArray<FrameLayout> gradeList = new SparseArray<>();
    /**
     * Maps the same indexes 0 to 8 to the layout ids of the nine grade rows.
     */
    private SparseArray<Integer> gradeListIds = new SparseArray<>();

    private ImageView mGradeImage;
    /**
     * One-based grade sent on save; -1 until setClicked runs, which showSelectGradeDialog triggers
     * as soon as the dialog opens.
     */
    private int grade = -1;

    private SignDialog signDialog;


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TeacherSelectActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task so this screen becomes its root, and
        // NEW_TASK also lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_teacher);
        initView();
        // Registered with true here and unregistered with false in onDestroy; the two calls must
        // stay paired.
        mvpPresenter.registerMessageObservers(this, true);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A per-user preference of "1" asks for the gift dialog; resetting it to "0" before
        // opening limits it to one showing.
        if (CommUtils.getPreference(userInfo.uid, "0").equals("1")) {//要展示的话
            CommUtils.savePreference(userInfo.uid, "0");//防止重复弹出
            mvpPresenter.getGiveDialog(this);//打开老师赠送弹窗
        }

        // 注册网易云信 自定义消息解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Dismisses the progress dialog on every main-handler message, not only the subject one.
        this.dismissProgressDialog();

        if (msg.what == MSG_GET_SUBJECT_SUCCESS) {
            mSubjectList = (ArrayList<SubjectInfo>) msg.obj;
            // Each arriving subject list rebuilds the whole pager and its adapter.
            initFragmentPagerAdapter();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Static application flag; clearing it before showing means each setting produces one
        // timeout dialog.
        if (BaseAppApplication.should_load_show_dialog) {
            BaseAppApplication.should_load_show_dialog = false;//这个变量控制显示超时提示对话框
            mvpPresenter.showTipUseOverTimeDialog(this);
        }
        // degree is a one-based string, so "3" selects gradeNames[2]; the label is recomputed on
        // every resume.
        mGradeText.setText(GradeConstants.gradeNames[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);
        mvpPresenter.deleteQuestionImg();
        updateIcon();
    }

    private void updateIcon() {
        if (mImageView != null) {
            // A null or empty icon URL falls back to the default head image.
            if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().icon)) {
                mImageView.setImageResource(R.mipmap.icon_head_default);
            } else {
                setCircleHeadIcon(mImageView, UserManager.getInstance().getUserInfo().icon, R.mipmap.icon_head_default);
            }
        }

    }

    private void initView() {
        mImageView = (CircleImageView) this.findViewById(R.id.iv_icon);
        // Tapping the avatar opens the user center screen.
        this.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TeacherSelectActivity.this, UserCenterActivity.class);
                startActivity(intent);
            }
        });

        mImageView = (CircleImageView) this.findViewById(R.id.iv_icon);

        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().icon)) {
            this.mImageView.setImageResource(R.mipmap.icon_head_default);
        } else {
            setCircleHeadIcon(mImageView, UserManager.getInstance().getUserInfo().icon, R.mipmap.icon_head_default);
        }

        // Starts the subject request; the result arrives through processMainHandleMessage, which
        // builds the tabs.
        this.getSubjectList();

        top_indicator = (TabViewPagerIndicator) findViewById(R.id.top_indicator);
        teacher_pager = (ViewPager) findViewById(R.id.teacher_pager);

        mGradeImage = (ImageView) findViewById(R.id.image_grade);
        mGradeImage.setOnClickListener(this);

        findViewById(R.id.iv_act_apply).setOnClickListener(this);
        findViewById(R.id.iv_act_appraisal).setOnClickListener(this);

        mGradeText = (TextView) findViewById(R.id.tv_grade);
        // Same one-based degree to zero-based index conversion as in onResume.
        mGradeText.setText(GradeConstants.gradeNames[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);
        mGradeText.setOnClickListener(this);

        // 每日签到
        mvpPresenter.doSign();

    }


    @Override
    protected SelectTeacherPresenter createPresenter() {
        return new SelectTeacherPresenter(this);
    }

    /**
     * 主页通用fragment
     */
    private void initFragmentPagerAdapter() {
        Vector<Fragment> tabContents = new Vector<Fragment>();
        Vector<String> tabTitles = new Vector<>();

        // Titles and fragments are index-aligned: tab i gets subject i's name and sid. An empty
        // list gives an adapter with no pages.
        for (int i = 0; i < mSubjectList.size(); i++) {
            tabTitles.add(mSubjectList.get(i).name);
        }

        for (int i = 0; i < tabTitles.size(); i++) {
            tabContents.add(TeacherListFragment.newInstance(tabTitles.get(i), mSubjectList.get(i).sid));
        }
        MainFragmentPagerAdapter mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.setTabContents(tabContents);
        mAdapter.setDatas(tabTitles);
        mAdapter.setNeedClear(true);
        teacher_pager.setAdapter(mAdapter);

        top_indicator.setViewPager(teacher_pager);

        // Only page selection does work, logging one analytics event per tab switch; the scroll
        // callbacks are empty.
        top_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                MobclickAgent.onEvent(mActivity, "EDU_HPage_tab_LHC");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the grade icon and the grade text open the picker.
            case R.id.image_grade:
            case R.id.tv_grade:
                showSelectGradeDialog(this);
                break;
            case R.id.iv_act_apply:
                ActApplyActivity.startActivity(TeacherSelectActivity.this);
                break;
            case R.id.iv_act_appraisal:
                WebViewActivity.startWithUrl(TeacherSelectActivity.this,
                        "https://www.tutor.example/h5/fromnet/offline/testPaper/index.html?from=app", "测试");
                break;

            // tv_done is the picker's confirm button; repeated taps are throttled by
            // isCheckClickTime and nothing is sent without a network, otherwise grade 4 is sent as
            // "4".
            case R.id.tv_done:
                if (!CommUtils.isCheckClickTime()) {
                    return;
                }
                if (!CommUtils.hasInternet()) {
                    ToastUtil.showShort(this, R.string.net_error);
                    return;
                }
                mvpPresenter.saveUserInfo(grade + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at 10000 stores that time, and a second at
        // 11500 gives 1500, which is below the limit, so the activity closes.
        if (System.currentTimeMillis() - lastClickBackKeyTime < 2 * 1000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastClickBackKeyTime = System.currentTimeMillis();
        }
    }

    public void getSubjectList() {
        // onFail and onResponseError are empty, so a failed request sends no message and no tabs
        // are built.
        QuestionManager.getSubjectList(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                sendMainHandlerMessage(MSG_GET_SUBJECT_SUCCESS, result);
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onResponseError(String msg) {

            }
        });

    }

    public void showSelectGradeDialog(Context mActivity) {

        // Creates a new dialog on every call and replaces the previous reference.
        commonDialog = new CommonDialog(mActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_select_grade_new);
        tv_done = (TextView) commonDialog.findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        initDialogView(commonDialog);
        // Highlights the stored degree and, through setClicked, sets grade to it, so "5" selects
        // row 4 and grade 5 before the user taps anything.
        updateGradeSelect(Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1);
    }

    private void initDialogView(CommonDialog dialog) {
        // Index i is the row position, the gradeNames index, and grade minus one.
        gradeListIds.put(0, R.id.rl_one);
        gradeListIds.put(1, R.id.rl_two);
        gradeListIds.put(2, R.id.rl_three);
        gradeListIds.put(3, R.id.rl_four);
        gradeListIds.put(4, R.id.rl_five);
        gradeListIds.put(5, R.id.rl_six);
        gradeListIds.put(6, R.id.rl_seven);
        gradeListIds.put(7, R.id.rl_eight);
        gradeListIds.put(8, R.id.rl_nine);

        initButtonData(dialog);
    }

    private void initButtonData(CommonDialog dialog) {
        // Each row's child 0 is its label and child 1 is its check image, the layout that
        // updateGradeSelect also expects.
        for (int i = 0; i < gradeListIds.size(); i++) {
            FrameLayout mFrameLayout = (FrameLayout) dialog.findViewById(gradeListIds.get(i));
            // Copies the loop index into a final local so the click listener can capture it.
            final int finalI = i;
            mFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGradeSelect(finalI);
                }
            });
            ((TextView) mFrameLayout.getChildAt(0)).setText(GradeConstants.gradeNames[i]);
            gradeList.put(i, mFrameLayout);
        }
    }

    /**
     * Clears the reference only when the dialog is showing; a hidden dialog keeps its reference.
     */
    private void dismissSelectDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
                commonDialog = null;
            }
        }
    }

    /**
     * Restyles every row on each tap: the chosen row gets the checked background, white text
     * shifted left by 10 dp and a visible check image, and all others are reset.
     */
    private void updateGradeSelect(int int_position) {
        setClicked(int_position);
        for (int i = 0; i < gradeList.size(); i++) {
            FrameLayout mFrameLayout = gradeList.get(i);
            TextView mTextView = (TextView) mFrameLayout.getChildAt(0);
            ImageView mImageView = (ImageView) mFrameLayout.getChildAt(1);

            if (i == int_position) {
                mFrameLayout.setBackgroundResource(R.mipmap.btn_grade_checked);
                mTextView.setTextColor(getResources().getColor(R.color.white));
                // Builds new params from the label's current ones so that only the margin and
                // gravity change.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTextView.getLayoutParams());
                params.setMargins(-ScreenUtils.dp2px(this, 10), 0, 0, 0);
                params.gravity = Gravity.CENTER;
                mTextView.setLayoutParams(params);
                mImageView.setVisibility(View.VISIBLE);

            } else {
                mFrameLayout.setBackgroundResource(R.mipmap.btn_grade_uncheck);
                mTextView.setTextColor(getResources().getColor(R.color.new_text_two_level_color));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTextView.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                mTextView.setLayoutParams(params);
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the zero-based row to a one-based grade, e.g. row 0 gives 1, and enables the
     * confirm button.
     */
    private void setClicked(int int_position) {
        grade = int_position + 1;
        tv_done.setEnabled(true);
        tv_done.setAlpha(1f);
        tv_done.setBackgroundResource(R.drawable.selector_btn_corner_purple);
    }


    @Override
    public void saveSuccess() {
        // Reads the degree back from UserManager, not from grade, so the label shows whatever the
        // stored user info now holds.
        mGradeText.setText(GradeConstants.gradeNames[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);
        ToastUtil.showToast(CommUtils.getContext(), "保存成功");
        dismissSelectDialog();
    }

    /**
     * list holds each day's reward as text; day is logged as the "time" analytics value and also
     * passed to the dialog.
     */
    public void showSignPointDialog(ArrayList<String> list, final String day) {
        /* 显示签到学生的dialog */
        signDialog = new SignDialog(mActivity, R.style.SignDialogStyle);
        signDialog.showDialog(R.layout.l_dialog_sign, 0, 0, list, day);
        signDialog.setCanceledOnTouchOutside(false);

        signDialog.sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("time", day);
                MobclickAgent.onEvent(mActivity, "EDU_SignIn_LHC", map);

                // Opens the finish dialog with today's reward before the sign dialog itself is
                // dismissed.
                signDialog.showFinishDialog(currentSignRevTime);
                signDialog.dismiss();
            }
        });


    }

    @Override
    public void signSuccess(SignInfo signInfo) {
        // user.day is one-based, so day 3 reads list entry 2; a day of 0 or less returns before
        // anything is set.
        int dayIndex = signInfo.user.day - 1;
        if (dayIndex < 0) {
            return;
        }
        currentSignRevTime = String.valueOf(signInfo.list.get(dayIndex));

        // Shows the dialog only when today is not yet signed, and skips it if it was shown less
        // than 6000 ms ago according to the stored timestamp.
        if (signInfo.user.today == false) {
            if (System.currentTimeMillis() - CommUtils.getPreferenceLong("last_sign_dialog_shown") < 6000L) {
                return;
            }
            ArrayList<String> minutes = new ArrayList<>();
            for (Integer minute : signInfo.list) {
                minutes.add(String.valueOf(minute));
            }
            // Passes the zero-based index as the day text, so day 3 is sent as "2".
            showSignPointDialog(minutes, dayIndex + "");
            CommUtils.savePreference("last_sign_dialog_shown", System.currentTimeMillis());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed so the double-press rule also applies to key
        // events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on this request and result code pair with a non-null intent, passing the
        // returned "cid" to the presenter before showing its dialog.
        if (requestCode == 837 && resultCode == 838 && data != null) {
            String cid = data.getStringExtra("cid");
            mvpPresenter.getOverTimeSend(cid);
            mvpPresenter.showCloseSendDialog(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Tears down the presenter, then the grade dialog, and finally unregisters the observers
        // registered in onCreate.
        super.onDestroy();
        mvpPresenter.onDestory();
        this.dismissSelectDialog();
        mvpPresenter.registerMessageObservers(this, false);
    }
}

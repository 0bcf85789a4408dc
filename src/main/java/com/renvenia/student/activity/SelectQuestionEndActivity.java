/*
 * Second step of posting a question, reached after the type screen. The QuestionSelectInfo from
 * the launching Intent supplies the question picture, the subject name and icon, the type name and
 * the schedule. Tapping the thumbnail loads the same picture at screen size into a PhotoView and
 * shows it. A tap on that view, or any key press, hides it again through showPhotoView, which
 * keeps photoViewShow in step with the view's visibility. The done button opens
 * TeacherSelectActivity.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.CommUtils;
import app.util.ScreenUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.model.entity.QuestionSelectInfo;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.ISelectQuestionEndView;
import com.renvenia.student.presenter.SelectQuestionEndPresenter;
import com.renvenia.unit.compoment.QuestionResource;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 问题发布完成
 */
public class SelectQuestionEndActivity extends MvpActivity<SelectQuestionEndPresenter> implements ISelectQuestionEndView, View.OnClickListener, PhotoViewAttacher.OnViewTapListener {
    /**
     * startActivity and onCreate must use this same key, or getSerializableExtra returns null and
     * initView fails on the first field it reads.
     */
    private static final String EXTRA_QUESTIONE_INFO = "EXTRA_QUESTIONE_INFO";
    private QuestionSelectInfo questionSelectInfo;
    private PhotoView photoview;
    /**
     * This is true only while the full-size preview is visible. onKeyDown reads it to decide
     * whether a key press closes the preview or gets the default handling.
     */
    private boolean photoViewShow = false;

    /**
     * The info is put in as a Serializable extra, so QuestionSelectInfo has to stay serializable
     * for onCreate's cast to work.
     */
    public static void startActivity(Context context, QuestionSelectInfo questionSelectInfo) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_QUESTIONE_INFO, questionSelectInfo);
        intent.setClass(context, SelectQuestionEndActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommUtils.addActivity(this);
        // This must run before initView, which reads schedule, questionImg and the names straight
        // from this object.
        questionSelectInfo = (QuestionSelectInfo) getIntent().getSerializableExtra(EXTRA_QUESTIONE_INFO);
        setContentView(R.layout.act_question_end);
        initBarTitle(R.id.tv_title, "你的问题");
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoview = (PhotoView) findViewById(R.id.photoview);
        TextView tv_schedule = (TextView) findViewById(R.id.tv_schedule);
        // A schedule of 30 is shown as "30分钟".
        tv_schedule.setText(questionSelectInfo.schedule + "分钟");
        TextView tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        ImageView iv_question = (ImageView) findViewById(R.id.iv_question);
        // A tap on the enlarged PhotoView goes to onViewTap. A click on the small ImageView goes
        // to onClick, which opens the preview.
        photoview.setOnViewTapListener(this);
        iv_question.setOnClickListener(this);
        updateUIImage(iv_question, questionSelectInfo.questionImg);

        RelativeLayout rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        RelativeLayout rl_two = (RelativeLayout) findViewById(R.id.rl_two);
        // Only the subject row gets an icon, resolved from sIcon by QuestionResource. The type row
        // on the next line is text only.
        initData(rl_one, questionSelectInfo.sName, QuestionResource.getInstance().getCurrentSubjectIcon(questionSelectInfo.sIcon));
        initData(rl_two, questionSelectInfo.qName);
    }

    /**
     * 添加item传左侧图片
     *
     * @param parent
     * @param str
     * @param ico
     */
    private void initData(RelativeLayout parent, String str, int ico) {
        // Each call appends a new TextView, so calling it twice on one parent would stack two
        // labels. The text is set to 16 sp, and the icon sits on the left, 12 px from the text.
        parent.setVisibility(View.VISIBLE);
        TextView tView = new TextView(this);
        tView.setText(str);
        tView.setTextSize(16);
        tView.setCompoundDrawablePadding(12);
        tView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ico), null, null, null);
        tView.setTextColor(getResources().getColor(R.color.text_one_level_color));
        parent.addView(tView);
    }

    /**
     * 添加item不传左侧图片
     *
     * @param parent
     * @param str
     */
    private void initData(RelativeLayout parent, String str) {
        // This is the same row setup as the overload above, without the left drawable or its
        // padding.
        parent.setVisibility(View.VISIBLE);
        TextView tView = new TextView(this);
        tView.setText(str);
        tView.setTextSize(16);
        tView.setTextColor(getResources().getColor(R.color.text_one_level_color));
        parent.addView(tView);
    }

    private void updateUIImage(ImageView iv_question, String questionPath) {
        // The picture is loaded through ImagePicker's shared image loader, the same loader onClick
        // uses for the full-size preview.
        ImagePicker.getInstance().getImageLoader().displayImage(this, questionPath, iv_question);
    }

    @Override
    protected SelectQuestionEndPresenter createPresenter() {
        return new SelectQuestionEndPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, closes the preview while it is open.
        if (photoViewShow) {
            showPhotoView(false);
            // super is skipped here, so the back key never reaches the default handling and the
            // activity stays open. A second press then falls through and closes it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Both checks run before the switch, so the click-time throttle and the network check gate
        // the thumbnail preview as well as the done button.
        if (!CommUtils.isCheckClickTime()) {
            return;
        }
        if (!CommUtils.hasInternet()) {
            ToastUtil.showShort(this, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_done:
                TeacherSelectActivity.startActivity(this);
                break;
            case R.id.iv_question:
                // The preview is requested at the full screen width and height and put into the
                // PhotoView before it is made visible.
                ImagePicker.getInstance().getImageLoader()
                        .displayImagePreview(mActivity, questionSelectInfo.questionImg, photoview, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                showPhotoView(true);
                break;
        }

    }

    private void showPhotoView(boolean show) {
        // The flag is set before the visibility change, so onKeyDown sees the new state on its
        // next call.
        photoViewShow = show;
        if (show) {
            photoview.setVisibility(View.VISIBLE);
        } else {
            photoview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Tapping anywhere on the enlarged image closes it, the same as a key press.
        showPhotoView(false);
    }

}

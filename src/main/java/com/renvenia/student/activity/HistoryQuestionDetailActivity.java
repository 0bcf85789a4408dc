/*
 * Shows one past question, picked by the cid passed through startActivity, with its answering
 * teacher, rating, time spent, the student's comment and the question image. onCreate reads the
 * cid and calls getDetail, whose ConsumeManager callback posts a success or error message to the
 * main handler. processMainHandleMessage then fills the views or shows a toast. setDataToUI keeps
 * the loaded record in historyListInfo, which the question-image click needs to open a full-screen
 * PhotoView preview. Tapping the preview or pressing a key closes it through showPhotoView, which
 * keeps photoViewShow in step with the preview's visibility.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenia.common.base.BaseActivity;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.CommUtils;
import app.util.ScreenUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.student.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HistoryQuestionDetailActivity extends BaseActivity implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * Intent extra key that carries the question cid from startActivity to onCreate.
     */
    private static final String EXTRA_CID = "EXTRA_CID";

    private TextView tv_teacher_name;
    private RatingBar rb_rating;
    private TextView tv_teacher_score;
    private TextView tv_teacher_count;
    private TextView tv_comment;
    private TextView tv_time;
    private TextView tv_use_time;
    private ImageView iv_question;
    private CircleImageView iv_teacher_icon;
    private LinearLayout ll_teacher_comment;
    private TextView tv_teacher_content;
    /**
     * Null until the detail loads; the image click does nothing while it is null.
     */
    private HistoryListInfo historyListInfo;

    /**
     * Distinct what codes for the two messages getDetail posts to the main handler.
     */
    private static final int MSG_GET_DETAIL_SUCCESS = 0x00004401;
    private static final int MSG_GET_DETAIL_ERROR = 0x00004402;

    private PhotoView photoview;
    /**
     * Tracks whether the preview is visible, so onKeyDown can close it instead of doing the
     * default handling.
     */
    private boolean photoViewShow = false;

    public static void startActivity(Context context, String cid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CID, cid);
        intent.setClass(context, HistoryQuestionDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history_question_detail);

        String cId = getIntent().getStringExtra(EXTRA_CID);

        initBarTitle(R.id.tv_title, "问题详情");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();

        getDetail(cId);

    }

    private void initView() {
        findViewById(R.id.iv_video).setOnClickListener(this);
        iv_question = (ImageView) findViewById(R.id.iv_question);
        iv_question.setOnClickListener(this);
        photoview = (PhotoView) findViewById(R.id.photoview);
        photoview.setOnViewTapListener(this);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        iv_teacher_icon = (CircleImageView) findViewById(R.id.iv_teacher_icon);
        rb_rating = (RatingBar) findViewById(R.id.rb_rating);
        tv_teacher_score = (TextView) findViewById(R.id.tv_teacher_score);
        tv_teacher_count = (TextView) findViewById(R.id.tv_teacher_count);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        ll_teacher_comment = (LinearLayout) findViewById(R.id.ll_teacher_comment);
        tv_teacher_content = (TextView) findViewById(R.id.tv_teacher_content);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Every result ends the progress dialog opened in getDetail, before either branch runs.
        dismissProgressDialog();
        switch (msg.what) {
            case MSG_GET_DETAIL_SUCCESS:
                // The success payload is cast to HistoryListInfo, so ConsumeManager must deliver
                // that type.
                setDataToUI((HistoryListInfo) msg.obj);
                break;

            case MSG_GET_DETAIL_ERROR:
                ToastUtil.showToast(HistoryQuestionDetailActivity.this, (String)msg.obj);
                break;
            default:
                break;
        }

    }

    private void getDetail(String cid) {
        showProgressDialog();
        // Each of the three callback outcomes posts a message to the main handler rather than
        // touching views, so the dialog shown above is dismissed whichever way the callback
        // reports.
        ConsumeManager.getHistoryConsumeDetail(cid, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(MSG_GET_DETAIL_SUCCESS, obj);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(MSG_GET_DETAIL_ERROR, error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(MSG_GET_DETAIL_ERROR, "加载失败");
            }
        });

    }

    private void setDataToUI(HistoryListInfo history) {
        historyListInfo = history;
        tv_teacher_name.setText(history.teacherName);
        // teacher_star and second must hold numeric text, because Float.valueOf and
        // Integer.parseInt throw NumberFormatException otherwise. Example: a teacher_star of "4.5"
        // sets 4.5 stars and the text "4.5分".
        rb_rating.setRating(Float.valueOf(history.teacher_star));
        tv_teacher_score.setText(history.teacher_star + "分");
        tv_teacher_count.setText("解答次数：" + history.teacher_cnt + "次");
        tv_time.setText(CommUtils.dateToDate(history.ctime, "yyyy年M月d日 HH:mm"));
        tv_use_time.setText("共" + CommUtils.secondToStringTwo(Integer.parseInt(history.second)));

        // An empty or null student comment hides the whole comment block.
        if (TextUtils.isEmpty(history.user_star_content)) {
            ll_teacher_comment.setVisibility(View.GONE);
        } else {
            ll_teacher_comment.setVisibility(View.VISIBLE);
            tv_teacher_content.setText(history.user_star_content);
        }

        updateUIImage(iv_question, history.image_url);
        // An empty or null icon URL gets the default head image directly; otherwise the same
        // default is passed to setCircleHeadIcon.
        if (TextUtils.isEmpty(history.teacherIcon)) {
            iv_teacher_icon.setImageResource(R.mipmap.icon_head_default);
        } else {
            setCircleHeadIcon(iv_teacher_icon, history.teacherIcon, R.mipmap.icon_head_default);
        }

    }

    private void showPhotoView(boolean isShow) {
        photoViewShow = isShow;
        if (isShow) {
            photoview.setVisibility(View.VISIBLE);
        } else {
            photoview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_question) {
            // Taps inside the click-throttle window are dropped, being offline shows a toast, and
            // nothing happens before the detail has loaded.
            if (!CommUtils.isCheckClickTime()) {
                return;
            }

            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(this, R.string.net_error);
                return;
            }

            if (historyListInfo == null) {
                return;
            }

            // Loads the full image at screen size into the overlay, then shows the overlay.
            ImagePicker.getInstance().getImageLoader().displayImagePreview(this, historyListInfo.image_url, photoview, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));

            showPhotoView(true);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while the preview shows only hides it and returns false without calling super,
        // so Back closes the preview instead of the screen.
        if (photoViewShow) {
            showPhotoView(false);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void updateUIImage(ImageView ivImage, String url) {
        ImagePicker.getInstance().getImageLoader().displayImage(this, url, ivImage, 0, 0);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // A tap anywhere on the preview closes it.
        showPhotoView(false);
    }
}

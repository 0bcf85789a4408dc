/*
 * Loads a subject's knowledge list through ReportManager. It shows loading first and then hands
 * the list to the view from the main handler. It also expands or collapses a description text view
 * with a height animation and rotates an arrow to match. The expanded state is one flag shared by
 * every call.
 */
package com.renvenia.student.presenter;

import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.manager.ReportManager;
import com.renvenia.student.interfaceview.IReportSubjectDetailView;

import java.util.ArrayList;

public class ReportSubjectDetailPresenter extends BasePresenter<IReportSubjectDetailView> {
    private static final int MSG_GET_KNOWLEDGE_SUCCESS = 8466;

    public ReportSubjectDetailPresenter(IReportSubjectDetailView iReportSubjectDetailView) {
        attachView(iReportSubjectDetailView);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // On success it hides loading and passes msg.obj to the view as an ArrayList. Other codes
        // are left to the base class.
        if (msg.what == MSG_GET_KNOWLEDGE_SUCCESS) {
            mvpView.hideLoading();
            ((IReportSubjectDetailView) mvpView).getKnowledgeSuccess((ArrayList) msg.obj);
        }
    }

    /**
     * Flipped on every setOnClick call, whichever views are passed in.
     */
    private boolean isExpand;

    public void setOnClick(TextView tv_detail_info_des, ImageView img_arrow) {
        isExpand = !isExpand;
        tv_detail_info_des.clearAnimation();
        // Starts from the current height after clearAnimation, so a tap during an animation
        // continues from where the view stopped.
        final int startValue = tv_detail_info_des.getHeight();
        int endValue = 0;
        if (isExpand) {
            // The expanded height is line height times line count, so 20px and 5 lines give 100px.
            // Collapsing targets one line, or 20px.
            endValue = tv_detail_info_des.getLineHeight() * tv_detail_info_des.getLineCount();
            // Rotates the arrow about its centre from 0 to 180 degrees. setFillAfter keeps the
            // final angle after the 350ms run.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(350);
            rotateAnimation.setFillAfter(true);
            img_arrow.startAnimation(rotateAnimation);
        } else {
            endValue = tv_detail_info_des.getLineHeight() * 1;
            RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(350);
            rotateAnimation.setFillAfter(true);
            img_arrow.startAnimation(rotateAnimation);
        }
        // Collapsing from 100px to 20px gives -80, so at interpolatedTime 0.5 the height becomes
        // 60px.
        final int deltaValue = endValue - startValue;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                tv_detail_info_des.setHeight((int) (startValue + deltaValue * interpolatedTime));
            }
        };

        animation.setDuration(350);
        tv_detail_info_des.startAnimation(animation);
    }

    /**
     * Shows loading, then requests the subject detail. Success posts the data to the main handler,
     * and both failure paths post -101.
     */
    public void getSubjectDetailData(String subject_id) {
        mvpView.showLoading("获取中");
        ReportManager.getReportSubjectDetailList(subject_id, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_GET_KNOWLEDGE_SUCCESS, data);
            }

            @Override
            public void onResponseError(String message) {
                sendMainHandlerMessage(-101, message);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取失败");
            }
        });
    }
}

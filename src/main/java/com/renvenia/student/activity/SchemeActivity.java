/*
 * Entry point for deep links: checks the link's scheme, host and path, requires a logged-in user,
 * and routes the path to one screen before finishing itself. onCreate passes the intent data to
 * handleUri. handleUri rejects bad links with a toast, strips the leading slash and compares the
 * rest with the AppConstants.PageRoute values. Where a screen needs an id, it is read from a query
 * parameter. openUrl goes the other way and hands any URL to whichever app handles ACTION_VIEW.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.unit.activity.VideoAssertPlayerActivity;
import com.renvenia.unit.activity.WebViewActivity;

import app.api.AccountHelper;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ToastUtils;

public class SchemeActivity extends Activity {
    public SchemeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before any content exists, as requestWindowFeature requires; this screen never
        // sets content and only routes.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("extra_tag");
        Uri uri = getIntent().getData();
        // A launch without data has nothing to route and closes at once.
        if (uri == null) {
            finish();
            return;
        } else {
            handleUri(uri);
        }
    }

    public final void handleUri(Uri uri) {
        String path = uri.getPath();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Links with any other scheme or host are refused with a toast, and the screen closes.
        if (TextUtils.isEmpty(scheme) || !"zmsd".equals(scheme)) {
            ToastUtils.showNonEmptyToast(this, "错误的scheme");
            finish();
            return;
        }
        if (TextUtils.isEmpty(host) || !"tutor.example".equals(host)) {
            ToastUtils.showNonEmptyToast(this, "错误的host");
            finish();
            return;
        }

        // The path must contain at least its leading slash; "/" alone passes here but matches no
        // route.
        if (path == null || path.length() < 1) {
            ToastUtils.showNonEmptyToast(this, "错误的path");
            finish();
            return;
        }

        // Drops the leading slash, so "/abc" is compared as "abc".
        path = path.substring(1);
        // A logged-out user gets the login screen instead of the target, and the link is not
        // passed on.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            LoginRegisterActivity.launch(this);
            finish();
            return;
        }

        if (AppConstants.PageRoute.pageHome.equals(path)) {
            MainContentActivity.start(this);

        } else if (AppConstants.PageRoute.pageTeacherDetail.equals(path)) {
            String tid = uri.getQueryParameter("tid");
            // Routes that need an id show a toast instead when the parameter is missing or empty.
            if (!TextUtils.isEmpty(tid)) {
                TeacherDetailActivity.open(this, tid);
            } else {
                ToastUtils.showNonEmptyToast(this, "无效的教师id");
            }
        } else if (AppConstants.PageRoute.pageKnowledgeDetail.equals(path)) {
            String kid = uri.getQueryParameter("kid");
            if (!TextUtils.isEmpty(kid)) {
                KnowledgeDetailActivity.start(this, kid);
            } else {
                ToastUtils.showNonEmptyToast(this, "无效的课程id");
            }
        } else if (AppConstants.PageRoute.pageMessageHome.equals(path)) {
            MessageInfoActivity.launch(this);
        } else if (AppConstants.PageRoute.pageLogin.equals(path)) {
            LoginRegisterActivity.launch(this);
        } else if (AppConstants.PageRoute.pageUserCenter.equals(path)) {
            UserCenterActivity.open(this);
        } else if (AppConstants.PageRoute.pageCourses.equals(path)) {
            MyNewCourseActivity.launch(this, "type_apointment");
        } else if (AppConstants.PageRoute.pageKinShip.equals(path)) {
            KinShipActivity.start(this);
        } else if (AppConstants.PageRoute.pageHistoryQuestion.equals(path)) {
            MyNewCourseActivity.launch(this, "type_answer");
        } else if (AppConstants.PageRoute.pageAboutUs.equals(path)) {
            AboutUsActivity.start(this);
        } else if (AppConstants.PageRoute.pageTryCourse.equals(path)) {
            FreeVideoActivity.start(this);
        } else if (AppConstants.PageRoute.pageWebView.equals(path)) {
            String h5 = uri.getQueryParameter("h5");
            // Only the app's own H5 pages get the user's id and grade.
            if (!TextUtils.isEmpty(h5) && "www.tutoring.example".equals(Uri.parse(h5).getHost())) {
                Uri h5Uri = Uri.parse(h5);
                String shareLabel = h5Uri.getQueryParameter("share");
                UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
                // Appends uid and did with "&" if the URL already has a query, otherwise with "?",
                // so "p?a=1" becomes "p?a=1&uid=…&did=…".
                h5 = h5 + (h5.contains("?") ? "&" : "?") + "uid=" + userInfo.uid + "&did=" + userInfo.degree;
                WebViewActivity.startWithUrlAndTag(this, h5, "", shareLabel);
            } else {
                ToastUtils.showNonEmptyToast(this, "无效的h5连接");
            }
        } else if (AppConstants.PageRoute.pageMessageCourse.equals(path)) {
            MessageSystemActivity.launch(this, "课程结算通知");
        } else if (AppConstants.PageRoute.pageMessageSystem.equals(path)) {
            MessageSystemActivity.launch(this, "系统消息");
        } else if (AppConstants.PageRoute.pagePreferentialCard.equals(path)) {
            PreferentialCardActivity.start(this);
        } else if (AppConstants.PageRoute.pageIntroVideo.equals(path)) {
            VideoAssertPlayerActivity.start(this, MainContentActivity.guideVideoUrl);
        } else if (AppConstants.PageRoute.pageVideoPlay.equals(path)) {
            String videoUrl = uri.getQueryParameter("video");
            // A missing video parameter opens nothing and shows no toast.
            if (!TextUtils.isEmpty(videoUrl)) {
                VideoAssertPlayerActivity.start(this, videoUrl);
            }
        } else if (AppConstants.PageRoute.pageLightClassDetail.equals(path)) {
            String bookId = uri.getQueryParameter("bookId");
            String cover = uri.getQueryParameter("cover");
            String name = uri.getQueryParameter("name");
            if (!TextUtils.isEmpty(bookId)) {
                LessonDetailActivity.launch(this, name, bookId, cover);
            } else {
                ToastUtils.showNonEmptyToast(this, "无效的课程id");
            }
        } else if (AppConstants.PageRoute.pageLiveDetail.equals(path)) {
            String id = uri.getQueryParameter("lid");
            if (!TextUtils.isEmpty(id)) {
                LiveLessonsDetailActivity.start(this, id);
            } else {
                ToastUtils.showNonEmptyToast(this, "无效的链接");
            }
        } else if (AppConstants.PageRoute.pageAnswerRecharge.equals(path)) {
            ReChargeActivity.start(this);
        } else if (AppConstants.PageRoute.pageInviteFriend.equals(path)) {
            InviteActivity.start(this);
        } else if (AppConstants.PageRoute.pageAppointmentCourse.equals(path)) {
            ApointmentOTOActivity.start(this);
        } else if (AppConstants.PageRoute.pageSpecialCourse.equals(path)) {
            // With SINGLE_TOP and CLEAR_TOP, an existing main screen is brought forward and the
            // screens above it are closed. It then receives this intent, with its "tag" extra,
            // through onNewIntent.
            Intent intent = new Intent();
            intent.setClass(this, MainContentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tag", AppConstants.PageRoute.pageSpecialCourse);
            startActivity(intent);
        }
        // Reached after every route, including paths that match none, so this screen never stays
        // open.
        finish();
    }


    /**
     * Checks for a double tap first. FLAG_ACTIVITY_NEW_TASK lets this start from a context that is
     * not an Activity.
     */
    public static void openUrl(Context context, String url) {
        if (!AppUtils.isNotDoubleClick()) return;

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

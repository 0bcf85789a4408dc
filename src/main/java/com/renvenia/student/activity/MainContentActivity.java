package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.UserNewnInfo;
import com.renvenia.student.R;

import app.base.BaseMvpActivity;
import app.contract.ForceShowView;
import app.presenter.MainHomePresenter;
import app.student.ui.MainFragment;
import app.util.AppConstants;

/**
 * The main screen: hosts MainFragment (tag "main_fragment_tag"), asks the server for the
 * start-up settings (update, spread alert, guide video) and the ad, and logs in to RTM.
 */
public class MainContentActivity extends BaseMvpActivity<MainHomePresenter> implements ForceShowView {
    public static final String MAIN_FRAGMENT_TAG = "main_fragment_tag";

    /**
     * The guide video of the last start-up settings, played by the intro-video link.
     */
    public static String guideVideoUrl;

    /**
     * The main screen replaces the task, so Back does not return to the login screens.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainContentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public MainHomePresenter createPresenter() {
        return new MainHomePresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(MAIN_FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(R.id.main_content, new MainFragment(), MAIN_FRAGMENT_TAG).commit();
        }

        presenter.requestForceShow();
        presenter.initRtm();
        presenter.requestAgoraToken();
        presenter.requestGuideVideo();
        presenter.clearUserSession();
        presenter.clearCache();
        presenter.restoreToken();
    }

    /**
     * A call started from the teacher list (ChatNewRoomActivity, request 837) that ended on its
     * overtime notice (838) hands back the call's id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 837 && resultCode == 838 && data != null) {
            presenter.requestByTag(data.getStringExtra("cid"));
        }
    }

    @Override
    public void onDestroy() {
        presenter.logout2();
        super.onDestroy();
    }

    public MainFragment getMainFragment() {
        return (MainFragment) getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
    }

    /**
     * The start-up settings (/common): an update, else a spread alert, and the guide video.
     */
    @Override
    public void showForceShow(ForceShowInfo info) {
        if (info.versionUpdate != null && info.versionUpdate.isShow) {
            presenter.showVersionUpdate(this, info);
        } else if (info.spreadAlert != null && info.spreadAlert.isShow) {
            presenter.showSpreadAlert(this, info);
        }
        if (info.guideVideo != null) {
            guideVideoUrl = info.guideVideo.videoUrl;
            if (info.guideVideo.isShow) {
                presenter.scheduleGuideVideo(this, info.guideVideo);
            }
        }
    }

    /**
     * The ad (v2/activity/buytime/main).
     */
    @Override
    public void showUserNews(UserNewnInfo info) {
        if (info != null && info.isShow) {
            presenter.showAdDialog(this, info);
        }
    }

    /**
     * The spread alert led to the app's own special-course page: the recorded-lesson tab.
     */
    @Override
    public void hideForceShow() {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null) {
            mainFragment.showRecordTab();
        }
    }

    /**
     * SchemeActivity brings the main screen back with the tag of the special-course link.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (AppConstants.PageRoute.pageSpecialCourse.equals(intent.getStringExtra("tag"))) {
            hideForceShow();
        }
    }

    @Override
    public void hideNews() {
    }

    @Override
    public void showNewsEmpty() {
    }

    /**
     * A chat message came in over RTM and was saved (on a background thread): the unread count
     * changes.
     */
    @Override
    public void onForceShowDismiss() {
        runOnUiThread(() -> {
            MainFragment mainFragment = getMainFragment();
            if (mainFragment != null && mainFragment.presenter != null) {
                mainFragment.presenter.loadUnreadCount();
            }
        });
    }
}

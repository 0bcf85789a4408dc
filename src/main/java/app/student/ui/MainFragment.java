package app.student.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;

import app.base.BaseMvpFragment;
import app.contract.UnreadMessageView;
import app.presenter.ProfileDialogHandler;

/**
 * The main screen's body, which its tabs find under the tag "main_fragment_tag". It loads the
 * profile and the unread counts whenever it shows; the tabs read them when they show.
 */
public class MainFragment extends BaseMvpFragment<ProfileDialogHandler> implements UnreadMessageView {
    public ProfileInfo profileInfo;
    public UnreadMessageInfo unreadInfo;
    public int unreadChatCount;

    @Override
    public ProfileDialogHandler createPresenter() {
        return new ProfileDialogHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadProfile();
        presenter.loadUnreadMessages();
        presenter.loadUnreadCount();
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public UnreadMessageInfo getUnreadInfo() {
        return unreadInfo;
    }

    public void showWaiting() {
        presenter.showProfileDialog(activity);
    }

    public void dismissWaiting() {
        ProfileDialogHandler.closeDialog(presenter);
    }

    @Override
    public void showProfile(ProfileInfo profile) {
        profileInfo = profile;
    }

    @Override
    public void showUnreadMessages(UnreadMessageInfo info) {
        unreadInfo = info;
    }

    @Override
    public void showUnreadCount(int count) {
        unreadChatCount = count;
    }

    /**
     * The confirm button of the dialog that showWaiting opens (the dialog has closed itself).
     */
    @Override
    public void showProfileEmpty() {
    }
}

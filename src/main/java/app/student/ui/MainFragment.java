/*
 * Hosts the course and mine child fragments in one container and switches between them with show
 * and hide transactions, so neither is destroyed when the other is picked. Results from
 * ProfileDialogHandler arrive through the UnreadMessageView callbacks, which cache them in public
 * fields and push them into both children. The selected state of the two tab TextViews always
 * follows whether courseTabFragment is hidden.
 */
package app.student.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;

import app.base.BaseMvpFragment;
import app.contract.UnreadMessageView;
import app.presenter.ProfileDialogHandler;

/**
 * The main screen's body, which its tabs find under the tag "main_fragment_tag". Its bottom tabs
 * show CourseTabFragment or MineFragment (the other is hidden). It loads the profile and the
 * unread counts whenever it shows and hands them to the tabs; the tabs read them when they show.
 */
public class MainFragment extends BaseMvpFragment<ProfileDialogHandler> implements UnreadMessageView, View.OnClickListener {
    /**
     * The tags let onViewCreated find the children the FragmentManager restored after recreation,
     * instead of adding a second pair.
     */
    public static final String COURSE_TAB_TAG = "main_course_tab";
    public static final String MINE_TAB_TAG = "main_mine_tab";

    public ProfileInfo profileInfo;
    public UnreadMessageInfo unreadInfo;
    public int unreadChatCount;
    public CourseTabFragment courseTabFragment;
    public MineFragment mineFragment;
    public TextView courseTabView;
    public TextView mineTabView;

    @Override
    public ProfileDialogHandler createPresenter() {
        return new ProfileDialogHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseTabView = view.findViewById(R.id.main_tab_course);
        courseTabView.setOnClickListener(this);
        mineTabView = view.findViewById(R.id.main_tab_mine);
        mineTabView.setOnClickListener(this);

        FragmentManager manager = getChildFragmentManager();
        courseTabFragment = (CourseTabFragment) manager.findFragmentByTag(COURSE_TAB_TAG);
        mineFragment = (MineFragment) manager.findFragmentByTag(MINE_TAB_TAG);
        // Both children are created together, so a missing course fragment means neither was
        // restored. Mine is hidden so the course tab shows first.
        if (courseTabFragment == null) {
            courseTabFragment = new CourseTabFragment();
            mineFragment = new MineFragment();
            manager.beginTransaction()
                    .add(R.id.main_tab_content, courseTabFragment, COURSE_TAB_TAG)
                    .add(R.id.main_tab_content, mineFragment, MINE_TAB_TAG)
                    .hide(mineFragment)
                    .commit();
        }
        // Read from the fragments rather than assumed, so after a restore the highlighted tab
        // matches whichever child was left showing.
        courseTabView.setSelected(!courseTabFragment.isHidden());
        mineTabView.setSelected(courseTabFragment.isHidden());
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three loads run on every resume, so data changed on another screen is refreshed when
        // the user comes back.
        presenter.loadProfile();
        presenter.loadUnreadMessages();
        presenter.loadUnreadCount();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_tab_course) {
            showTab(true);
        } else if (view.getId() == R.id.main_tab_mine) {
            showTab(false);
        }
    }

    /**
     * Shows the course tabs (true) or the "me" tab; the hidden one hears it through onHiddenChanged.
     */
    public void showTab(boolean course) {
        // Returns when the tab is already showing. For example, course=true with the course
        // fragment visible gives false != true, so there is no transaction.
        if (courseTabFragment.isHidden() != course) {
            return;
        }
        // commitNow applies the change before returning, so showRecordTab can act on a course
        // fragment that is already visible.
        getChildFragmentManager().beginTransaction()
                .show(course ? courseTabFragment : mineFragment)
                .hide(course ? mineFragment : courseTabFragment)
                .commitNow();
        courseTabView.setSelected(course);
        mineTabView.setSelected(!course);
    }

    /**
     * The special-course link: the course tabs, on their recorded-lesson page.
     */
    public void showRecordTab() {
        showTab(true);
        courseTabFragment.switchToRecordTab();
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
        // The result is cached before the null check, so data that arrives before the children
        // exist stays available through getProfileInfo.
        if (courseTabFragment != null) {
            courseTabFragment.updateProfile(profile);
            mineFragment.updateProfileInfo(profile);
        }
    }

    @Override
    public void showUnreadMessages(UnreadMessageInfo info) {
        unreadInfo = info;
        if (courseTabFragment != null) {
            courseTabFragment.updateUnread(info);
            mineFragment.updateUnreadCount(info);
        }
    }

    @Override
    public void showUnreadCount(int count) {
        // Kept only in unreadChatCount; unlike the other two results, it is not passed to the
        // tabs.
        unreadChatCount = count;
    }

    /**
     * The confirm button of the dialog that showWaiting opens (the dialog has closed itself).
     */
    @Override
    public void showProfileEmpty() {
    }
}

package app.student.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.model.entity.VideoClassTabShowInfo;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.unit.view.TabViewPagerTopTitleIndicator;

import app.api.AccountHelper;
import app.base.BaseLazyFragment;
import app.contract.VideoClassTabView;
import app.presenter.DegreePresenter;
import app.ui.adapter.TabPagerAdapter;
import app.ui.dialog.ActionDialog;
import app.ui.widget.GradeConstants;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Course category tab fragment
 */
public class CourseTabFragment extends BaseLazyFragment<DegreePresenter>
        implements VideoClassTabView, View.OnClickListener {
    public TextView degreeText;
    public TabViewPagerTopTitleIndicator tabIndicator;
    public ViewPager viewPager;
    public TabPagerAdapter tabAdapter;
    /**
     * Holds one isShow value per tab-info result. showVideoClassTab compares the last two values.
     * onDestroy clears the list and sets it to null.
     */
    public ArrayList<Boolean> visibilityHistory = new ArrayList<>();

    public TextView unreadBadge;
    public FrameLayout badgeContainer;

    public ServiceFragment appointmentFragment;
    public HomeIndexFragment questionFragment;
    public LessonListFragment recordFragment;

    public MainFragment mainFragment;

    public ActionDialog degreeDialog;
    public String currentDegree;
    public SparseArray<LinearLayout> degreeItems = new SparseArray<>();
    public SparseArray<Integer> degreeItemIds = new SparseArray<>();
    public int currentTab = 0;

    /**
     * Index 2 is the third tab, which exists only after setupTabs(true).
     */
    public void switchToRecordTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This may be null. Every later use checks for null first.
        mainFragment = (MainFragment) getParentFragment().getFragmentManager()
                .findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so the layout is inflated only once.
        if (rootView == null) {
            rootView = inflater.inflate(2131427520, container, false);
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        onVisibleChanged(!hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (visibilityHistory != null) {
            visibilityHistory.clear();
            visibilityHistory = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews runs before loadTabInfo so viewPager and tabIndicator exist, because setupTabs
        // uses both.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);

        presenter.loadTabInfo();
    }

    @Override
    public DegreePresenter createPresenter() {
        return new DegreePresenter(this);
    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);

        if (visible) {
            if (mainFragment != null) {
                // Each time the tab becomes visible, the badge and profile are refreshed from the
                // data MainFragment has cached.
                updateUnread(mainFragment.getUnreadInfo());
                updateProfile(mainFragment.getProfileInfo());
            }
            // hasDegreeChanged also stores the new degree, so each change triggers only one
            // refresh.
            if (hasDegreeChanged()) {
                refreshTabs();
            }
        }
    }

    @Override
    public void showTabError(String error) {
        showToast("切换成功");
        // The handler reloads tab info, closes the degree dialog and refreshes the current tab.
        presenter.loadTabInfo();
        dismissDegreeDialog();
        refreshTabs();
    }

    public void updateUnread(UnreadMessageInfo info) {
        // A null info, or views that are not bound yet, leave the badge unchanged.
        if (info == null || unreadBadge == null) return;

        // Only a total of exactly 0 hides the badge. Any other value is shown as its number.
        if (info.total == 0) {
            badgeContainer.setVisibility(View.GONE);
        } else {
            badgeContainer.setVisibility(View.VISIBLE);
            unreadBadge.setText(String.valueOf(info.total));
        }
    }

    @Override
    public void showTabTitle(String title) {
        showToast(title);
    }

    @Override
    public void showVideoClassTab(VideoClassTabShowInfo info) {
        // A null info counts as not showing the recorded-lesson tab.
        boolean shouldShow = info != null ? info.isShow : false;

        visibilityHistory.add(shouldShow);
        int historySize = visibilityHistory.size();

        // When visibility changed, then update tab
        if (historySize > 1 && visibilityHistory.get(historySize-1) == visibilityHistory.get(historySize-2)) {
            // Tabs are rebuilt only for the first result or when the value flips. For example,
            // [true, true] is skipped and [true, false] rebuilds with two tabs.
            return;
        }

        setupTabs(shouldShow);
    }

    public void updateProfile(ProfileInfo profile) {
        if (questionFragment != null) {
            questionFragment.updateProfileInfo(profile);
        }
        if (appointmentFragment != null) {
            appointmentFragment.updateProfileInfo(profile);
        }
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNotDoubleClick()) return;

        if (view.getId() == 2131231658) {
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            showDegreeDialog();
        } else if (view.getId() == 2131230960) {
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            MessageInfoActivity.launch(activity);
        } else if (view.getId() == 2131231022) {
            if (mainFragment != null) {
                mainFragment.showWaiting();
            }
        }
    }

    /**
     * Creates new fragments on every call. The tab order is 0 question, 1 appointment, 2 recorded,
     * and currentTab and refreshTabs depend on these positions.
     */
    public final void setupTabs(boolean shouldShow) {
        Vector<Fragment> fragments = new Vector<>();
        Vector<String> titles = new Vector<>();
        titles.add("答疑");
        titles.add("约课");

        questionFragment = new HomeIndexFragment();
        appointmentFragment = new ServiceFragment();

        fragments.add(questionFragment);
        fragments.add(appointmentFragment);

        if (shouldShow) {
            titles.add("录播课");
            recordFragment = new LessonListFragment();
            fragments.add(recordFragment);
        }

        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.setFragments(fragments);
        tabAdapter.setTitles(titles);
        tabAdapter.setDestroyItemEnabled(false);
        // A limit of 3 keeps all pages alive, and item destruction is turned off, so tab fragments
        // keep their state while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(tabAdapter);

        int tabWidth = ScreenUtils.getScreenWidth(activity);
        // Subtracting dpToPx of 0 leaves the full screen width.
        tabIndicator.setViewPager(viewPager, tabWidth - ScreenUtils.dp2px(activity, 0));

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This listener is the only place currentTab changes. setupTabs does not reset it.
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void refreshTabs() {
        updateDegreeText();
        if (mainFragment != null) {
            mainFragment.dismissWaiting();
        }
        // Only the tab currently shown is refreshed.
        if (questionFragment != null && currentTab == 0) {
            questionFragment.refreshSubjectFragments();
        }
        if (recordFragment != null && currentTab == 2) {
            recordFragment.refreshHeader();
        }
    }

    public final void bindViews(View rootView) {
        degreeText = (TextView) rootView.findViewById(2131231658);
        degreeText.setOnClickListener(this);

        rootView.findViewById(2131230960).setOnClickListener(this);
        rootView.findViewById(2131231022).setOnClickListener(this);

        badgeContainer = (FrameLayout) rootView.findViewById(2131230961);
        unreadBadge = (TextView) rootView.findViewById(2131231701);
        updateDegreeText();

        // Pass the profile information if MainFragment has loaded it already.
        if (mainFragment != null && mainFragment.getProfileInfo() != null) {
            updateProfile(mainFragment.getProfileInfo());
        }

        tabIndicator = (TabViewPagerTopTitleIndicator) rootView.findViewById(2131231543);
        viewPager = (ViewPager) rootView.findViewById(2131231878);
    }

    public final void updateDegreeText() {
        if (degreeText == null)
            return;

        if (AccountHelper.getInstance().getCurrentUser() != null &&
                !TextUtils.isEmpty(AccountHelper.getInstance().getCurrentUser().degree)) {
            // The stored degree is 1-based. "3" selects gradeNames[2]. A non-numeric value throws
            // NumberFormatException.
            degreeText.setText(GradeConstants.gradeNames[Integer.parseInt(AccountHelper
                    .getInstance().getCurrentUser().degree) - 1]);
            // Set only when the user has a degree. If it stays empty, hasDegreeChanged never
            // reports a change.
            currentDegree = AccountHelper.getInstance().getCurrentUser().degree;
        }
    }

    public final void showDegreeDialog() {
        // A new dialog is built on every tap. The degreeItems entries are overwritten by key, so
        // they refer to the newest dialog's views.
        degreeDialog = new ActionDialog(activity);
        degreeDialog.requestWindowFeature(1);
        degreeDialog.setContentLayout(2131427499);
        setupDegreeDialog(degreeDialog);

        if (AccountHelper.getInstance().getCurrentUser() != null &&
                !TextUtils.isEmpty(AccountHelper.getInstance().getCurrentUser().degree)) {
            // Using position
            int degree = Integer.parseInt(AccountHelper.getInstance().getCurrentUser().degree) - 1;
            // Highlights the saved degree, as a 0-based position.
            highlightDegree(degree);
        }
    }

    public final void setupDegreeDialog(ActionDialog dialog) {
        // Degree labels
        degreeItemIds.put(0, 2131231418);
        degreeItemIds.put(1, 2131231438);
        degreeItemIds.put(2, 2131231434);
        degreeItemIds.put(3, 2131231399);
        degreeItemIds.put(4, 2131231398);
        degreeItemIds.put(5, 2131231427);
        degreeItemIds.put(6, 2131231426);
        degreeItemIds.put(7, 2131231395);
        degreeItemIds.put(8, 2131231417);

        // setupDegreeItems reads keys 0 to size()-1, so the ids must stay keyed contiguously from
        // 0. Nine entries cover degrees 1 to 9.
        setupDegreeItems(dialog);

        // Close button
        dialog.findViewById(2131231027).setOnClickListener(view -> {
            dismissDegreeDialog();
        });
    }

    public final void setupDegreeItems(ActionDialog dialog) {
        // Degree button
        for (int i = 0; i < degreeItemIds.size(); i++) {
            LinearLayout degreeButton = (LinearLayout) dialog.findViewById(degreeItemIds.get(i));
            int position = i;
            degreeButton.setOnClickListener(view -> {
                // Needs a current user whose degree is numeric.
                int currentDegreePos = Integer.parseInt(AccountHelper.getInstance().getCurrentUser().degree) - 1;
                // Tapping the degree already selected does nothing, and the dialog stays open.
                if (position == currentDegreePos) {
                    return;
                }
                highlightDegree(position);
                dismissDegreeDialog();
                // The position is saved as a 1-based string, so position 4 is saved as "5".
                presenter.saveDegree(String.valueOf(position + 1));
            });

            ((TextView) degreeButton.getChildAt(0)).setText(GradeConstants.gradeNames[i]);

            degreeItems.put(i, degreeButton);
        }
    }

    public final void highlightDegree(int position) {
        for (int i = 0; i < degreeItems.size(); i++) {
            LinearLayout button = degreeItems.get(i);
            TextView text = (TextView) button.getChildAt(0);
            if (i == position) {  // Highlight
                text.setTextColor(getResources().getColor(2131034317));
                text.setBackground(getResources().getDrawable(2131165475));
            } else {  // Normal
                // Items that are not selected get the normal background. Only the selected item
                // has its text color set.
                text.setLayoutParams(new LinearLayout.LayoutParams(text.getLayoutParams()));
                text.setBackground(getResources().getDrawable(2131165490));
            }
        }
    }

    public final void dismissDegreeDialog() {
        if (degreeDialog != null && degreeDialog.isShowing()) {
            degreeDialog.dismiss();
            degreeDialog = null;
        }
    }

    public final boolean hasDegreeChanged() {
        boolean changed = false;
        // An empty currentDegree never counts as a change. When currentDegree is set, a current
        // user must exist.
        if (!TextUtils.isEmpty(currentDegree) && !currentDegree.equals(AccountHelper.getInstance()
                .getCurrentUser().degree)) {
            changed = true;
            currentDegree = AccountHelper.getInstance().getCurrentUser().degree;
        }
        return changed;
    }
}

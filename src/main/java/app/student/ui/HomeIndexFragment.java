/*
 * Builds the home tab: a banner carousel filled through showBanners, a ViewPager with one
 * TeacherListFragment page per subject from showBannerSubjects, and a total-minutes label fed from
 * the parent MainFragment's cached profile. Loading is driven by visibility: onHiddenChanged
 * forwards to onVisibleChanged, which requests answers and subjects in two cases: setupSubjectTabs
 * has not yet set subjectsLoaded, or checkDegreeChanged finds that the user's degree differs from
 * the one recorded at the end of the previous pass. Otherwise that pass only resumes banner
 * autoplay. The degree field and pagePositions are shared by these paths, and
 * refreshSubjectFragments uses both to push the current degree into pages already selected.
 */
package app.student.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.student.activity.SchemeActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.compoment.BannerGlideImageLoader;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.RatioLinearLayout;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.api.AccountHelper;
import app.base.BaseLazyFragment;
import app.contract.BannerSubjectView;
import app.presenter.SubjectPresenter;
import app.ui.adapter.TabPagerAdapter;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Vector;

public class HomeIndexFragment extends BaseLazyFragment<SubjectPresenter> implements BannerSubjectView, View.OnClickListener, OnBannerListener {

    public TabViewPagerIndicator tabIndicator;
    public ViewPager viewPager;
    public FontMediumTextView totalMinutesView;
    public RatioLinearLayout bannerContainer;
    public Banner banner;
    public TabPagerAdapter pagerAdapter;
    public MainFragment mainFragment;
    /**
     * Degree recorded at the end of each visible pass; it stays empty until the first pass, and
     * checkDegreeChanged reports no change while it is empty.
     */
    public String degree;
    /**
     * Set only by setupSubjectTabs and cleared when a visible pass finds no network, so loading is
     * retried on later passes until subjects arrive.
     */
    public boolean subjectsLoaded = false;
    public ArrayList<SubjectInfo> subjects = new ArrayList();
    public ArrayList<BannerInfo> banners = new ArrayList();
    /**
     * Pages that have been selected, keyed and valued by their pager position; page 0 is added on
     * setup because it appears without a selection callback.
     */
    public SparseArray<Integer> pagePositions = new SparseArray();

    @Override
    public void OnBannerClick(int position) {
        // The banner position indexes the list stored by showBanners, whose cover URLs were handed
        // to the carousel in the same order.
        BannerInfo bannerInfo = banners.get(position);
        if (this.banner != null && bannerInfo != null && !TextUtils.isEmpty(bannerInfo.uri)) {
            SchemeActivity.openUrl(this.activity, bannerInfo.uri);
        }
    }

    @Override
    public void showBanners(ArrayList<BannerInfo> bannerInfoList) {
        // An empty or null list hides the whole container and leaves the previously stored banners
        // and images in place.
        if (bannerInfoList == null || bannerInfoList.isEmpty()) {
            this.bannerContainer.setVisibility(View.GONE);
            return;
        }
        this.bannerContainer.setVisibility(View.VISIBLE);
        this.banners = bannerInfoList;
        ArrayList<String> bannerUrls = new ArrayList();
        for (BannerInfo item : bannerInfoList) {
            bannerUrls.add(item.cover);
        }
        setBannerImages(bannerUrls);
    }

    @Override
    public void showBannerError(String message) {
    }

    @Override
    public void showBannerSubjects(ArrayList<SubjectInfo> subjectInfoList) {
        // Empty or null results keep whatever tabs were built before.
        if (subjectInfoList != null && !subjectInfoList.isEmpty()) {
            setupSubjectTabs(subjectInfoList);
        }
    }

    @Override
    public void showToast(String string) {
        this.activity.showToast(string);
    }

    @Override
    public void hideLoading() {
        this.activity.dismissProgressDialog();
    }

    @Override
    public SubjectPresenter createPresenter() {
        return new SubjectPresenter(this);
    }

    public final void setBannerImages(ArrayList<String> imageUrls) {
        this.banner.setImages(imageUrls);
        this.banner.start();
    }

    public final void initTabViews(View view) {
        this.tabIndicator = view.findViewById(R.id.view_tab_indicator);
        this.viewPager = view.findViewById(R.id.view_tab_viewpage);
        this.totalMinutesView = view.findViewById(R.id.total_minutes);
        view.findViewById(R.id.charge_btn).setOnClickListener(this);
    }

    /**
     * Configures the carousel once per view: taps come back to OnBannerClick and images load
     * through BannerGlideImageLoader.
     */
    public final void initBanner(View view) {
        this.bannerContainer = view.findViewById(R.id.banner_container);
        this.banner = view.findViewById(R.id.banner);
        this.banner.setOnBannerListener(this);
        this.banner.setBannerStyle(1);
        this.banner.setImageLoader(new BannerGlideImageLoader());
        this.banner.setBannerAnimation(Transformer.Default);
        this.banner.setIndicatorGravity(6);
    }

    /**
     * Rebuilds the pager from the given list: page i gets index i, that subject's name as its
     * title and its sid, so tab order follows list order.
     */
    public final void setupSubjectTabs(ArrayList<SubjectInfo> subjectInfoList) {
        this.subjects.clear();
        this.subjects.addAll(subjectInfoList);
        Vector<Fragment> fragments = new Vector<>();
        Vector<String> titles = new Vector();
        for (int i = 0; i < subjectInfoList.size(); i++) {
            titles.add(subjectInfoList.get(i).name);
        }
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(TeacherListFragment.newInstance(i, titles.get(i), subjectInfoList.get(i).sid));
        }
        // A fresh adapter on the child fragment manager replaces any earlier one, with item
        // destruction turned off in the adapter.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.pagerAdapter.setFragments(fragments);
        this.pagerAdapter.setTitles(titles);
        this.pagerAdapter.setDestroyItemEnabled(false);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator.setViewPager(this.viewPager, ScreenUtils.getScreenWidth(this.activity) - ScreenUtils.dp2px(this.activity, 0.0f));
        this.pagePositions.put(0, 0);
        this.tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Repeated selections overwrite the same key, so selecting page 2 twice leaves a
                // single entry 2 to 2; each selection also logs an analytics event.
                HomeIndexFragment.this.pagePositions.put(position, position);
                MobclickAgent.onEvent(HomeIndexFragment.this.activity, "EDU_HPage_tab_LHC");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        this.subjectsLoaded = true;
    }

    /**
     * Returns true only when a degree was already recorded and differs from the current user's,
     * storing the new one as a side effect; recorded "3" with current "4" yields true and sets
     * degree to "4", and an immediate second call then yields false.
     */
    public final boolean checkDegreeChanged() {
        if (TextUtils.isEmpty(this.degree) || this.degree.equals(AccountHelper.getInstance().getCurrentUser().degree)) {
            return false;
        }
        this.degree = AccountHelper.getInstance().getCurrentUser().degree;
        return true;
    }

    /**
     * Requests the new degree's subjects when the degree changed while this tab showed (its
     * visibility passes record the degree, so none of them would see that change), then pushes
     * the degree to every page that has been selected at least once.
     */
    public void refreshSubjectFragments() {
        if (checkDegreeChanged()) {
            this.presenter.loadAnswers();
            this.presenter.loadSubjects();
        }
        try {
            // Only positions recorded in pagePositions are called; pages that were never selected
            // receive nothing here.
            for (int i = 0; i < this.pagePositions.size(); i++) {
                ((TeacherListFragment) this.pagerAdapter.getItem(this.pagePositions.valueAt(i))).applyDegree(this.degree);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that AppUtils treats as a repeat are dropped before the network check.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this.activity, (int) R.string.network_error);
        } else if (view.getId() != R.id.charge_btn) {
        } else {
            // Recharging needs a bound phone number; without one the bind-phone dialog opens
            // instead.
            if (AccountHelper.getInstance().hasMobile()) {
                ReChargeActivity.start(this.activity);
            } else {
                DialogBindPhoneActivity.startDialog(this.activity);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainFragment is found by tag in the grandparent's fragment manager, so this fragment
        // must sit two levels below another fragment or getParentFragment() returns null and the
        // chain throws; a missing tag leaves mainFragment null, which onVisibleChanged checks.
        this.mainFragment = (MainFragment) getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and returned again when the view is recreated, so
        // onViewCreated binds the same hierarchy a second time.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_home_index, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show transactions are turned into visibility passes.
        onVisibleChanged(!hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initTabViews(view);
        initBanner(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateProfileInfo(ProfileInfo profileInfo) {
        // totalMinutesView stays null until onViewCreated binds it, so profile updates that arrive
        // earlier are dropped.
        if (profileInfo != null && profileInfo.consume != null && this.totalMinutesView != null) {
            ProfileInfo.ConsumeInfo consumeInfo = profileInfo.consume;
            // The parts are summed before truncation: free 90 and charge 90 give 180 / 60 = 3.
            this.totalMinutesView.setText(String.valueOf((int) ((consumeInfo.free + consumeInfo.charge) / 60)));
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (this.pagerAdapter != null) {
            ((TeacherListFragment) this.pagerAdapter.getItem(0)).setUserVisible(isVisibleToUser);
        }
        if (isVisibleToUser) {
            // Profile data comes from MainFragment's cache; nothing is requested here.
            if (this.mainFragment != null && this.mainFragment.getProfileInfo() != null) {
                updateProfileInfo(this.mainFragment.getProfileInfo());
            }
            // When offline, nothing is requested and subjects are marked as not loaded, so the next
            // visible pass tries again.
            if (!this.subjectsLoaded || checkDegreeChanged()) {
                if (!AppUtils.isNetworkAvailable()) {
                    this.subjectsLoaded = false;
                    return;
                }
                this.presenter.loadAnswers();
                this.presenter.loadSubjects();
            } else {
                // With subjects loaded and the degree unchanged, only the carousel resumes; it is
                // stopped whenever the tab is hidden.
                this.banner.startAutoPlay();
            }
        } else {
            this.banner.stopAutoPlay();
        }
        // Every pass reaches this line except the offline early return, which keeps the old degree
        // so that a later pass still detects the change.
        this.degree = AccountHelper.getInstance().getCurrentUser().degree;
    }
}

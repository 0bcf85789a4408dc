/*
 * Shows one course's detail screen. It reads the lesson id, title and cover from the launch
 * intent, asks the presenter for the detail, and gets back either showLessonDetail or
 * showLessonError. A successful load fills the info area and a LessonArgs, then builds one
 * LessonListFragment2 per tab in a ViewPager. The bought and locked flags are pushed to those
 * fragments through setLockState, either at once or deferred through pageLoaded until a tab is
 * selected. initViews must run before loadLessonDetail, and bindInfo before setupTabs.
 */
package com.renvenia.student.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.model.entity.LessonArgs;
import com.renvenia.model.entity.LessonDetailEntity;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.view.LessonViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import com.renvenia.imagepicker.ImagePicker;
import app.ui.adapter.TabPagerAdapter;
import app.contract.LessonDetailView;
import app.student.ui.LessonListFragment2;
import app.presenter.LessonDetailPresenter;
import app.api.AccountHelper;

import java.util.ArrayList;
import java.util.Vector;

public class LessonDetailActivity extends BaseMvpActivity<LessonDetailPresenter> implements LessonDetailView,
        View.OnClickListener {
    /**
     * One list fragment per tab, indexed by tab position and filled by setupTabs.
     */
    public Vector<Fragment> fragments = new Vector<>();
    public TabPagerAdapter pagerAdapter;
    public String price, totalCount, versionName;
    public String currentTabId;

    public ImageView retryImage, shareButton;
    public TextView retryText, titleView, courseNameView, descView,
            lessonCountView, priceView, payButton;
    public LinearLayout retryLayout;
    public View contentView, buyArea;
    public ViewPager viewPager;
    public LessonViewPagerIndicator tabIndicator;
    public String lessonId;
    public String currentVideoId;
    public boolean bought, locked;
    public String lessonTitle;
    public LessonArgs lessonArgs;
    public Vector<LessonDetailEntity.ItemTabsEntity> tabs = new Vector<>();
    public String lessonDesc;
    public TextView originPriceView;
    /**
     * Per-tab flag where true means the fragment's lock state must be pushed again the next time
     * that tab is selected in the pager.
     */
    public Vector<Boolean> pageLoaded = new Vector<>();
    /**
     * Position of the tab that owns currentTabId, so switchTab knows which tab it is leaving.
     */
    public int selectedTabIndex;
    public String coverUrl;
    /**
     * Page shown in the pager, set by setupTabs and by page selection, and used to reach the
     * visible fragment.
     */
    public int currentPage = 0;
    public boolean needResult;
    public SharePojo shareInfo;

    /**
     * The extras are written under the same keys that onCreate reads back, and the caller gets a
     * result under request code 8193.
     */
    public static void launch(Activity activity, String tempName, String vid, String coverUrl) {
        Intent die = new Intent();
        die.setClass(activity, LessonDetailActivity.class);
        die.putExtra("mId", vid);
        die.putExtra("mHeadCover", coverUrl);
        die.putExtra("mTitleName", tempName);
        activity.startActivityForResult(die, 8193);
    }

    public final void finishActivity() {
        // Result code 4098 is returned only when needResult is set; otherwise the screen just
        // closes.
        if (needResult) {
            setResult(4098, new Intent());
        }
        this.finish();
    }

    @Override
    public LessonDetailPresenter createPresenter() {
        return new LessonDetailPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initViews, because initViews puts lessonTitle into the
        // course name view and loads coverUrl.
        if (getIntent() != null) {
            lessonId = getIntent().getStringExtra("mId");
            lessonTitle =getIntent().getStringExtra("mTitleName");
            coverUrl =getIntent().getStringExtra("mHeadCover");
        }
        setContentView(R.layout.lesson_activity_my_course_detail);
        initViews();
        loadLessonDetail();
    }

    public void loadLessonDetail() {
        // When offline, no request is sent and the retry view is shown instead; tapping that view
        // tries again through the listener set in initBottomBar.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.dialog_message_network_error);
            showRetryView(true, getResources().getString(R.string.tip_network_fail),
                    R.mipmap.icon_no_network);
            return;
        }
        presenter.loadDetail(lessonId);
    }

    public final void setTitleText(String titleName) {
        titleView.setText(titleName);
    }

    @Override
    public void showLessonError(String tip) {
        showRetryView(true, tip, R.mipmap.icon_no_content);
    }

    @Override
    public void showLessonDetail(LessonDetailEntity detailEntity) {
        // A null entity or an empty tab list shows the empty-content retry view and leaves any
        // earlier tabs and fragments in place.
        if (detailEntity == null || detailEntity.tabsList == null || detailEntity.tabsList
                .isEmpty()) {
            showRetryView(true, "暂无内容", R.mipmap.icon_no_content);
            return;
        }
        // A fresh LessonArgs is made for each load, filled by bindInfo and handed to every
        // fragment in setupTabs, so these calls must keep this order.
        lessonArgs = new LessonArgs();
        bindInfo(detailEntity.info);
        setTitleText(detailEntity.info.paydesc);
        SharePojo share = detailEntity.share;
        showRetryView(false, "", 0);
        tabs.clear();
        tabs.addAll(detailEntity.tabsList);
        setupTabs();
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public final void bindInfo(LessonDetailEntity.Info info) {
        totalCount = TextUtils.isEmpty(info.total) ? "0" : info.total;
        versionName = info.versionName;
        price = TextUtils.isEmpty(info.price) ? "0.0" : info.price;
        currentVideoId = info.curVid;
        currentTabId = info.tabId;
        // Only the exact string "1" counts as true, so "0", an empty value or null all give false.
        bought = !TextUtils.isEmpty(info.isBuy) && info.isBuy.equals("1");
        locked = !TextUtils.isEmpty(info.lock) && info.lock.equals("1");
        descView.setText(TextUtils.isEmpty(info.desc)
                ? (lessonTitle) : info.desc);
        lessonDesc = TextUtils.isEmpty(info.desc) ? "" : info.desc;
        // An empty total falls back to "0", which shows as "0节"; an empty price shows as the
        // currency sign plus "0.0".
        lessonCountView.setText(totalCount + "节");
        priceView.setText(getResources().getString(R.string.app_common_rmb) + price);
        if (TextUtils.isEmpty(info.priceOrigin)) {
            originPriceView.setVisibility(View.GONE);
        } else {
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(getResources().getString(R.string.app_common_rmb) + info.priceOrigin);
        }
        // The strike-through flag is set even when the original price is hidden, so it is already
        // in place if a later load shows it.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originPriceView.getPaint().setAntiAlias(true);

        // Buyers never see the purchase area.
        buyArea.setVisibility(bought ? View.GONE : View.VISIBLE);

        lessonArgs.isOpenLock = locked;
        lessonArgs.isBought = bought;
        lessonArgs.bookId = lessonId;
        lessonArgs.title = lessonTitle;
        lessonArgs.total = totalCount;
        lessonArgs.versionName = versionName;
        lessonArgs.price = price;

    }

    public final void setupTabs() {
        fragments.clear();
        Vector<String> titles = new Vector<>();
        for (int i = 0; i < tabs.size(); i++) {
            // The section and the name are joined with two spaces, so section "1" and name "Intro"
            // give the title "1  Intro".
            titles.add(tabs.get(i).section + "  " + tabs.get(i).name);
        }
        // The indicator is hidden when there is a single tab.
        tabIndicator.setVisibility(titles.size() == 1 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < titles.size(); i++) {
            //找到选中tab
            if (!TextUtils.isEmpty(currentTabId) && currentTabId.equals(tabs.get(i).id)) {
                currentPage = i;
                selectedTabIndex = i;
            }
            // Each fragment gets its index, its tab id and the shared lessonArgs built by
            // bindInfo.
            LessonListFragment2 fragment = LessonListFragment2.newInstance(i, tabs.get(i).id, lessonArgs);
            fragments.add(fragment);
            pageLoaded.add(false);
        }
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        }
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        pagerAdapter.setDestroyItemEnabled(false);

        viewPager.setAdapter(pagerAdapter);
        // The indicator is 30dp narrower than the screen; for a 1080px screen at density 3 that is
        // 1080 - 90 = 990px.
        tabIndicator.setViewPager(viewPager, ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 30));
        pagerAdapter.notifyDataSetChanged();
        // This opens the tab that matched currentTabId; if no tab matched, currentPage keeps its
        // earlier value, which starts at 0.
        viewPager.setCurrentItem(currentPage);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // A fragment that was marked stale gets the current bought and locked state once,
                // and its flag is cleared so the next selection skips it.
                if (pageLoaded.get(position)) {
                    ((LessonListFragment2) fragments.get(currentPage)).setLockState(bought, locked);
                    pageLoaded.set(position, false);
                }
            }
        });
    }

    /**
     * Called when a video in tab index is chosen. If the tab changes, the tab being left is marked
     * stale, and the target fragment is refreshed at once before the current tab id, video and
     * index move to it.
     */
    public void switchTab(int index, String vid) {
        if (TextUtils.isEmpty(currentTabId) || !tabs.get(index).id.equals(currentTabId)) {
            pageLoaded.set(selectedTabIndex, true);
        }
        ((LessonListFragment2) fragments.get(index)).setLockState(bought, locked);
        currentVideoId = vid;
        selectedTabIndex = index;
        currentTabId = tabs.get(index).id;
    }

    public final void showRetryView(boolean isShow, String tip, int resId) {
        // When hiding, tip and resId are ignored, so callers pass "" and 0.
        if (isShow) {
            retryLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            retryText.setText(tip);
            retryImage.setImageResource(resId);
        } else {
            retryLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public final void initViews() {
        // The retry views are bound first because the offline check below calls showRetryView,
        // which uses them.
        initBottomBar();
        contentView = findViewById(R.id.scroll_view);
        ImageView headIcon = (ImageView) findViewById(R.id.image_course_icon);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        descView = (TextView) findViewById(R.id.tv_lesson_desc);
        lessonCountView = (TextView) findViewById(R.id.tv_lesson_count);
        buyArea = findViewById(R.id.ll_exchange);
        priceView = (TextView) findViewById(R.id.tv_course_price);
        originPriceView = (TextView) findViewById(R.id.tv_course_price_original);
        payButton = (TextView) findViewById(R.id.btn_course_pay);
        tabIndicator = (LessonViewPagerIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.main_title_txt);

        courseNameView.setText(lessonTitle);
        bindClickListeners();
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.tip_network_error);
            showRetryView(true, getResources().getString(R.string.tip_network_fail),
                    R.mipmap.icon_no_network);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            ImagePicker.getInstance().getImageLoader().displayImage(activity, coverUrl, headIcon, 0, 0);
        }
    }

    public final void bindClickListeners() {
        courseNameView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.left_return_rel).setOnClickListener(this);
    }

    public final void initBottomBar() {
        retryLayout = (LinearLayout) findViewById(R.id.patrolLayout);
        retryImage = (ImageView) findViewById(R.id.errorImage);
        retryText = (TextView) findViewById(R.id.errorText);

        // Tapping the retry area repeats the network check and reload done by loadLessonDetail.
        retryLayout.setOnClickListener(v -> {
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.tip_network_error);
                showRetryView(true, getResources().getString(R.string.tip_network_fail),
                        R.mipmap.icon_no_network);
                return;
            }
            presenter.loadDetail(lessonId);
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are ignored for every button on this screen.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_share:
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, R.string.tip_network_error);
                    return;
                }
                String url = "https://www.tutoring.example/h5/fromnet/share/knowledge/index.html?kid=" + lessonId;
                // The default share content is built on the first tap and kept, so later taps
                // reuse it without building it or logging the event again.
                if (shareInfo == null) {
                    MobclickAgent.onEvent(this, "EDU_Share_button_qingke");
                    shareInfo = new SharePojo();
                    shareInfo.setShareId("");
                    shareInfo.setShareTitle("来星辰辅导享清华教研精品课");
                    shareInfo.setShareUrl("https://www.tutoring.example/h5/fromapp/qingke/CourseListShare/index.html");
                    shareInfo.setShareDes("同步课程全科学，在家就像在课堂！");
                    shareInfo.setShareDesForWeibo("1s钟搞定难点，谁还不是别人家的孩子啦！");
                }
                ShareActivity.launch(activity, shareInfo);
                break;
            case R.id.left_return_rel:
                finishActivity();
                break;
            case R.id.btn_course_pay:
                // Buying needs a loaded detail; while the retry view is up, the content view is
                // gone and the tap does nothing.
                if (contentView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, R.string.tip_network_error);
                    return;
                }
                // Users without a bound phone number are sent to the bind dialog instead of the
                // payment screen.
                if (!AccountHelper.getInstance().hasMobile()) {
                    DialogBindPhoneActivity.startDialog(this);
                } else {
                    PayLessonActivity.start(activity, lessonId, lessonTitle, lessonDesc, versionName, totalCount, price);
                }
                break;
            case R.id.tv_course_name:
                // Tapping the course name scrolls the visible tab's list back to the top, but only
                // once content has loaded.
                if (contentView.getVisibility() != View.VISIBLE) {
                    return;
                }
                ((LessonListFragment2) pagerAdapter.getItem(currentPage)).scrollToTop();
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 4098 every tab is marked stale, then the visible fragment is refreshed at
        // once and its flag cleared, so other tabs update only when selected.
        if (resultCode == 4098) {
            // 购买成功，解锁全部章节
            bought = true;
            locked = true;
            buyArea.setVisibility(View.GONE);

            for (int i = 0; i < pageLoaded.size(); i++) {
                pageLoaded.set(i, true);
            }
            ((LessonListFragment2) fragments.get(currentPage)).setLockState(bought, locked);
            pageLoaded.set(currentPage, false);

        } else if (resultCode == 4100) {
            // 跳转到我的课程的预约列表
            MyNewCourseActivity.launch(activity, "type_apointment");
            // The detail screen closes after opening the appointment list, so going back skips it.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the optional result is set the same way as the
        // return button.
        finishActivity();
    }
}

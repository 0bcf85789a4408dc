/*
 * Runs the service tab: a total-minutes label from the parent MainFragment's cached profile, a
 * banner carousel filled through showBannerList, and buttons that open recharge, booking,
 * course-list and rule screens. Recharge and the booking buttons share one rule: the user needs a
 * bound phone number, or the bind-phone dialog opens instead. Each visible pass normally ends by
 * recording the current degree, which checkDegreeChanged compares against on the next pass.
 * bannersEmpty, set when the presenter reports no banners, also feeds that visibility decision.
 */
package app.student.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.student.activity.ApointmentByTimeActivity;
import com.renvenia.student.activity.ApointmentOTOActivity;
import com.renvenia.student.activity.MyNewCourseActivity;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.student.activity.SchemeActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.RatioLinearLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.api.AccountHelper;
import app.base.BaseLazyFragment;
import app.contract.BannerListView;
import app.presenter.SubjectListPresenter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class ServiceFragment extends BaseLazyFragment<SubjectListPresenter> implements BannerListView, View.OnClickListener, OnBannerListener {

    public FontMediumTextView totalMinutesView;
    public Banner banner;
    public MainFragment mainFragment;
    public ArrayList<BannerInfo> banners = new ArrayList();
    public RatioLinearLayout bannerContainer;
    public String degree;
    /**
     * Set once the presenter reports an empty or null banner list; nothing in this class clears
     * it.
     */
    public boolean bannersEmpty = false;

    @Override
    public void OnBannerClick(int position) {
        // The banner position indexes the list stored by showBannerList, in the same order as the
        // images given to the carousel.
        BannerInfo bannerInfo = banners.get(position);
        if (this.banner != null && bannerInfo != null && !TextUtils.isEmpty(bannerInfo.uri)) {
            SchemeActivity.openUrl(this.activity, bannerInfo.uri);
        }
    }

    /**
     * Binds the minutes label and sends the two rule cards, the charge button and the three
     * service buttons to onClick.
     */
    public final void initViews(View paramView) {
        this.totalMinutesView = paramView.findViewById(R.id.total_minutes);
        TextView textView1 = paramView.findViewById(R.id.oto_watch);
        TextView textView2 = paramView.findViewById(R.id.meeting_type);
        TextView textView3 = paramView.findViewById(R.id.livestreaming_type);

        paramView.findViewById(R.id.card_hall_rule).setOnClickListener(this);
        paramView.findViewById(R.id.card_question_rule).setOnClickListener(this);
        paramView.findViewById(R.id.charge_btn).setOnClickListener(this);
        paramView.findViewById(R.id.btn_my_worker).setOnClickListener(this);
        paramView.findViewById(R.id.btn_meeting).setOnClickListener(this);
        paramView.findViewById(R.id.btn_liveshow).setOnClickListener(this);
    }

    @Override
    public SubjectListPresenter createPresenter() {
        return new SubjectListPresenter(this);
    }

    public final void setBannerImages(ArrayList<String> paramArrayList) {
        this.banner.setImages(paramArrayList);
        this.banner.start();
    }

    public final boolean checkDegreeChanged() {
        // Same rule as the home tab: a change counts only when a degree was recorded earlier, and
        // detecting it stores the new value, so an immediate second call returns false.
        if (!TextUtils.isEmpty(this.degree) && !this.degree.equals(AccountHelper.getInstance().getCurrentUser().degree)) {
            this.degree = AccountHelper.getInstance().getCurrentUser().degree;
            return true;
        }
        return false;
    }

    @Override
    public void showToast(String string) {
        this.activity.showToast(string);
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        // Offline taps show an error toast and open nothing.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this.activity, (int) R.string.network_error);
        } else if (view.getId() == R.id.charge_btn) {
            // Recharge, both booking buttons and the hall-rule card all require a bound phone
            // number.
            if (AccountHelper.getInstance().hasMobile()) {
                ReChargeActivity.start(this.activity);
            } else {
                DialogBindPhoneActivity.startDialog(this.activity);
            }
        } else if (view.getId() == R.id.btn_meeting) {
            if (AccountHelper.getInstance().hasMobile()) {
                ApointmentOTOActivity.start(this.activity);
            } else {
                DialogBindPhoneActivity.startDialog(this.activity);
            }
        } else if (view.getId() == R.id.btn_liveshow) {
            if (AccountHelper.getInstance().hasMobile()) {
                ApointmentByTimeActivity.start(this.activity);
            } else {
                DialogBindPhoneActivity.startDialog(this.activity);
            }
        } else if (view.getId() == R.id.btn_my_worker) {
            // Opens the course list with its own type string; the profile tab opens the same
            // screen with a different one.
            MyNewCourseActivity.launch(this.activity, "type_apointment");
        } else if (view.getId() == R.id.card_question_rule) {
            // Opens a fixed rules page in the in-app web view, with an empty second argument.
            WebViewActivity.startWithUrl(this.activity, "https://www.tutoring.example/h5/fromapp/protocol/seatanswerule/index.html", "");
        } else if (view.getId() == R.id.card_hall_rule) {
            if (AccountHelper.getInstance().hasMobile()) {
                // The hall-rule card opens the same booking activity as btn_meeting.
                ApointmentOTOActivity.start(this.activity);
            } else {
                DialogBindPhoneActivity.startDialog(this.activity);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainFragment is looked up by tag two levels up, so this fragment must be nested under
        // two fragments or the getParentFragment() chain throws.
        this.mainFragment = (MainFragment) getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            // The root is inflated once and reused when the view is recreated.
            this.rootView = inflater.inflate(R.layout.fragment_opreation, container, false);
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
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showBannerList(ArrayList<BannerInfo> bannerInfoList) {
        if (bannerInfoList == null || bannerInfoList.isEmpty()) {
            this.bannerContainer.setVisibility(View.GONE);
            this.bannersEmpty = true;
            return;
        }
        // A non-empty list replaces the stored banners, so click positions match the images handed
        // to the carousel.
        this.bannerContainer.setVisibility(View.VISIBLE);
        this.banners = bannerInfoList;
        ArrayList<String> bannerUrls = new ArrayList();
        for (BannerInfo item : bannerInfoList) {
            bannerUrls.add(item.cover);
            setBannerImages(bannerUrls);
        }
        setBannerImages(bannerUrls);
    }

    public void updateProfileInfo(ProfileInfo profileInfo) {
        // totalMinutesView is null until onViewCreated, so earlier profile updates are dropped.
        if (profileInfo != null && profileInfo.consume != null && this.totalMinutesView != null) {
            ProfileInfo.ConsumeInfo consumeInfo = profileInfo.consume;
            // The parts are summed before truncation: free 90 and charge 90 give 180 / 60 = 3.
            this.totalMinutesView.setText(String.valueOf((int) ((consumeInfo.free + consumeInfo.charge) / 60)));
        }
    }

    @Override
    public void hideLoading() {
        this.activity.dismissProgressDialog();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.mainFragment != null && this.mainFragment.getProfileInfo() != null) {
                updateProfileInfo(this.mainFragment.getProfileInfo());
            }
            // When offline, this returns before recording the degree if banners were not reported
            // empty or the degree changed; because of short-circuiting, checkDegreeChanged runs
            // only when bannersEmpty is true, and it may store the new degree itself.
            if ((!this.bannersEmpty || checkDegreeChanged()) && !AppUtils.isNetworkAvailable()) {
                return;
            }
        }
        // Reached when hiding, when online, or when offline with empty banners and an unchanged
        // degree.
        this.degree = AccountHelper.getInstance().getCurrentUser().degree;
    }
}

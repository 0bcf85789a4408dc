/*
 * Hosts the home screen: a title bar with message and history buttons, and a ViewPager whose pages
 * are picked by a bottom RadioGroup. Pages are question and "me" fragments held through the child
 * fragment manager, so permission results reaching this fragment are forwarded to them. Clicks
 * pass a click-time gate and an internet check before opening an activity. The presenter callbacks
 * from IMainContentFragmentView are left empty here.
 */
package com.renvenia.student.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.common.base.MvpFragment;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.HistoryQuestionActivity;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.student.adapter.MainViewPagerAdapter;
import com.renvenia.student.interfaceview.IMainContentFragmentView;
import com.renvenia.student.presenter.MainContentFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块
 */
public class MainContentFragment extends MvpFragment<MainContentFragmentPresenter> implements
        IMainContentFragmentView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_red_point;
    private ViewPager vp_main_pagers;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View bodyView = inflater.inflate(R.layout.frg_main_content, container, false);
        return bodyView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound here rather than in onCreate, since the inflated view only exists
        // from this point.
        initView(view);
    }

    /**
     * 处理fragment的权限回调，并分发给所有子fragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Child fragments such as MainMeFragment ask for permissions through this parent, so the
        // result lands here and is handed to each child, which filters by its own request code.
        List<Fragment> allfragments = getChildFragmentManager().getFragments();
        if (allfragments != null) {
            for (Fragment fragment : allfragments) {
                // The fragment list can hold null entries, which are skipped.
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_red_point = (ImageView) view.findViewById(R.id.iv_red_point);
        RelativeLayout rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
        ImageView iv_history = (ImageView) view.findViewById(R.id.iv_history);
        tv_title.setText(getResources().getString(R.string.app_name));
        rl_message.setOnClickListener(this);
        iv_history.setOnClickListener(this);

        RadioGroup rg_content_bottom = (RadioGroup) view.findViewById(R.id.rg_content_bottom);
        rg_content_bottom.setOnCheckedChangeListener(this);

        // The list order sets the page indexes: the question page is index 0 and the "me" page is
        // index 1.
        ArrayList<Fragment> mainFgList = new ArrayList<>();
        vp_main_pagers = (ViewPager) view.findViewById(R.id.vp_main_pagers);
        mainFgList.add(new MainQuestionFragment());
        mainFgList.add(new MainMeFragment());
        // The child fragment manager ties the pages to this fragment, so getParentFragment()
        // inside a page returns this fragment.
        MainViewPagerAdapter pagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mainFgList);
        vp_main_pagers.setAdapter(pagerAdapter);
    }

    @Override
    protected MainContentFragmentPresenter createPresenter() {
        return new MainContentFragmentPresenter(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button picks the pager page and the title text; unlisted ids change nothing.
        switch (checkedId) {
            case R.id.rb_question:
                // false jumps to the page without the smooth-scroll animation.
                vp_main_pagers.setCurrentItem(0, false);
                tv_title.setText(getResources().getString(R.string.app_name));
                break;
            case R.id.rb_report:
                vp_main_pagers.setCurrentItem(1, false);
                tv_title.setText("学习报告");
                break;
            case R.id.rb_me:
                vp_main_pagers.setCurrentItem(2, false);
                tv_title.setText("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A click rejected by CommUtils.isCheckClickTime is dropped silently, before the network
        // check.
        if (!CommUtils.isCheckClickTime()) {
            return;
        }
        if (!CommUtils.hasInternet()) {
            ToastUtil.showShort(mActivity, R.string.net_error);
            return;
        }

        switch (v.getId()) {
            case R.id.rl_message:
                MessageInfoActivity.launch(mActivity);
                break;
            case R.id.iv_history:
                HistoryQuestionActivity.startActivity(mActivity);
                break;
        }
    }


    /**
     * GONE also frees the dot's layout space; this must not run before initView has bound
     * iv_red_point.
     */
    public void setRedPoint(boolean isShow) {
        iv_red_point.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * The loading, toast and profile callbacks do nothing in this fragment.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void getTimeSuccess(ProfileInfo profileInfo) {

    }
}

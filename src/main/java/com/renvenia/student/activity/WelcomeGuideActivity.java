/*
 * Shows a swipeable onboarding guide, one page per layout in guideLayouts, with a row of indicator
 * dots and an enter button on the last page. Swiping (through PageChangeListener) and tapping a
 * dot (through onClick) both end in updateIndicator, which keeps exactly one dot enabled and
 * tracks it in currentPage. The enter button opens the main screen or the login screen depending
 * on fromEnter, then closes the guide. A preference flag is written on creation, and the activity
 * finishes itself in onPause.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.renvenia.student.R;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public ViewPagerAdapter pagerAdapter;

    public List<View> pageViews;
    public ImageView[] indicators;
    public Button enterButton;
    public int currentPage;
    /**
     * Read from the "enterflag" extra. True sends the enter button to the main screen, and false
     * sends it to login/register.
     */
    public boolean fromEnter;

    /**
     * One guide page per layout. ll_group must hold at least this many dot views.
     */
    public static final int[] guideLayouts = new int[]{R.layout.layout_main_guide_0, R.layout.layout_main_guide_1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        WelcomeGuideActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Marks the guide as shown as soon as it is created, before the user finishes it.
        AppUtils.setBooleanPref(this, "guide_activity_show_flag", true);

        Intent intent = getIntent();
        if (intent != null) {
            fromEnter = getIntent().getBooleanExtra("enterflag", false);
        }

        pageViews = new ArrayList<View>();
        for (int i = 0; i < guideLayouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            // Only the last page carries the enter button. Its string tag "enter" separates it in
            // onClick from the dots, whose tags are Integers.
            if (i == (guideLayouts.length - 1)) {
                enterButton = (Button) view.findViewById(R.id.btn_guide_enter);
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
            }
            pageViews.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        initIndicators();
    }

    public final void initIndicators() {
        LinearLayout llGroup = (LinearLayout) findViewById(R.id.ll_group);
        indicators = new ImageView[guideLayouts.length];
        for (int i = 0; i < guideLayouts.length; i++) {
            // Assumes the first children of ll_group are ImageViews, one per page, in page order.
            indicators[i] = (ImageView) llGroup.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(Integer.valueOf(i));
        }
        // The enabled state marks the current dot, so all dots start disabled and only the first
        // is enabled.
        currentPage = 0;
        indicators[currentPage].setEnabled(true);
    }

    public final void updateIndicator(int pos) {
        // Returns early when pos is already current. For example, moving from 0 to 1 enables dot 1
        // and disables dot 0.
        if (pos < 0 || pos > guideLayouts.length || currentPage == pos) {
            return;
        }
        indicators[pos].setEnabled(true);
        indicators[currentPage].setEnabled(false);
        currentPage = pos;
    }

    public final void goToPage(int pos) {
        if (pos < 0 || pos >= guideLayouts.length) {
            return;
        }
        viewPager.setCurrentItem(pos);
    }

    public final void enterMain() {
        if (fromEnter) {
            MainContentActivity.start(this);
        } else {
            LoginRegisterActivity.launchWithOptions((Context) this, false);
        }
        // Finishing removes the guide from the back stack, so Back does not return to it.
        finish();
    }

    @Override
    public void onClick(View view) {
        // An Integer tag never equals "enter", so dot taps fall through to the page jump.
        // setCurrentItem also fires onPageSelected, and whichever updateIndicator call runs second
        // returns early because currentPage already equals pos.
        if (view.getTag().equals("enter")) {
            enterMain();
        } else {
            int pos = (Integer) view.getTag();
            goToPage(pos);
            updateIndicator(pos);
        }
    }

    /**
     * Only onPageSelected acts. It keeps the dots in step with swipes.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position1, float offset, int offsetPixels1) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guide closes whenever it leaves the foreground, for example when Home is pressed, so
        // it is not shown again on return.
        finish();
    }
}

/*
 * Hosts a two-page, non-swipeable pager: page 0 holds KinShipFragment and page 1
 * KinShipListFragment. The page-change listener keeps currentPage in step with the shown page, and
 * both the toolbar back button and the hardware back key use it to return from page 1 to page 0
 * instead of closing the screen. The protocol link opens a web page in WebViewActivity. On resume,
 * a static flag on the application object can force the pager back to page 0, and that flag is
 * cleared as it is read.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.NoScrollViewPager;

import app.base.BaseActivity;
import app.student.ui.KinShipFragment;
import app.student.ui.KinShipListFragment;
import app.ui.adapter.TabPagerAdapter;
import app.util.AppUtils;

import java.util.Vector;

public class KinShipActivity extends BaseActivity implements View.OnClickListener {
    public NoScrollViewPager viewPager;

    public String emptyText = "";

    /**
     * Stays -1 until the first page-selected callback, so at first back closes the screen even
     * though page 0 is showing.
     */
    public int currentPage = -1;

    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, KinShipActivity.class);
        context.startActivity(intent);
    }

    public final void initPager()
    {
        Vector<Fragment> fragments = new Vector<>();

        KinShipFragment appraiseFragment = new KinShipFragment();
        KinShipListFragment appraiseListFragment = new KinShipListFragment();

        fragments.add(appraiseFragment);
        fragments.add(appraiseListFragment);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.setFragments(fragments);

        viewPager.setAdapter(tabPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // This is the only place that updates currentPage; both back paths depend on it.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

    }

    public final void initViews()
    {
        findViewById(R.id.ll_back).setOnClickListener(this);

        viewPager = findViewById(R.id.pager);

        TextView protocol = findViewById(R.id.tv_protocol);
        protocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (!AppUtils.isNotDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.ll_back:

                // From page 1, back moves to page 0; from page 0 or the initial -1 it finishes the
                // activity.
                if (currentPage == 1) {
                    viewPager.setCurrentItem(0);
                }
                else
                {
                    finish();
                }

                break;

            case R.id.tv_protocol:

                String url = "https://www.tutoring.example/h5/fromapp/protocol/familyaffection/index.html";

                WebViewActivity.startWithUrl(this, url, "");

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kinship);

        setLightStatusBar(this,false);

        initViews();
        initPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles back only on page 1. Returning without calling super keeps the activity open;
        // every other key and page goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentPage == 1)
        {
            viewPager.setCurrentItem(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The flag is reset before acting on it, so each time it is set it causes a single return
        // to page 0.
        if (BaseAppApplication.should_load_kinship_status)
        {
            BaseAppApplication.should_load_kinship_status = false;
            if (viewPager != null)
            {
                viewPager.setCurrentItem(0);
            }
        }
    }
}

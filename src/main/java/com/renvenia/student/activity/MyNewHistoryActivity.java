/*
 * Shows a two-tab service history screen (answers, then appointments), using the same layout
 * resource and tab-adapter setup as MyNewCourseActivity, and always opens on the first tab. A
 * result with code 4098 and non-null data rebuilds both pages.
 */
package com.renvenia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.util.ScreenUtils;
import app.ui.adapter.TabPagerAdapter;
import app.student.ui.AppointmentHistoryFragment;
import app.student.ui.HistoryFragment;

import com.renvenia.unit.view.TabViewPagerIndicator;

import java.util.Vector;

public class MyNewHistoryActivity extends BaseActivity implements View.OnClickListener {
    public TabViewPagerIndicator tabIndicator;
    public ViewPager viewPager;

    // life cycle methods:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // create:
        super.onCreate(savedInstanceState);

        // view:
        setContentView(2131427396);
        setTextViewText(2131231827, "服务历史");
        bindBackButton(2131231015);

        initViews();

        setupPages();
    }

    // ui:

    public final void initViews() {
        tabIndicator = (TabViewPagerIndicator) findViewById(2131231543);
        // Unlike MyNewCourseActivity, tab padding, dividers and bold titles are not set here.
        viewPager = (ViewPager) findViewById(2131231878);
    }

    public final void setupPages() {
        // create:
        Vector<Fragment> fragments = new Vector<Fragment>();
        Vector<String> titles = new Vector<String>();

        // titles:
        titles.add("答疑");
        // Titles and fragments are added in the same order, so each title's index matches its
        // fragment's.
        titles.add("约课");

        // fragments:
        fragments.add(HistoryFragment.newInstance());
        fragments.add(AppointmentHistoryFragment.newInstance());

        // adapter:
        TabPagerAdapter courseTabs = new TabPagerAdapter(getSupportFragmentManager());
        courseTabs.setFragments(fragments);
        courseTabs.setTitles(titles);

        viewPager.setAdapter(courseTabs);
        // The indicator is given the screen width minus 60 dp, converted to pixels.
        tabIndicator.setViewPager(viewPager, ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 60f));
    }

    // listener:

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    // handler:

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // fragment:
        if (resultCode == 4098) {
            // Builds a new adapter with new fragment instances, which puts the pager back on its
            // first page.
            if (data != null) setupPages();
        }
    }

}

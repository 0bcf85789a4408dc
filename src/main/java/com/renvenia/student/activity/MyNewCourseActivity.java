/*
 * Shows five course tabs in a ViewPager with a tab indicator, each tab backed by a fragment, and
 * opens on a tab picked from the launch intent's "type" extra. setupPages builds title and
 * fragment vectors in parallel, so a title's index is also the index of its fragment and of the
 * page that setCurrentItem selects. A result with code 4098 and non-null data rebuilds all pages.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.util.ScreenUtils;
import app.ui.adapter.TabPagerAdapter;
import app.student.ui.ApointmentListFragment;
import app.student.ui.CourseListFragment;
import app.student.ui.HistoryFragment;
import app.student.ui.MyAppointmentFragment;
import app.student.ui.VideoClassListFragment;

import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class MyNewCourseActivity extends BaseActivity implements View.OnClickListener {
    public String type;

    public TabViewPagerIndicator tabIndicator;
    public ViewPager viewPager;// 选项卡

    // life cycle methods:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // create:
        super.onCreate(savedInstanceState);

        // May be null; then setupPages leaves the first tab selected.
        type = getIntent().getStringExtra("type");

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "EDU_Mine_Account_LHC");

        // view:
        setContentView(2131427396);

        setTextViewText(2131231827, "全部课程");
        bindBackButton(2131231015);

        initViews();

        setupPages();
    }

    // ui:

    public final void initViews() {
        tabIndicator = (TabViewPagerIndicator) findViewById(2131231543);
        tabIndicator.setTabPaddingLeftRight(0);

        viewPager = (ViewPager) findViewById(2131231878);
    }

    public final void setupPages() {
        // create:
        Vector<Fragment> fragments = new Vector<Fragment>();
        Vector<String> titles = new Vector<String>();

        // titles:
        titles.add("约课");
        // Titles and fragments are added in the same order; a tab's position in one vector must
        // match its position in the other.
        titles.add("答疑");
        titles.add("专题课");
        titles.add("轻课");
        titles.add("录播课");

        // fragments:
        fragments.add(MyAppointmentFragment.newInstance());
        fragments.add(HistoryFragment.newInstance());
        fragments.add(ApointmentListFragment.newInstance());
        fragments.add(CourseListFragment.newInstance());
        fragments.add(VideoClassListFragment.newInstance());


        // adapter:
        TabPagerAdapter courseTabs = new TabPagerAdapter(getSupportFragmentManager());
        courseTabs.setFragments(fragments);
        courseTabs.setTitles(titles);

        viewPager.setAdapter(courseTabs);
        tabIndicator.setIsDivideShow(true);
        tabIndicator.setIsBOLDShow(true);
        // The indicator is given the screen width minus 60 dp, converted to pixels.
        tabIndicator.setViewPager(viewPager, ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 60f));

        // data:
        if ("type_answer".equals(type)) {//约答疑
            // Index 1 is the second tab, HistoryFragment; index 3 is the fourth,
            // CourseListFragment.
            viewPager.setCurrentItem(1);
        } else if ("type_lightclass".equals(type)) {//约轻课
            viewPager.setCurrentItem(3);
        }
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
            // Builds a new adapter with new fragment instances, and the tab chosen from type is
            // applied again.
            if (data != null) setupPages();
        }
    }

    // activities:

    public static void launch(Context context, String type) {
        // dest:
        Intent toIntent = new Intent();
        // Uses the extra key that onCreate reads.
        toIntent.putExtra("type", type);
        toIntent.setClass(context, MyNewCourseActivity.class);

        // start:
        context.startActivity(toIntent);
    }

}

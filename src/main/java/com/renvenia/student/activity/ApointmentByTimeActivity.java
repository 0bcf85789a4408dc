/*
 * Lets a student book lessons by picking a date, time-of-day slots and a teacher. When the
 * presenter delivers date strings, showAppointmentOptions builds a weekday row, a day-of-month
 * radio row and a three-page time-of-day pager for the checked date; showSubjectOptions builds a
 * pager of teacher lists that starts with a "全部" page. The clocks of selected
 * ApointmentNewTimeInfo items in itemsList are joined with commas and pushed as a filter to every
 * teacher page the user has opened. Booking flows through requestApointment, showCommitResult,
 * hideCommitLoading and finally showCommitLoading, which opens the success screen.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentNewTimeInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.contract.AppointmentCommitView;
import app.presenter.AppointmentCommitPresenter;
import app.student.ui.AppointmentTimeFragment;
import app.student.ui.TeacherListFragment2;
import app.ui.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * 功能：预约课程
 */
public class ApointmentByTimeActivity extends BaseMvpActivity<AppointmentCommitPresenter> implements AppointmentCommitView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  public TextView titleTV;
  public RadioGroup dateRG;
  public RadioGroup rg;
  public ViewPager vp;
  public TabPagerAdapter adapter;
  public TabViewPagerIndicator tabViewPagerIndicator;
  public ArrayList<Integer> touchList = new ArrayList< >();
  /**
   * Time-slot items shared with the AppointmentTimeFragment pages, which receive this activity
   * through setActivity; only entries with isSelected contribute their clock to the joined filter,
   * and the list is emptied whenever another date is checked.
   */
  public ArrayList<ApointmentNewTimeInfo> itemsList = new ArrayList< >();
  public TabPagerAdapter mAdapter;
  public TabViewPagerIndicator topViewPagerIndicator;
  public ViewPager topVp;
  public ArrayList<String> dateList;
  public SparseArray<Integer> touchRouteCache = new SparseArray< >();
  /**
   * Holds the index of each teacher-list page the user has visited, as both key and value, and is
   * seeded with 0; refreshTeachers updates only these pages.
   */
  public SparseArray<Integer> leftRouteCache = new SparseArray< >();
  /**
   * Date string of the checked day button, copied from dateList; it stays empty until date options
   * arrive.
   */
  public String date = "";
  /**
   * Time-of-day page as "1", "2" or "3" (上午, 下午, 晚上), computed as pager position + 1.
   */
  public String time = "1";
  public String tid;
  public ApointmentCommitInfo apointmentCommitInfo;

  @Override
  public void onClick(View v) {
    // Ignores the click when AppUtils reports it as a too-quick repeat.
    if (!AppUtils.isNotDoubleClick() )
      return;
    int i = v.getId();
    if (i == R.id.back) {
      WebViewActivity.startWithUrl(this, "https://www.school.example/h5/fromapp/protocol/seatanswerule/index.html", "");

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_apointment_bytime_layout);
    MobclickAgent.onEvent(this, "EDU_apointment_by_time");
    initHead(R.id.head_view);
    initView();
    // Only subjects are requested here; showSubjectOptions turns the result into the teacher
    // pager.
    presenter.loadSubjects();
  }
  public final void initView() {
    titleTV = (TextView) findViewById(R.id.hd_title);
    titleTV.setText("按时间约课()");
    findViewById(R.id.back).setOnClickListener(this);

    dateRG = findViewById(R.id.head_layout_rg);

    rg = findViewById(R.id.arbt_date_rg);
    rg.setOnCheckedChangeListener(this);

    topViewPagerIndicator = findViewById(R.id.arbt_top_ti);
    topVp = findViewById(R.id.arbt_top_vp);
    tabViewPagerIndicator = findViewById(R.id.arbt_ti);
    vp = findViewById(R.id.arbt_vp);
  }

  /**
   * 按已选时间段（按 key 排序）刷新老师列表
   */
  public void onTimeSelectChanged() {
    LogUtils.debug("条件1：" + date);
    LogUtils.debug("条件2：" + time);
    // Sorting by key makes the joined string follow slot order rather than selection order:
    // selected items with keys 3 then 1 and clocks "B" and "A" give "A,B".
    Collections.sort(itemsList, new TimeKeyComparator());
    String timeStr = "";
    for (ApointmentNewTimeInfo t : itemsList) {
      if (t.isSelected) {
        timeStr += t.clock + ",";
      }
    }
    LogUtils.debug("条件3：" + timeStr);
    // Strips the trailing comma, so "A,B," becomes "A,B"; when nothing is selected the empty
    // string passes through and clears the time filter on the opened pages.
    refreshTeachers(!TextUtils.isEmpty(timeStr) ? timeStr.substring(0, timeStr.length() - 1) : timeStr);
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int i) {
    // The index of the checked button is used directly as an index into dateList, so the buttons
    // must be added in the same order as dateList, as initDateButtons does. A new date drops all
    // slot selections, rebuilds the time pager (which resets time to "1") and clears the teachers'
    // time filter.
    for (int j = 0; j < radioGroup.getChildCount(); j++) {
      RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
      if (radioButton.isChecked()) {
        date = dateList.get(j);
        touchList.clear();
        itemsList.clear();
        initTimePager(date);
        refreshTeachers("");
        break;
      }
    }
  }

  /**
   * 刷新所有打开过的科目页
   */
  public final void refreshTeachers(String time) {
    try {
      // Before initSubjectPager runs, leftRouteCache is empty and nothing is updated. Each page
      // gets the current date, the time-of-day field (this.time) and the clock list passed as the
      // time parameter. Any exception from the cast or the update is swallowed.
      for (int i = 0; i < leftRouteCache.size(); i++) {
        ( (TeacherListFragment2) mAdapter.getItem(
            leftRouteCache.valueAt(i)))
            .updateFilter(date, this.time, time, "");
      }
    } catch (Exception e) { }
  }


  /**
   * Orders items by ascending key; Integer.compare avoids the overflow that subtracting the keys
   * could cause.
   */
  public class TimeKeyComparator implements Comparator< ApointmentNewTimeInfo > {
    @Override
    public int compare(ApointmentNewTimeInfo t1, ApointmentNewTimeInfo t2) {
      return Integer.compare(t1.key, t2.key);
    }
  }

  @Override
  public AppointmentCommitPresenter createPresenter() {
    return new AppointmentCommitPresenter(this);
  }


  /**
   * Stores tid for the later submit and the success screen. Selected clocks are joined here in
   * list order, without sorting. With no selection, the method only shows a toast.
   */
  public void requestApointment(String tid, String speid) {
    this.tid = tid;
    String timeStr = "";
    for (ApointmentNewTimeInfo t : itemsList) {
      if (t.isSelected) {
        timeStr += t.clock + ",";
      }
    }
    if(TextUtils.isEmpty(timeStr)){
      ToastUtils.showToast(this, "还未选择时间段，请选择预约时间段");
      return;
    }
    timeStr=timeStr.substring(0, timeStr.length() - 1);
    presenter.loadCommitInfo(tid, date, timeStr);
  }

  @Override
  public void hideCommitLoading() {
    // Applies the same repeat-click guard and network check as a click. The selection is read
    // again at this point, and nothing is submitted if it is now empty.
    if (!AppUtils.isNotDoubleClick() )
      return;
    if (!AppUtils.isNetworkAvailable() ) {
      ToastUtils.showToast(activity, R.string.net_err_tip);
      return;
    }
    String timeStr = "";
    for (ApointmentNewTimeInfo t : itemsList) {
      if (t.isSelected) {
        timeStr += t.clock + ",";
      }
    }
    if (!TextUtils.isEmpty(timeStr)) {
      timeStr = timeStr.substring(0, timeStr.length() - 1);
      presenter.submitAppointment(tid, date, timeStr, "");
    }
  }

  @Override
  public void showSubjectOptions(ArrayList< SubjectInfo > sl) {
    initSubjectPager(sl);
  }

  @Override
  public void showCommitResult(ApointmentCommitInfo info) {
    // Kept because showCommitLoading reads subTimes and teacherName from it.
    apointmentCommitInfo=info;
    this.presenter.showCommitDialog(this, apointmentCommitInfo);
  }

  @Override
  public void showCommitLoading() {
    MobclickAgent.onEvent(this, "EDU_apointment_by_time_success");
    // Passes the checked date, the subTimes and teacherName held in apointmentCommitInfo, and the
    // tid saved by requestApointment.
    ApointmentSuccessActivity.start(activity, date,
        apointmentCommitInfo.subTimes, apointmentCommitInfo.teacherName, tid);
  }

  @Override
  public void showCommitError(String m) {
	  ToastUtils.showToast(activity, m);
  }

  @Override
  public void showAppointmentOptions(ArrayList< String > m) {
    if (m == null) {
      return;
    }

    dateList = m;
    // The title shows the month of the first date, formatted with the "M月" pattern.
    String str = AppUtils.formatTimestamp(m.get(0), "M月");
    titleTV.setText("按时间约课(" + str + ")");
    initWeekButtons(m);
    initDateButtons(m);
    ( (RadioButton) rg.getChildAt(0)).setChecked(true);
    date = dateList.get(0);
    presenter.loadAnswers();
    initTimePager(date);
  }
  public final void initTimePager(String date) {
    // Builds one fragment for each title, with type k = i + 1 ("1" to "3"), all for the same date.
    // Each call creates a new adapter that replaces the previous pager contents.
    Vector< Fragment > vector = new Vector<>();
    Vector< String > titles = new Vector<>();
    titles.add("上午");
    titles.add("下午");
    titles.add("晚上");
    for (int i = 0; i < titles.size(); i++) {
      int k=i+1;
      AppointmentTimeFragment m = AppointmentTimeFragment.newInstance(k+"", date);
      m.setActivity(this);
      vector.add(m);
    }
    adapter = new TabPagerAdapter(getSupportFragmentManager());
    adapter.setFragments(vector);
    adapter.setTitles(titles);
    adapter.setDestroyItemEnabled(false);
    topVp.setAdapter(adapter);
    // dp2px of 0 subtracts nothing, so the indicator spans the full screen width.
    topViewPagerIndicator.setViewPager(topVp, ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 0.0f));
    touchRouteCache.put(0, 0);
    // The new pager starts on page 0, which has no onPageSelected call, so time is reset to match
    // it; selecting page 2 later sets time to "3".
    time = "1";
    topViewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        touchRouteCache.put(position, position);
        time = position + 1 + "";
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

  }

  /**
   * Adds one equally weighted weekday label per date (width 0, weight 1), so each label lines up
   * with its day button in the row below.
   */
  public final void initWeekButtons(ArrayList< String > list) {
    dateRG.removeAllViews();
    for (String m : list) {
      RadioButton rb = new RadioButton(this);
      rb.setLayoutParams(new RadioGroup.LayoutParams(0,
          RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      rb.setTextColor(getResources().getColor(R.color.first_font));
      rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      rb.setGravity(Gravity.CENTER);
      // Passing 0 removes the radio circle, so only the text and drawables show.
      rb.setButtonDrawable(0);
      rb.setText(AppUtils.getWeekday(m));
      dateRG.addView(rb);
    }
  }

  public final void initDateButtons(ArrayList< String > l) {
    rg.removeAllViews();
    for (int i = 0; i < l.size(); i++) {
      String m = l.get(i);
      RadioButton rb = new RadioButton(this);
      Drawable drawable = getResources().getDrawable(R.drawable.arow);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      rb.setCompoundDrawables(null, drawable, null, null);
      rb.setLayoutParams(new RadioGroup.LayoutParams(0,
          RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      rb.setTextColor(getResources().getColor(R.color.second_font));
      rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      rb.setGravity(Gravity.CENTER);
      rb.setButtonDrawable(0);
      rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      rb.setText(AppUtils.formatTimestamp(m, "dd"));
      // 让文字居中压在背景图上
      rb.setCompoundDrawablePadding(-(AppUtils.getTextHeight(rb) / 2 + drawable.getMinimumHeight() / 2));
      rg.addView(rb);
    }
  }

  /**
   * Inserts a "全部" entry with an empty sid at index 0 of the caller's list, so page i uses subject
   * i of the enlarged list. Each page starts with the current date and time-of-day.
   */
  public final void initSubjectPager(ArrayList< SubjectInfo > subjectList) {
    SubjectInfo ss = new SubjectInfo();
    ss.sid = "";
    ss.name = "全部";
    subjectList.add(0, ss);
    Vector< Fragment > vector = new Vector<>();
    Vector< String > titles = new Vector<>();
    for (int i = 0; i < subjectList.size(); i++) {
      titles.add(subjectList.get(i).name);
    }
    for (int i = 0; i < titles.size(); i++) {
      TeacherListFragment2 m = TeacherListFragment2.newInstance(subjectList.get(i).sid,
          date, time, "", "time");
      m.setParentActivity(this);
      vector.add(m);
    }
    mAdapter = new TabPagerAdapter(getSupportFragmentManager());
    mAdapter.setFragments(vector);
    mAdapter.setTitles(titles);
    mAdapter.setDestroyItemEnabled(false);
    vp.setAdapter(mAdapter);
    tabViewPagerIndicator.setViewPager(vp, ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 0.0f));
    // The first page shows without an onPageSelected call, so it is recorded here so that
    // refreshTeachers reaches it.
    leftRouteCache.put(0, 0);
    tabViewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        leftRouteCache.put(position, position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }


  /**
   * 跳转预约时间
   * @param context
   */
  public static void start(Context context) {
    // No extras are set; the screen loads everything it needs through its presenter.
    Intent intent = new Intent();
    intent.setClass(context, ApointmentByTimeActivity.class);
    context.startActivity(intent);
  }
}

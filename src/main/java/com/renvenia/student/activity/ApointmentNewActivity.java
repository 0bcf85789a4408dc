/*
 * Shows one teacher's profile and lets the student choose lesson times across a pager of dates for
 * that teacher. onCreate reads tid and speid from the intent, then asks the presenter for the
 * teacher detail, which showTeacherDetail displays, and for a date list, which showTeacherTags
 * turns into a weekday row plus one AppointmentNewFragment per date. mCurrentFragment follows the
 * selected page: the go_apoint button passes the booking to it through submitSelection, and each
 * page change refreshes the total-hours label from that fragment's selected count.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.TabViewCirclePagerIndicator;

import com.renvenia.imagepicker.ImagePicker;
import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.contract.TeacherDetailView;
import app.presenter.TeacherDetailPresenter2;
import app.student.ui.AppointmentNewFragment;
import app.ui.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 功能：预约课程
 */
public class ApointmentNewActivity extends BaseMvpActivity<TeacherDetailPresenter2> implements View.OnClickListener, TeacherDetailView {

  public RadioGroup rg;
  public ViewPager vp;
  public TabPagerAdapter adapter;
  /**
   * Date strings received in showTeacherTags; each one produces a weekday label and a pager page.
   */
  public ArrayList< String > dl;
  public ImageView back;
  /***
   * 老师个人信息视图
   */
  public ImageView icon;
  public TextView nmaeTV;
  public TextView ageTV;
  public TextView answerTV;
  public TextView xurenDesTv;
  public TextView subJectTv;
  public LinearLayout tagsLL;
  public TextView zongjiTv;
  public TabViewCirclePagerIndicator tabCircleViewPagerIndicator;
  public String tid;
  /**
   * The "" default is overwritten in onCreate; the value becomes null when the screen was opened
   * with start(), which puts no speid extra.
   */
  public String speid = "";
  /**
   * Stays null until initDatePager runs, so go_apoint does nothing before the dates load.
   */
  public AppointmentNewFragment mCurrentFragment;
  /**
   * Raw vector of AppointmentNewFragment, cast back on every read; its order matches the adapter,
   * so a pager position indexes it directly.
   */
  public Vector fragments = new Vector<>();

  @Override
  public void onClick(View v) {
    if (!AppUtils.isNotDoubleClick() )
      return;
    // The network check comes before the id is examined, so both the back page and go_apoint
    // require a connection.
    if (!AppUtils.isNetworkAvailable() ) {
      ToastUtils.showToast(activity, R.string.net_err_tip);
      return;
    }

    int i = v.getId();
    if (i == R.id.back) {
      WebViewActivity.startWithUrl(this, "https://www.school.example/h5/fromapp/protocol/seatanswerule/index.html", "");

    }
    else if (i == R.id.go_apoint) {
      if (mCurrentFragment != null) {
        mCurrentFragment.submitSelection();
      }

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tid = getIntent().getStringExtra("extra_tid");
    speid = getIntent().getStringExtra("extra_speid");
    setContentView(R.layout.act_new_apointment_layout);

    initHead(R.id.head_view);
    initTeacherView();
    initView();
    presenter.loadDetail(tid);
    presenter.loadList();
  }
  @Override
  public void onResume() {
    super.onResume();

  }

  /**
   * 功能：设置标签数据
   * @param m
   */
  public final void setTags(String m) {

    // Each comma-separated piece becomes a single-line label; the first has no left margin and the
    // rest get 14dp, so "a,b" gives two labels 14dp apart.
    String[] tabs = m.split(",");
    for (int i = 0; i < tabs.length; i++) {
      String tabStr = tabs[i];
      TextView tv = new TextView(this);
      tv.setText(tabStr);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      tv.setSingleLine(true);
      tv.setTextColor(getResources().getColor(R.color.backup_color));
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(ScreenUtils
              .dp2px(this, i == 0 ? 0 : 14), 0, 0,
          0);
      tv.setLayoutParams(layoutParams);
      tagsLL.addView(tv);
    }
  }

  public void setTotalHours(int allSubject){
    // For example, 3 gives "总计:3课时".
    zongjiTv.setText("总计:" +allSubject + "课时");
  }

  /**
   * 功能：水平导航
   * @param list
   */
  public final void initDatePager(ArrayList< String > list) {
    Vector< String > titles = new Vector<>();
    for (int i = 0; i < list.size(); i++) {
      titles.add(AppUtils.formatTimestamp(list.get(i), "dd"));
    }
    // Fragments are appended in the order of list, so a pager position indexes both fragments and
    // list.
    for (int i = 0; i < titles.size(); i++) {
      AppointmentNewFragment m = AppointmentNewFragment.newInstance(tid,
          list.get(i), speid);
      fragments.add(m);
    }
    // The first page shows without an onPageSelected call, so the current fragment is set here.
    mCurrentFragment=(AppointmentNewFragment)fragments.get(0);
    adapter = new TabPagerAdapter(getSupportFragmentManager());
    adapter.setFragments(fragments);
    adapter.setTitles(titles);
    adapter.setDestroyItemEnabled(false);
    vp.setAdapter(adapter);
    tabCircleViewPagerIndicator.setViewPager(vp, ScreenUtils.getScreenWidth(activity));
    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Switching pages also rebuilds the total from the selection of the new page.
        mCurrentFragment=(AppointmentNewFragment) fragments.get(position);
        setTotalHours(mCurrentFragment.getSelectedCount());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Adds equally weighted weekday labels, one per date, to match the date pages below.
   */
  public final void initWeekButtons(ArrayList< String > list) {
    rg.removeAllViews();
    for (String m : list) {
      RadioButton rb = new RadioButton(this);
      rb.setLayoutParams(new RadioGroup.LayoutParams(0,
          RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      rb.setTextColor(getResources().getColor(R.color.first_font));
      rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      rb.setGravity(Gravity.CENTER);
      rb.setButtonDrawable(0);
      rb.setText(AppUtils.getWeekday(m));
      rg.addView(rb);
    }
  }

  @Override
  public TeacherDetailPresenter2 createPresenter() {
    return new TeacherDetailPresenter2(this);
  }

  public final void initTeacherView() {
    tagsLL = (LinearLayout) findViewById(R.id.arbn_tagty);
    nmaeTV = (TextView) findViewById(R.id.arbn_name_tv);
    icon = (ImageView) findViewById(R.id.arbn_imgv);
    ageTV = (TextView) findViewById(R.id.arbn_age_tv);
    answerTV = (TextView) findViewById(R.id.arbn_answer_tv);
    xurenDesTv = (TextView) findViewById(R.id.arbn_des_tv);
    // The description view is hidden whenever this screen opens.
    xurenDesTv.setVisibility(View.GONE);
    subJectTv = (TextView) findViewById(R.id.arbn_subject_tv);
  }
  public final void initView() {
    back = (ImageView) findViewById(R.id.back);
    back.setOnClickListener(this);
    rg = (RadioGroup) findViewById(R.id.head_layout_rg);
    zongjiTv = (TextView) findViewById(R.id.arbn_detail_tv);
    tabCircleViewPagerIndicator = findViewById(R.id.arbt_ti);
    vp = (ViewPager) findViewById(R.id.arbn_vp);
    findViewById(R.id.go_apoint).setOnClickListener(this);
  }
  /**
   * 功能：跳转页面
   * @param context
   * @param tid 老师id
   * @param subjectName
   */
  public static void start(Context context, String tid, String subjectName) {
    // Only extra_tid is set, so speid read in onCreate is null.
    Intent intent = new Intent();
    intent.setClass(context, ApointmentNewActivity.class);
    intent.putExtra("extra_tid", tid);
    context.startActivity(intent);
  }
  /**
   * 功能：跳转页面
   * @param context
   * @param tid 老师Id
   * @param subjectName
   * @param speid
   */
  public static void startWithSpeid(Context context, String tid, String subjectName, String speid) {
    Intent intent = new Intent();
    intent.setClass(context, ApointmentNewActivity.class);
    intent.putExtra("extra_tid", tid);
    intent.putExtra("extra_speid", speid);

    context.startActivity(intent);
  }

  @Override
  public void showTeacherDetail(TeacherDetailInfo info) {
    nmaeTV.setText(info.title);
    ageTV.setText("教龄" + info.teachingage + "年");
    answerTV.setText("答疑" + info.cnt + "次");
    subJectTv.setText(AppUtils.getSubjectFullName(info.subject));
    // Clearing first keeps a repeated detail result from stacking duplicate tags.
    tagsLL.removeAllViews();
    if (info.label != null && info.label.length() > 0) {
      setTags(info.label);
    }

    // A null or empty icon URL falls back to the default image; otherwise the image loader draws
    // the URL as a circle.
    if (TextUtils.isEmpty(info.icon)) {
      icon.setImageResource(R.mipmap.default_login_icon);
    }
    else {
      ImagePicker.getInstance().getImageLoader().displayCircleImage(this, info.icon, icon, 0, 0);
    }
  }

  @Override
  public void showTeacherTags(ArrayList< String > m) {

    // A null date list leaves the screen without pages, and mCurrentFragment stays null.
    if (m == null) {
      return;
    }

    dl = m;
    AppUtils.formatTimestamp(dl.get(0), "M月");
    initWeekButtons(m);
    initDatePager(m);
  }
}

/*
 * Lists teachers for one-to-one tutoring page by page, and three filter tabs narrow the list using
 * options that come from the presenter. onCreate builds the views, starts a first full load and
 * asks the presenter for the three filter lists, which come back through the show* callbacks. A
 * full load (pull-to-refresh or a filter pick) resets to page 1 and clears the list when the
 * answer arrives. Scrolling near the end asks for the next page. page, hasMore, loading and
 * loadMode carry that paging state between loadTeachers, the scroll listener and
 * showSelectTeachers, and one adapter is shared by all three filter lists.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.SelectTimeInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.entity.TeacherListInfo;
import com.renvenia.model.entity.TypeSelectItemInfo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.WebViewActivity;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.TeacherCardAdapter;
import app.ui.adapter.TypeSelectAdapter;
import app.contract.SelectTimeView;
import app.presenter.TeacherSelectPresenter;
import app.ui.widget.ExpandCollapseAnimator;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class ApointmentOTOActivity extends BaseMvpActivity<TeacherSelectPresenter> implements SelectTimeView ,View.OnClickListener{

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView timeRecycler;
    public TypeSelectAdapter filterAdapter;
    /**
     * Created in onCreate after initViews; both the tab handlers and the filter grid use it to
     * open and close the panel.
     */
    public ExpandCollapseAnimator filterPanel;
    public RecyclerView teacherRecycler;
    public TeacherCardAdapter teacherAdapter;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    public View loadingFooter;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public TextView gradeText;
    public TextView timeText;
    public TextView subjectText;

    /**
     * Options for the three filter tabs, null until the matching presenter callback arrives;
     * onClick does not toggle the panel for a tab whose list is still null.
     */
    public ArrayList<TypeSelectItemInfo> gradeItems;
    public ArrayList<TypeSelectItemInfo> timeItems;
    public ArrayList<TypeSelectItemInfo> subjectItems;
    /**
     * Filter values sent with each teacher request; each "不限" option has the empty string as its
     * value, and that is also the start value, so the first load has no filter.
     */
    public String timeIndex="";
    public String gradeId="";
    public String subjectId="";

    /**
     * Says which list the shared filter adapter shows, so filterClickListener knows which list a
     * tapped position belongs to.
     */
    public int filterType=FILTER_TYPE_INVALID;
    final static int FILTER_TYPE_INVALID=-1;//初始化状态
    final static int FILTER_TYPE_GRADE=1;//年级筛选
    final static int FILTER_TYPE_TIME=2;//时间筛选
    final static int FILTER_TYPE_SUBJECT=3;//科目筛选

    //当前页
    public int page=DEFAULT_PAGE_INDEX;
    //加载请求
    private final static String LOAD_MODE_ALL="load_all";
    //加载更多请求
    private final static  String LOAD_MODE_MORE="load_more";
    //初始化从第一页开始
    private final static int DEFAULT_PAGE_INDEX=1;
    private final static int DEFAULT_PAGE_SIZE=10;
    public int pageSize=DEFAULT_PAGE_SIZE;
    /**
     * 1 when the last page came back full (pageSize items), else 0; the scroll listener asks for
     * more only when it is 1.
     */
    public int hasMore=0;
    /**
     * Set before a load-more request and cleared when a non-empty page or an error arrives.
     * Together with hasMore it stops overlapping page requests.
     */
    public boolean loading=false;
    //加载状态
    public  String loadMode=LOAD_MODE_ALL;


    /**
     * Every teacher loaded so far, in display order; click positions index into it.
     */
    public ArrayList<TeacherInfo> teachers=new ArrayList<>();


    /**
     * Card taps open the teacher's detail page and action taps open booking; both ignore quick
     * repeat taps and stop with a toast when offline.
     */
    public TeacherCardAdapter.OnTeacherClickListener teacherClickListener=new TeacherCardAdapter.OnTeacherClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if(!AppUtils.isNotDoubleClick()){
                return;
            }

            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(ApointmentOTOActivity.this, R.string.empty_network);
                return;
            }

            // The position matches this list because every setTeachers call in this class is given
            // teachers.
            TeacherInfo teacherInfo=teachers.get(position);

            //跳转到老师详情界面
            TeacherDetailActivity.open(ApointmentOTOActivity.this, teacherInfo.tid);
        }

        @Override
        public void onActionClick(View view, int position) {
            if(!AppUtils.isNotDoubleClick()){
                return;
            }

            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(ApointmentOTOActivity.this, R.string.empty_network);
                return;
            }
            //预约
            String teacher_name=teachers.get(position).tid;
            String teacher_chatid=teachers.get(position).chatId;
            String teacher_title=teachers.get(position).title;
            //跳转预约界面
            ApointmentNewActivity.start(ApointmentOTOActivity.this,teacher_name,teacher_title);

        }
    };

    /**
     * filterType says which list the tapped position belongs to; the picked value is stored, the
     * tab label updated, the panel closed and a full reload started with the new filters.
     */
    public TypeSelectAdapter.TypeClickListener filterClickListener=new TypeSelectAdapter.TypeClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if(!AppUtils.isNotDoubleClick()){
                return;
            }

            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(ApointmentOTOActivity.this, R.string.empty_network);
                return;
            }

            switch (filterType){
                case FILTER_TYPE_GRADE:{
                    TypeSelectItemInfo info=gradeItems.get(position);
                    // The grade list's pick goes into timeIndex, which loadTeachers sends as the
                    // fourth filter argument.
                    timeIndex=info.getValue();
                    gradeText.setText(info.getTitle());
                    selectItem(gradeItems,position);
                    break;
                }
                case FILTER_TYPE_TIME:{
                    TypeSelectItemInfo info=timeItems.get(position);
                    // The time list's pick goes into gradeId, sent as the third filter argument.
                    gradeId=info.getValue();
                    // Only the first two characters of the title go on the tab; a title shorter
                    // than two characters throws StringIndexOutOfBoundsException.
                    timeText.setText(info.getTitle().substring(0,2));
                    selectItem(timeItems,position);
                    break;
                }
                case FILTER_TYPE_SUBJECT:{
                    TypeSelectItemInfo info=subjectItems.get(position);
                    subjectId=info.getValue();
                    subjectText.setText(info.getTitle());
                    selectItem(subjectItems,position);
                    break;
                }

            }
            // If filterType matches no case, nothing is stored, but the panel still closes and the
            // list reloads.
            filterPanel.animateHeight(false);
            refresh();
        }
    };


    public final void initLoadingFooter(){
        // Inflated with no parent, so the layout params set next (-1 is MATCH_PARENT width, -2
        // WRAP_CONTENT height) are what give the footer full width.
        loadingFooter= LayoutInflater.from(activity).inflate(R.layout.footer_loadmore, null);
        //配置列表项的宽高
        loadingFooter.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        loadingProgress=loadingFooter.findViewById(R.id.progress_loader);
        loadingText=loadingFooter.findViewById(R.id.text_loader);

        // Both start hidden; updateFooter shows them once results arrive.
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initEmptyViews(){
        emptyLayout=findViewById(R.id.layout_empty);
        emptyImage=findViewById(R.id.image_empty);
        emptyText=findViewById(R.id.text_empty);
    }

    /**
     * Must run after initLoadingFooter and initViews, because the adapter is built with
     * loadingFooter and teacherRecycler is looked up in initViews.
     */
    public final void initTeacherList(){
        //配置 recyclerView 的固定宽高
        teacherRecycler.setHasFixedSize(true);
        //创建 RecyclerView 的线性布局管理器
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        //给 RecyclerView 绑定布局管理器
        teacherRecycler.setLayoutManager(linearLayoutManager);
        //设置 RecyclerView 项的动画效果
        teacherRecycler.setItemAnimator(new DefaultItemAnimator());
        //禁用掉项的默认改变动画
        ((SimpleItemAnimator)teacherRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        //创建 RecyclerView 的数据适配器
        teacherAdapter=new TeacherCardAdapter(activity,loadingFooter);
        //给 RecyclerView 设置数据适配器
        teacherRecycler.setAdapter(teacherAdapter);
        //给 RecyclerView 设置项的监听接口
        teacherAdapter.setItemClickListener(teacherClickListener);
    }

    /**
     * Needs timeRecycler from initViews. The grid has 6 spans: type 2 items (the time slots) take
     * 3 spans each, two per row, while the type 3 day and subject items take 2, three per row.
     */
    public final void initTimeGrid(){
        //配置 recyclerView 的固定宽高
        timeRecycler.setHasFixedSize(true);
        // The grid inside the panel neither takes focus nor joins nested scrolling with its
        // parent.
        timeRecycler.setFocusable(false);
        timeRecycler.setNestedScrollingEnabled(false);
        //创建 RecyclerView 的网格布局管理器
        GridLayoutManager gridLayoutManager=new GridLayoutManager(activity,6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //时间项占半行，其余项占三分之一行
                if (timeRecycler.getAdapter().getItemViewType(position)==2){
                    return 3;
                }
                return 2;
            }
        });
        //给 RecyclerView 绑定布局管理器
        timeRecycler.setLayoutManager(gridLayoutManager);
        //设置 RecyclerView 项的动画效果
        timeRecycler.setItemAnimator(new DefaultItemAnimator());
        //禁用掉项的默认改变动画
        ((SimpleItemAnimator)timeRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        //创建 RecyclerView 的数据适配器
        filterAdapter=new TypeSelectAdapter(ApointmentOTOActivity.this);
        //给 RecyclerView 设置数据适配器
        timeRecycler.setAdapter(filterAdapter);
        //给 RecyclerView 设置项的监听接口
        filterAdapter.setClickListener(filterClickListener);
    }

    /**
     * Order matters: the footer is inflated first so initTeacherList can use it, and timeRecycler
     * and teacherRecycler are looked up here for the init methods that run later.
     */
    public final void initViews(){
        initLoadingFooter();
        initEmptyViews();
        findViewById(R.id.btn_answer_rule).setOnClickListener(this);
        //筛选栏的文本信息
        gradeText=findViewById(R.id.filter_value_grade);
        timeText=findViewById(R.id.filter_value_time);
        subjectText=findViewById(R.id.filter_value_subject);
        //给筛选栏之间绑定触发事件
        findViewById(R.id.filter_item_subject).setOnClickListener(this);
        findViewById(R.id.filter_item_time).setOnClickListener(this);
        findViewById(R.id.filter_item_grade).setOnClickListener(this);
        //刷新监听
        refreshLayout=findViewById(R.id.swiperefresh_layout);
        timeRecycler=findViewById(R.id.recycler_view_filter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, pull-to-refresh stops the spinner at once; the error empty state
                // appears only when no teacher is on screen, so loaded cards stay visible.
                if (!AppUtils.isNetworkAvailable()){
                    refreshLayout.setRefreshing(false);
                    if (teachers.isEmpty()){
                        showEmpty(true,getResources().getString(R.string.empty_net_error),R.drawable.empty_image_fail);
                    }
                    ToastUtils.showToast(activity,R.string.empty_network);
                }else {
                    loadTeachers(LOAD_MODE_ALL);
                }
            }
        });
        teacherRecycler=findViewById(R.id.recycler_view_teacher);
        teacherRecycler.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page only if the last page was full, no page request is in
                // flight and no refresh runs.
                if(hasMore==1&&!loading&&!refreshLayout.isRefreshing()){
                    loadMoreData();
                }
            }
            @Override
            public void onShow() {
            }
            @Override
            public void onHide() {
            }
        });
    }

    /**
     * Shows the spinner and starts a full load from page 1; onCreate and each filter pick use it.
     */
    public final void refresh() {
        if (refreshLayout!=null){
            refreshLayout.setRefreshing(true);
        }
        loadTeachers(LOAD_MODE_ALL);
    }
    /**
     * Offline, the footer shows a failure text and loading stays false, so the next onLoadMore can
     * try again; otherwise loading is set before the request so further scroll events do not start
     * a second one.
     */
    public final void loadMoreData(){
        if (!AppUtils.isNetworkAvailable()){
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
        }else {
            loading=true;
            loadTeachers(LOAD_MODE_MORE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_answer_rule:{//显示规则
                WebViewActivity.startWithUrl(this,"https://www.app.example/h5/fromapp/protocol/seatanswerule/index.html","");
                break;
            }
            // For each tab: if the panel is closed or already shows this tab, this tab's list is
            // loaded and the panel toggled; if it is open on another tab it only closes, so
            // switching takes a second tap. filterType is set even when the list is still null.
            case R.id.filter_item_grade:{
                if (filterType==FILTER_TYPE_GRADE||!filterPanel.isExpanded()){
                    if (gradeItems!=null){
                        filterAdapter.setItems(gradeItems);
                        filterPanel.animateHeight(!filterPanel.isExpanded());
                    }
                    filterType=FILTER_TYPE_GRADE;
                }else {
                    filterPanel.animateHeight(false);
                }
                break;
            }
            case R.id.filter_item_time:{
                if (filterType==FILTER_TYPE_TIME||!filterPanel.isExpanded()){
                    if (timeItems!=null){
                        filterAdapter.setItems(timeItems);
                        filterPanel.animateHeight(!filterPanel.isExpanded());
                    }
                    filterType=FILTER_TYPE_TIME;
                }else {
                    filterPanel.animateHeight(false);
                }
                break;
            }
            case R.id.filter_item_subject:{
                if (filterType==FILTER_TYPE_SUBJECT||!filterPanel.isExpanded()){
                    if (subjectItems!=null){
                        filterAdapter.setItems(subjectItems);
                        filterPanel.animateHeight(!filterPanel.isExpanded());
                    }
                    filterType=FILTER_TYPE_SUBJECT;
                }else {
                    filterPanel.animateHeight(false);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apointment_oto);

        setTextViewText(R.id.common_title,"一对一辅导");
        bindBackButton(R.id.common_back);
        // initViews must run first, because the steps below use the views and footer it creates.
        initViews();

        View filterMask=findViewById(R.id.view_filter_mask);
        LinearLayout filterPanelItem=findViewById(R.id.filter_panel_item);

        // The panel must exist before the user can tap a tab or a filter item, because both
        // handlers call it.
        ExpandCollapseAnimator itemHelper=new ExpandCollapseAnimator(filterPanelItem,filterMask);
        filterPanel=itemHelper;
        initTeacherList();
        initTimeGrid();

        // The first load runs with every filter empty; the three presenter calls fill the filter
        // lists through the show* callbacks.
        refresh();

        presenter.loadTimeSlots();
        presenter.loadSelectTimes();
        presenter.loadSubjects();

    }

    @Override
    public TeacherSelectPresenter createPresenter() {
        return new TeacherSelectPresenter(this);
    }

    /**
     * Offline it only shows a toast and stops the spinner. Otherwise it records the mode, resets
     * page to 1 for a full load, and copies page into requestPage before going to the background,
     * so the request uses the page current at call time.
     */
    public void loadTeachers(final String mode){
        if (!AppUtils.isNetworkAvailable()){
            ToastUtils.showToast(activity,R.string.prompt_network_fail);
            refreshLayout.setRefreshing(false);
        }else {
            loadMode=mode;
            if (mode.equals(LOAD_MODE_ALL)){
                page=DEFAULT_PAGE_INDEX;
            }
            final int requestPage=page;
            BackgroundTasks.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Only load-more requests wait 500 ms on the background thread; full loads ask
                    // at once.
                    if (!mode.equals(LOAD_MODE_ALL)){
                        SystemClock.sleep(500);
                        // A refresh started meanwhile takes this load's place.
                        if (!mode.equals(loadMode)){
                            return;
                        }
                    }
                    presenter.loadTeachers(subjectId,"",gradeId,timeIndex,"","teacher",requestPage,pageSize);
                }
            });
        }
    }
    /**
     * 显示预约时间
     */
    @Override
    public void showSelectedTime(SelectTimeInfo timeInfo) {
        // Time slots become type 2 items (half-row cells) whose value is the slot index as text;
        // the first is preselected, so an empty slot list makes get(0) throw.
        timeItems=new ArrayList<>();
        for (SelectTimeInfo.ApointmentTime time:timeInfo.time){
            TypeSelectItemInfo info=new TypeSelectItemInfo();
            info.setItemType(2);
            info.setTitle(time.title);
            info.setValue(time.index+"");
            timeItems.add(info);
        }
        timeItems.get(0).setSelected(true);
        filterAdapter.setItems(timeItems);
    }

    /**
     * 显示筛选选项
     */
    @Override
    public void showSelectOptions(ArrayList<String> tags) {
        // The list starts with a preselected "不限" item with an empty value; each tag keeps its raw
        // string as the value and shows AppUtils.getWeekday of it as the title.
        gradeItems=new ArrayList<>();
        TypeSelectItemInfo unlimit=new TypeSelectItemInfo();
        unlimit.setItemType(3);
        unlimit.setSelected(true);
        unlimit.setTitle("不限");
        unlimit.setValue("");
        gradeItems.add(unlimit);
        for (String day:tags) {
            TypeSelectItemInfo info=new TypeSelectItemInfo();
            info.setItemType(3);
            info.setTitle(AppUtils.getWeekday(day));
            info.setValue(day);
            gradeItems.add(info);
        }
        // Each show* callback hands its list to the one shared adapter, so the grid shows
        // whichever list arrived last until a tab is tapped.
        filterAdapter.setItems(gradeItems);
    }

    /**
     * 显示科目筛选项
     */
    @Override
    public void showSelectSubjects(ArrayList<SubjectInfo> subjects) {
        // Same shape as the day list: a preselected, empty-valued "不限" item first, then one type 3
        // item per subject with sid as the value and name as the title.
        subjectItems=new ArrayList<>();
        TypeSelectItemInfo unlimit=new TypeSelectItemInfo();
        unlimit.setItemType(3);
        unlimit.setSelected(true);
        unlimit.setTitle("不限");
        unlimit.setValue("");
        subjectItems.add(unlimit);
        for (SubjectInfo subject:subjects) {
            TypeSelectItemInfo info=new TypeSelectItemInfo();
            info.setItemType(3);
            info.setTitle(subject.name);
            info.setValue(subject.sid);
            subjectItems.add(info);
        }
        filterAdapter.setItems(subjectItems);
    }

    @Override
    public void showSelectTeachers(TeacherListInfo teacherListInfo) {
        refreshLayout.setRefreshing(false);

        // The answer to loadTeachers; only a full load clears the list, so a load-more appends.
        if (loadMode.equals(LOAD_MODE_ALL)){
            teachers.clear();
        }

        if (teacherListInfo!=null&&teacherListInfo.infos!=null&&!teacherListInfo.infos.isEmpty()){
            showEmpty(false, "", R.drawable.empty_image_empty);
            // page moves on only after a non-empty answer. hasMore is 1 only for a full page: with
            // pageSize 10, 10 items give 1 and 7 give 0, which stops further load-more calls.
            page++;
            hasMore=0;
            if (teacherListInfo.infos.size()==pageSize){
                hasMore=1;
            }
            teachers.addAll(teacherListInfo.infos);
            updateFooter(hasMore,teachers);
            teacherAdapter.setTeachers(teachers);
            loading=false;
        }else {
            // For an empty answer, the empty layout appears only if nothing was loaded; otherwise
            // the footer switches to its no-more state.
            if (teachers.isEmpty()){
                showEmpty(true,"暂无老师",R.drawable.empty_image_empty);
            }else {
                updateFooter(0,teachers);
            }
            teacherAdapter.setTeachers(teachers);
        }
    }

    @Override
    public void showSelectError(String message) {
        // Clearing loading lets scrolling try again; the message replaces the list only when no
        // teacher is shown.
        showToast(message);
        loading=false;
        if (teachers.isEmpty()){
            showEmpty(true,message,R.drawable.empty_image_empty);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * 启动本界面
     */
    public static void start(Context context){
        Intent intent=new Intent();
        intent.setClass(context,ApointmentOTOActivity.class);
        context.startActivity(intent);
    }

    /**
     * 选择项
     */
    public final void selectItem(ArrayList<TypeSelectItemInfo> selectItems,int position){
        for (TypeSelectItemInfo info:selectItems){
            info.setSelected(false);
        }
        TypeSelectItemInfo selectInfo=selectItems.get(position);
        selectInfo.setSelected(true);
        filterAdapter.setItems(selectItems);
    }
    /**
     * 显示空布局文案与图片
     */
    public final void showEmpty(boolean visible,String text,int resId){
        if (visible){
            emptyLayout.setVisibility(View.VISIBLE);
            teacherRecycler.setVisibility(View.GONE);
            emptyText.setText(text);
            emptyImage.setImageResource(resId);
        }else {
            emptyLayout.setVisibility(View.GONE);
            teacherRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameters shadow the fields of the same name. Visibility first depends on having more
     * than 8 teachers, then hasMore overrides only the progress bar: with 5 teachers and hasMore 1
     * the progress shows while the text stays hidden; with 12 teachers and hasMore 0 only the
     * "没有更多了" text shows.
     */
    public final void updateFooter(int hasMore,ArrayList<TeacherInfo> teachers) {
        if (teachers.size()>8){
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (hasMore==1){
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        }else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }

    }

}

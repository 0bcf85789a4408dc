/*
 * Shows the detail screen for one special-topic lesson. It has a cover banner, title and teacher
 * info, an HTML description in a WebView and a paged list of comments. onCreate reads the teacher
 * and special IDs from the intent, builds the views, then asks the presenter for the lesson detail
 * and the first comment page. The presenter answers through showSpecialDetail and showComments.
 * Paging state is shared between loadData and showComments: loadData records loadType and the page
 * before a request, and showComments reads them to decide whether to replace or append and what
 * page comes next. A bottom bar appears once the page is scrolled past a threshold derived from
 * the screen width.
 */
package com.renvenia.student.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.student.view.MyTouchTextView;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.compoment.BannerFullGlideImageLoader;
import com.renvenia.unit.view.TagTextView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import com.renvenia.imagepicker.ImagePicker;
import app.ui.adapter.LabeledCommentAdapter;
import app.contract.ConsumeDetailView;
import app.presenter.SpecialDetailPresenter;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter reports back through the ConsumeDetailView callbacks. Button taps come in through
 * onClick, and banner taps through OnBannerClick.
 */
public class SpecialDetailActivity extends BaseMvpActivity<SpecialDetailPresenter> implements ConsumeDetailView ,  View.OnClickListener, OnBannerListener
{



    private ArrayList<CommentInfo> list = new ArrayList<>();

    public RecyclerView recyclerView;
    public Banner banner;
    public TagTextView tagTitleView;
    public TextView subjectView;
    public TextView durationView;
    public ImageView avatarView;
    public TextView teacherNameView;
    public LinearLayout labelContainer;
    public MyTouchTextView suitView;
    public WebView webView;


    /**
     * Replaced in onCreate by the "extra_tid" intent extra. getStringExtra yields null when the
     * extra is absent. This ID is passed to the comment request and to the teacher page.
     */
    public String teacherId = "";

    /**
     * Taken from the "speId" extra. Used to request the lesson detail and passed on when booking
     * from this lesson.
     */
    public String specialId = "";

    /**
     * When non-empty, loadData raises pageSize to 100 before requesting.
     */
    public String filterKeyword = "";
    public LinearLayoutManager layoutManager;

    public LabeledCommentAdapter adapter;

    public NestedScrollView scrollView;

    /**
     * The 1-based page that the next request will fetch. loadData resets it to 1 for a full load,
     * and showComments advances it after every non-null result.
     */
    public int pageIndex = 1;
    /**
     * Besides sizing requests, this is the yardstick for hasMore: a page returned exactly this
     * full is taken to mean more may exist.
     */
    public int pageSize = 10;
    /**
     * 1 means another page may exist and scroll loading is allowed; 0 stops it.
     */
    public int hasMore = 0;

    //评论列表
    public ArrayList<CommentInfo> comments = new ArrayList<>();
    /**
     * A footer view handed to the adapter in initRecyclerView, so it must be inflated before that
     * call.
     */
    public View loadingView;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    /**
     * Shown instead of the list when there are no comments.
     */
    public LinearLayout emptyView;

    /**
     * Configures the banner before any images exist. setBannerImages later supplies the images and
     * calls start. Taps are routed to OnBannerClick through this activity.
     */
    public final void initBanner() {
        banner =  this.findViewById(R.id.banner);

        banner.setOnBannerListener(this);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new BannerFullGlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);

    }

    /**
     * Builds the "loading more" footer with both the spinner and the text hidden.
     * updateLoadingState decides later when they become visible. initViews calls this before
     * initRecyclerView passes loadingView to the adapter.
     */
    public final void initLoadingFooter() {
        // Inflating with a null parent drops the root's XML layout params, which is why full-width
        // params are set explicitly on the next line.
        loadingView = LayoutInflater.from(activity).inflate(R.layout.load_more_footer, null);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.load_more_loading_view);
        loadingText = (TextView) loadingView.findViewById(R.id.load_more_load_text);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Called from showSpecialDetail only when the detail has at least one cover. start() must come
     * after setImages so the banner starts with the new images.
     */
    public final void setBannerImages(ArrayList<String> images) {

        //设置图片集合
        banner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }


    /**
     * The empty view reuses a shared layout whose logo and tip are set here for the "no comments
     * yet" case.
     */
    public final void initEmptyView() {
        emptyView = (LinearLayout) this.findViewById(R.id.empty_view);

        ImageView logoView = (ImageView) this.findViewById(R.id.logo_view);
        logoView.setImageResource(R.drawable.empty_list_view);
        TextView tipsView = (TextView) this.findViewById(R.id.tips_view);
        tipsView.setText("还没有评论哦");
    }

    /**
     * Null and empty lists both show the empty view; any element hides it.
     */
    public final void updateEmptyView(ArrayList<CommentInfo> list) {
        if(list==null || list.size()<=0) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on initViews having already assigned recyclerView and built loadingView; otherwise
     * these calls would hit null fields.
     */
    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter receives the footer view. New comment data reaches it only through
        // setComments in showComments.
        adapter = new LabeledCommentAdapter(activity, loadingView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds the header views and click targets, then wires the scroll-dependent bottom bar. It
     * builds the footer and empty view, attaches endless scrolling to the list and configures the
     * WebView. onCreate must call it before initRecyclerView and before loading any HTML.
     */
    public final void initViews(){
        initBanner();
        tagTitleView = (TagTextView) this.findViewById(R.id.view_title_view);
        subjectView = (TextView) this.findViewById(R.id.subject_tv_view);
        durationView =(TextView) this.findViewById(R.id.duration_tv_view);
        avatarView = (ImageView) this.findViewById(R.id.avatar_view);
        teacherNameView = (TextView) this.findViewById(R.id.teacher_label_view);
        labelContainer = (LinearLayout) this.findViewById(R.id.label_container);
        suitView = (MyTouchTextView) this.findViewById(R.id.suit_to_view);
        webView = (WebView) this.findViewById(R.id.web_view);

        TextView msgBtn = (TextView) findViewById(R.id.message_btn);
        TextView askBtn = (TextView) findViewById(R.id.ask_btn);
        msgBtn.setOnClickListener(this);
        askBtn.setOnClickListener(this);

        findViewById(R.id.close_button).setOnClickListener(this);

        findViewById(R.id.teacher_container).setOnClickListener(this);
        // The threshold is roughly the banner height (width / 1.58) minus 25dp. For example, at
        // 1080 px width and density 3: 1080/1.58 = 683.5, truncated to 683, minus 75 gives 608.
        // The bar shows once scrollY exceeds 608.
        int width = ScreenUtils.getScreenWidth(this);
        double screenScale = 1.58;
        // 滚动超过该距离后显示底部栏
        final int threshold = (int) (width / screenScale) - ScreenUtils.dp2px(this, 25);

        scrollView = (NestedScrollView) findViewById(R.id.uie_activity_mainnsv);
        final View bottomView = (View) findViewById(R.id.collection_container);
        // View.setOnScrollChangeListener exists only from API 23. Below that the bottom bar keeps
        // whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (threshold < scrollY) {
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }
                }
            });
        }
        initLoadingFooter();
        initEmptyView();

        // The list is looked up only after the footer and empty view exist. The scroll listener is
        // attached before the adapter, which initRecyclerView sets later.
        recyclerView = this.findViewById(R.id.recyclerview);
        recyclerView.addOnScrollListener(new EndlessScrollListener(){

            @Override
            public void onLoadMore() {
                // Both checks together stop repeated scroll events from starting a second request
                // while one is in flight, and stop requests after the last page.
                if(hasMore==1 && loading==false) {
                    loadMore();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });

        /*** web view ***/
        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);  //=true 输入框的内容自动补充
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSupportZoom(false);

        webSettings.setUseWideViewPort(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // setMixedContentMode exists from API 21. The setting lets the description load http
        // resources even though the template links an https resource.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // After a page finishes, the view is re-measured with unconstrained specs so its measured
        // size reflects the loaded content inside the scroll view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                view.measure(View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });

    }

    /**
     * Called only from the scroll listener. When offline, it writes a failure message into the
     * footer and returns without setting loading, so a later scroll can retry the same page.
     */
    public final void loadMore(){
        if(AppUtils.isNetworkAvailable() == false) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        // loading is set before the request and cleared in showComments. That pairing is what
        // blocks duplicate scroll loads.
        this.loading = true;
        loadData(LOAD_TYPE_SCROLL_MORE);
    }

    /**
     * The type of the most recent request. showComments reads it, so it must be set before the
     * presenter can answer.
     */
    public String loadType = LOAD_TYPE_ALL;
    public boolean loading = false;
    public final static String LOAD_TYPE_ALL = "load_all";
    private final static String LOAD_TYPE_SCROLL_MORE = "load_more";

    /**
     * Counts the reloads triggered from onResume.
     */
    public int pendingRefreshCount = 0;

    /**
     * Resumes banner autoplay, which onPause stops. If the application-wide flag was set
     * elsewhere, it is cleared first and the comments are reloaded from page 1. Each time the flag
     * is set causes only one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(banner!=null){
            //开始轮播
            banner.startAutoPlay();
        }
        if(BaseAppApplication.should_load_comment_message_info){
            BaseAppApplication.should_load_comment_message_info = false;
            pendingRefreshCount += 1;
            loadData(LOAD_TYPE_ALL);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if(banner!=null){
            //停止轮播
            banner.stopAutoPlay();
        }
    }

    /**
     * The presenter is closed and the WebView destroyed. Nulling webView makes any later
     * loadHtmlContent call return early instead of touching a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.close();
        if (null != webView) {
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }


    /**
     * Offline requests return without any callback. For a full load, pageIndex resets to 1. The
     * page number is copied into requestPage before going to the background, so changes to
     * pageIndex while the task waits do not alter which page is asked for. Example: the initial
     * full load requests page 1, showComments moves pageIndex to 2, and the next scroll load
     * requests page 2 after a 500 ms pause on the background thread.
     */
    public void loadData(final String loadType){
        if(AppUtils.isNetworkAvailable() == false) {
            return;
        }
        SpecialDetailActivity.this.loadType = loadType;
        if(loadType.equals(LOAD_TYPE_ALL)) {
            pageIndex = 1;
        }
        final int requestPage = pageIndex;
        BackgroundTasks.runInBackground(() -> {
               if(!loadType.equals(LOAD_TYPE_ALL)) {
                   SystemClock.sleep(500);
               }
               if(!TextUtils.isEmpty(filterKeyword)){
                   pageSize = 100;
               }
               // Comments are requested by teacherId, with empty strings for the two middle
               // arguments. The result comes back through showComments.
               presenter.loadSpecialList(teacherId, "", "", requestPage, pageSize);
        });
    }

    /**
     * The footer appears only once more than 8 comments are shown. The second block then sets its
     * text and spinner from hasMore. Example: 10 comments with hasMore 1 show the spinner and the
     * "loading" text. 5 comments with hasMore 1 hide both, then show the spinner again while the
     * text stays hidden. 5 comments with hasMore 0 leave both hidden.
     */
    public final void updateLoadingState(int hasMore, ArrayList<CommentInfo> mList) {
        if(mList.size() > 8) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }else{
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }

        if(hasMore==1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        }else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }


    @Override
    public SpecialDetailPresenter createPresenter() {
        return new SpecialDetailPresenter(this, this);
    }

    /**
     * A null list is treated as a failed load. The current list is kept, the empty view is updated
     * from it, and pageIndex is left alone so the same page is requested again next time.
     */
    @Override
    public void showComments(ArrayList<CommentInfo> mList) {
        if(mList == null) {
            updateEmptyView(comments);
            loading = false;
            return;
        }

        // A full load replaces the list; a scroll load appends to it.
        if(loadType.equals(LOAD_TYPE_ALL)){
            comments.clear();
        }

        pageIndex += 1;
        hasMore = 0;
        // Example with pageSize 10: a page of 10 sets hasMore to 1, and a page of 7 sets it to 0.
        // If the last page is exactly 10 items, one more request returns fewer and then stops
        // paging.
        if(mList.size() == pageSize) {
            hasMore = 1;
        }
        comments.addAll(mList);
        updateEmptyView(comments);
        updateLoadingState(hasMore, comments);
        // The whole accumulated list is handed to the adapter each time, not just the new page.
        adapter.setComments(comments);
        loading = false;
    }

    @Override
    public void showProfileDetail(ProfileInfo detail) {
        // A null profile is ignored.
        if(null == detail){
            return;
        }
        long matchTimes = detail.consume.free;
        long qaTimes = detail.consume.charge;
    }

    /**
     * Fills the header from the lesson detail. The subject short name becomes a tag before the
     * title, and the title is padded with two spaces to separate it from the tag. The duration
     * text is fixed. teacherInfo must be non-null here, since its fields are read without checks.
     */
    public final void showDetail(SpecialDetailInfo detail){
        String subjectShortName = AppUtils.getSubjectShortName(detail.subject);
        List<String> tags = new ArrayList<>();
        tags.add(subjectShortName);

        tagTitleView.setContentAndTag("  " +detail.title, tags  );
        subjectView.setText("科目:" +AppUtils.getSubjectFullName(detail.subject));
        String durationStr =  "1课时 (25分钟)";
        durationView.setText(durationStr);


        //初始化老师
        teacherNameView.setText(detail.teacherInfo.title);
        // An empty or null icon shows the placeholder avatar; otherwise the image loader draws it
        // as a circle.
        if(TextUtils.isEmpty(detail.teacherInfo.icon)) {
            avatarView.setImageResource(R.drawable.moduo_avatar_empty);
        }else{
            ImagePicker.getInstance().getImageLoader().displayCircleImage(this,detail.teacherInfo.icon, avatarView, 0, 0);
        }

        suitView.setText(detail.suit);

        String label = detail.teacherInfo.label;

        // Existing label views are cleared and rebuilt only when the label string is non-empty. An
        // empty string leaves any earlier labels in place.
        if(label!=null && label.length()>0) {
            labelContainer.removeAllViews();
            addLabels(detail.teacherInfo.label);
        }
    }

    /**
     * Splits the comma-separated labels into one small single-line TextView each. The first label
     * gets no margin, and each following one gets a 5dp left margin for spacing. Java's split
     * drops trailing empty parts, so "a,b," yields two labels, while ",a" yields an empty first
     * label.
     */
    public final void addLabels(String labels) {

        String[] titles = labels.split(",");

        for (int i = 0; i < titles.length; i++) {

            String title = titles[i];

            TextView readView = new TextView(this);
            readView.setText(title);

            readView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            readView.setSingleLine(true);
            readView.setTextColor(getResources().getColor(R.color.vebase_label_color1));
            if(i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dp2px(this,5), 0, 0, 0);//4个参数按顺序分别是左上右下
                readView.setLayoutParams(params);
            }
            labelContainer.addView(readView);
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Stores the detail first, because the message, ask and share actions in onClick do nothing
     * while specialDetail is null. It then fills the header, replaces the placeholder HTML with
     * the description, and starts the banner only if there are covers.
     */
    @Override
    public void showSpecialDetail(SpecialDetailInfo detail) {
        this.specialDetail = detail;
        showDetail(detail);
        loadHtmlContent(detail.desc);
        if(detail.cover!=null && !detail.cover.isEmpty()) {
            setBannerImages(detail.cover);
        }
    }

    /**
     * Null until the presenter delivers the detail. onClick checks it before every action that
     * needs it.
     */
    public SpecialDetailInfo specialDetail;


    /**
     * The opening half of the description page. It holds the CSS reset and styles and a
     * full-screen loading overlay, and it opens the box_content div that loadHtmlContent fills.
     * box_content starts at zero height and opacity and only appears when the footer script adds
     * the show class. Most sizes are in rem, which the script rescales to the screen width.
     */
    public static String htmlHeader = "<!DOCTYPE html>\n" +
            "<html lang=\"zh\">\n" +
            "  <head>\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\" />\n" +
            "    <link rel=\"shortcut icon\" href=\"https://edu.example/tea/favicon.ico\" />\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />\n" +
            "\n" +
            "    <title>专题课详情</title>\n" +
            "\n" +
            "    <style type=\"text/css\">\n" +
            "      body, div, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, pre, form, fieldset, input, p, blockquote, th, td { margin:0; padding:0; }\n" +
            "      body { font-size:16px; color:#666; background:#fff; line-height:24px; }\n" +
            "      body{\n" +
            "        font-family: \"PingFang SC\", \"Lantinghei SC\", \"Helvetica Neue\", \"Helvetica\", \"Arial\", \"Microsoft YaHei\", \"\\\\5FAE\\8F6F\\96C5\\9ED1\", \"STHeitiSC-Light\", \"simsun\", \"\\\\5B8B\\4F53\", \"WenQuanYi Zen Hei\", \"WenQuanYi Micro Hei\", \"sans-serif\", Helvetica, Arial, sans-serif;\n" +
            "        -webkit-font-smoothing: antialiased;\n" +
            "        -moz-osx-font-smoothing: grayscale;\n" +
            "        -webkit-font-feature-settings: \"kern\", \"liga\";\n" +
            "        font-feature-settings: \"kern\", \"liga\";\n" +
            "        counter-reset:section;\n" +
            "      }\n" +
            "      fieldset, img { border:0;}\n" +
            "      img{max-width: 100%;}\n" +
            "      ol, ul { list-style:none; }\n" +
            "      h1, h2, h3, h4, h5, h6{ font-size:100%; }\n" +
            "      input{ border: none; clip:rect(0,0,0,0); background:transparent; outline: none;}\n" +
            "      input:-webkit-autofill{background-color: transparent !important; -webkit-box-shadow: 0 0 0 1000px white inset;}\n" +
            "\n" +
            "      input::-webkit-input-placeholder { color: #d9d9d9; }\n" +
            "      input, button, select, textarea { outline:none; } \n" +
            "      button{margin: 0px;padding: 0px;border: none;outline: none;appearance: none;-moz-appearance: none;-webkit-appearance: none;background-color: transparent;}\n" +
            "      textarea { resize:none; }\n" +
            "      p{ text-align:justify; text-justify:distribute; line-height: 1.2}\n" +
            "      a { color: #7BBEF7; text-decoration:none; }\n" +
            "\n" +
            "      div{\n" +
            "          padding: 0;\n" +
            "          margin: 0;\n" +
            "          border: 0;\n" +
            "          line-height: 1;\n" +
            "          background-clip: padding-box;\n" +
            "          border-width: thin;\n" +
            "          outline: none;\n" +
            "      }\n" +
            "\n" +
            "      div,input{\n" +
            "        -webkit-tap-highlight-color:rgba(255,255,255,0);\n" +
            "      }\n" +
            "\n" +
            "      table{\n" +
            "        border: none;\n" +
            "      }\n" +
            "\n" +
            "      ::-webkit-scrollbar{\n" +
            "\n" +
            "        display:none;\n" +
            "      }\n" +
            "\n" +
            "      blockquote{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "        margin: 0 0 0.1rem;\n" +
            "        padding: .15rem .2rem;\n" +
            "        background-color: #f1f2f3;\n" +
            "        border-left: .05rem solid #ccc;\n" +
            "        color: #666;\n" +
            "        font-style: italic;\n" +
            "      }\n" +
            "\n" +
            "      pre{\n" +
            "        max-width: 100%;\n" +
            "        max-height: 100%;\n" +
            "        margin: .1rem 0;\n" +
            "        padding: .15rem;\n" +
            "        overflow: auto;\n" +
            "        background-color: #f1f2f3;\n" +
            "        border-radius: .03rem;\n" +
            "        color: #666;\n" +
            "        font-family: monospace;\n" +
            "        font-size: .14rem;\n" +
            "        font-weight: 400;\n" +
            "        line-height: normal;\n" +
            "        word-wrap: break-word;\n" +
            "        white-space: pre-wrap;\n" +
            "      }\n" +
            "\n" +
            "      pre, code, kbd, samp{\n" +
            "        font-size: 1em;\n" +
            "        font-family: 'SFMono-Regular', Consolas, 'Liberation Mono', Menlo, Courier, monospace;\n" +
            "      }\n" +
            "\n" +
            "      ol, ul{\n" +
            "        margin: .16rem 0;\n" +
            "        padding: 0;\n" +
            "      }\n" +
            "\n" +
            "      ul li{\n" +
            "        list-style-type: disc;\n" +
            "        margin-left: 1.5em;\n" +
            "      }\n" +
            "\n" +
            "      ol li{\n" +
            "        counter-reset:subsection;\n" +
            "        margin-left: 1.5em;\n" +
            "        position: relative;\n" +
            "      }\n" +
            "\n" +
            "      ol li:before{\n" +
            "        left: -.36rem;\n" +
            "        position: absolute;\n" +
            "        text-align: right;\n" +
            "        width: .36rem;\n" +
            "        counter-increment:section;\n" +
            "        content:counter(section) \". \";\n" +
            "      }\n" +
            "\n" +
            "      .animi_default{\n" +
            "        transition: all 360ms ease-in-out 0ms;\n" +
            "        -moz-transition:all 360ms ease-in-out 0ms;\n" +
            "        -webkit-transition:all 360ms ease-in-out 0ms;\n" +
            "        -o-transition:all 360ms ease-in-out 0ms;\n" +
            "      }\n" +
            "\n" +
            "      .box{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "      }\n" +
            "\n" +
            "      .box .box_content{\n" +
            "        width: 100%;\n" +
            "        height: 0px;\n" +
            "        margin: 0 auto;\n" +
            "        overflow: hidden;\n" +
            "        word-break: break-all;\n" +
            "        opacity: 0;\n" +
            "        background-color: #fff;\n" +
            "        font-size: .32rem;\n" +
            "        color: #BCBECB;\n" +
            "        text-align: left;\n" +
            "        line-height: 1.5;\n" +
            "      }\n" +
            "\n" +
            "      .box .box_content img{\n" +
            "        background-color: #E6E6E6;\n" +
            "        background-image: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFoAAABACAMAAACtO5DNAAAANlBMVEUAAAD////////////////////////////////////q6ur9/f3v7+/t7e339/f5+fnz8/Px8fHW/FB/AAAACXRSTlMAG2zz8tm2m04mD7MwAAABaklEQVRYw+2YW4rDMAwAlXf0sJ3c/7JLS2jNykHUtmALO58lTNtJZIjgYhjXZcJmpmUdB8gZNsZu8JbJ9xm7Mu9wMWJ3xus3owP7s/OMDsyP3hu6sAEMjC7wACM6McKKTqywYBNRiCRigQWappuFngijYgJsQehCUNOkjvQidlbLWy2d1ZTxPeo8yPfcRq+HT4+MVjsM+lvdzL/6b6v5JJLkoeZAD5KD+pqIwN3VkS6kt5rpxVGjtnPU5gYzR3VusHLU5wYzx31uPkI4+XN1pN+kDx96sHLc5w7Fj221kObEnLP4lbb6oBJRXaHcpjpRmVS+FWKpdcb73Eml0oCVo+hgItsNdg6dm/W/Ogy1zqHhmwuioVY5NCEmoRLRVieqJJnqQJWEZKgPqkOPDugcvdygTrM+bq0+qQ3J1ZM6SpuI2Svp4qVeYMWcWNtanyWr49LCcdXityByXGv5LeP8Voh+i0/nda3jkvkHNhPMOfkj2FYAAAAASUVORK5CYII=);\n" +
            "        background-size: .9rem .64rem;\n" +
            "        background-position: center;\n" +
            "        background-repeat: no-repeat;\n" +
            "      }\n" +
            "\n" +
            ".box .box_content .image-wrap{\n" +
            "        font-size: 0;\n" +
            "}\n" +
            "      .show{\n" +
            "        height: auto !important;\n" +
            "        opacity: 1 !important;\n" +
            "      }\n" +
            "\n" +
            "      .hide{\n" +
            "        opacity: 0 !important;\n" +
            "      }\n" +
            "\n" +
            "      #loading{\n" +
            "        width: 100%;\n" +
            "        height: 100%;\n" +
            "        background-color: #fff;\n" +
            "        padding-top: 100px;\n" +
            "        position: fixed;\n" +
            "        top: 0px;\n" +
            "        left: 0px;\n" +
            "        z-index: 2;\n" +
            "      }\n" +
            "\n" +
            "      #loading svg{\n" +
            "        width: 100px;\n" +
            "        height: 100px;\n" +
            "        display: block;\n" +
            "        margin: 0 auto;\n" +
            "      }\n" +
            "\n" +
            "      #loading span{\n" +
            "        width: 100%;\n" +
            "        font-size: 18px;\n" +
            "        display: block;\n" +
            "        color: #9e9e9e;\n" +
            "        text-align: center;\n" +
            "        line-height: 1.4;\n" +
            "      }\n" +
            "    </style>\n" +
            "\n" +
            "  </head>\n" +
            "  <body>\n" +
            "\n" +
            "    <div class=\"box\">\n" +
            "\n" +
            "      <div class=\"animi_default\" id=\"loading\"></div>\n" +
            "\n" +
            "      <div class=\"box_content animi_default\" id=\"box_content\">";

    /**
     * Closes the two divs opened by htmlHeader and adds the script that runs once the DOM is
     * loaded. adaptive_size(720,100) sets the root font so that 1rem equals 100 px of a
     * 720-px-wide design. Example: with innerWidth 360 and a default 16px, 360/720*100/16*100 =
     * 312.5%, so 1rem = 50px. filter_font and filter_img then turn inline px values into rem by
     * flooring and dividing by 100, so "15.7px" becomes 0.15rem. Finally, show() reveals the
     * content and removes the overlay after 361 ms, just after its 360 ms fade.
     */
    public static String htmlFooter = "</div>\n" +
            "    </div>\n" +
            "\n" +
            "  </body>\n" +
            "\n" +
            "  <script>\n" +
            "\tfunction ready(){\n" +
            "\t\tif(document.addEventListener){\n" +
            "\t\t\tdocument.addEventListener('DOMContentLoaded',function(){\n" +
            "\t\t\t\tdocument.removeEventListener('DOMContentLoaded',arguments.callee,false);\n" +
            "\n" +
            "\t\t\t\tadaptive_size(720,100);\n" +
            "\t\t\t\tfilter_font();\n" +
            "\t\t\t\tfilter_img();\n" +
            "\t\t\t\tshow();\n" +
            "\t\t\t},false);\n" +
            "\t\t}else if(document.attachEvent){\n" +
            "\t\t\tdocument.attachEvent('onreadystatechange',function(){\n" +
            "\t\t\t\tif(document.readyState=='complete'){\n" +
            "\t\t\t\t\tdocument.detachEvent('onreadystatechange',arguments.callee);\n" +
            "\n" +
            "\t\t\t\t\tadaptive_size(720,100);\n" +
            "\t\t\t\t\tfilter_font();\n" +
            "\t\t\t\t\tfilter_img();\n" +
            "\t\t\t\t\tshow();\n" +
            "\t\t\t\t}\n" +
            "\t\t\t});\n" +
            "\t\t}\n" +
            "\t}\n" +
            "\n" +
            "  function adaptive_size(designWidth,rem2px){\n" +
            "    var d = window.document.createElement('div');\n" +
            "    d.setAttribute('id','adaptive_size_d');\n" +
            "    d.style.width = '1rem';\n" +
            "    d.style.display = 'none';\n" +
            "    var head = window.document.getElementsByTagName('head')[0];\n" +
            "    head.appendChild(d);\n" +
            "    var defaultFontSize = parseFloat(window.getComputedStyle(d,null).getPropertyValue('width'));\n" +
            "    document.getElementById('adaptive_size_d').style.display = 'none';\n" +
            "    document.documentElement.style.fontSize = window.innerWidth / designWidth * rem2px / defaultFontSize * 100 + '%';\n" +
            "    var st = document.createElement('style');\n" +
            "    var portrait = \"@media screen and (min-width:\" + window.innerWidth + \"px) {html{font-size:\" + ((window.innerWidth / (designWidth / rem2px) / defaultFontSize) * 100) + \"%}}\";\n" +
            "    var landscape = \"@media screen and (min-width:\" + window.innerHeight + \"px) {html{font-size:\" + ((window.innerHeight / (designWidth / rem2px) / defaultFontSize) * 100) + \"%}}\";\n" +
            "    st.innerHTML = portrait + landscape;\n" +
            "    head.appendChild(st);\n" +
            "\n" +
            "    return defaultFontSize\n" +
            "  }\n" +
            "\n" +
            "  function filter_font(){\n" +
            "    var options = [\n" +
            "                'div',\n" +
            "                'span',\n" +
            "                'p',\n" +
            "                'textarea',\n" +
            "                'input',\n" +
            "                'em',\n" +
            "                'li',\n" +
            "                'h1',\n" +
            "                'h2',\n" +
            "                'h3',\n" +
            "                'h4',\n" +
            "                'h5',\n" +
            "                'blockquote'\n" +
            "              ];\n" +
            "\n" +
            "    var fnfilter = function(options){\n" +
            "      var dom,size;\n" +
            "\n" +
            "      for (var i = options.length - 1; i >= 0; i--) {\n" +
            "        dom = options[i];\n" +
            "        dom = document.getElementsByTagName(dom);\n" +
            "\n" +
            "        for (var x = 0; x < dom.length; x++) {\n" +
            "          size = dom[x].style.fontSize;\n" +
            "          size = size.replace('px', '');\n" +
            "          if (size != '') {\n" +
            "            size = Math.floor(size / 100 * 100) / 100;\n" +
            "            dom[x].style.fontSize = size + 'rem';\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    fnfilter(options);\n" +
            "  }\n" +
            "\n" +
            "  function filter_img(){\n" +
            "    var options = [\n" +
            "                'img'\n" +
            "              ];\n" +
            "\n" +
            "    var fnfilter = function(options){\n" +
            "      var dom,w,h;\n" +
            "\n" +
            "      for (var i = options.length - 1; i >= 0; i--) {\n" +
            "        dom = options[i];\n" +
            "        dom = document.getElementsByTagName(dom);\n" +
            "\n" +
            "        for (var x = 0; x < dom.length; x++) {\n" +
            "          w = dom[x].style.width;\n" +
            "          w = w.replace('px', '');\n" +
            "          if (w != '') {\n" +
            "            w = Math.floor(w / 100 * 100) / 100;\n" +
            "            dom[x].style.width = w + 'rem';\n" +
            "          }\n" +
            "\n" +
            "          h = dom[x].style.height;\n" +
            "          h = h.replace('px', '');\n" +
            "          if (h != '') {\n" +
            "            h = Math.floor(h / 100 * 100) / 100;\n" +
            "            dom[x].style.height = h + 'rem';\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    fnfilter(options);\n" +
            "  }\n" +
            "\n" +
            "  function show(){\n" +
            "    var el = document.getElementById('box_content'),\n" +
            "        load = document.getElementById('loading'),\n" +
            "        time;\n" +
            "\n" +
            "    el.className += ' show';\n" +
            "    load.className += ' hide';\n" +
            "\n" +
            "    time = setTimeout(function(){\n" +
            "      load.style.display = 'none';\n" +
            "    }, 361);\n" +
            "  }\n" +
            "\n" +
            "  ready();\n" +
            "\n" +
            "  </script>\n" +
            "</html>";


    /**
     * Order matters here. The views are bound and the footer is built before initRecyclerView
     * hands that footer to the adapter. The WebView exists before any HTML is loaded. Both network
     * requests start only after all views are ready to receive the callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vebase_special_detail_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        this.teacherId = getIntent().getStringExtra("extra_tid");
        this.specialId = getIntent().getStringExtra("speId");

        this.bindBackButton(R.id.back_button);
        this.initViews();
        // Loads the template with near-empty content, so the page is set up before the real
        // description arrives in showSpecialDetail.
        this.loadHtmlContent("\n\n");


        initRecyclerView();

        // The detail and the first comment page are requested one after the other without waiting.
        // Their callbacks can arrive in either order, since each updates separate views.
        presenter.loadSpecialDetail(specialId);

        loadData(LOAD_TYPE_ALL);

    }

    /**
     * Wraps the description in the fixed template and loads it with a null base URL. Relative
     * links in the content therefore have no origin to resolve against. The early return covers
     * calls made after onDestroy has destroyed the WebView.
     */
    public final void loadHtmlContent(String content){
        if ( webView ==null) {
            return;
        }

        String html = htmlHeader+"                            "+content+htmlFooter;
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void showTeacherDetailPage(TeacherDetailInfo info) {
    }

    /**
     * If no answer time remains, a dialog activity is opened with the consume info. Otherwise an
     * analytics event is recorded. info and its answerLeastTime must be non-null.
     */
    @Override
    public void showConsumeRecords(ConsumeInfo info) {

        if(!info.answerLeastTime.canAnswer) {
            DialogNoTimeActivity.startWithInfo(this, info);
        }else{
            MobclickAgent.onEvent(this, "EDU_Answer_Teacher_LHC");
        }
    }

    /**
     * Both guards apply to every button, including the teacher page, which needs no lesson data:
     * rapid repeat taps and offline taps are dropped before the switch. Message and ask act only
     * after the detail has loaded. The teacher container opens the profile using the intent's
     * teacherId. The close_button id opens the share screen for the lesson's shareUrl.
     */
    @Override
    public void onClick(final View view) {
        if(AppUtils.isNotDoubleClick() == false) return;
        if( AppUtils.isNetworkAvailable() == false) {
            ToastUtils.showToast(activity, R.string.common_network_error);
            return;
        }
        switch (view.getId()){
            case R.id.message_btn :
                if(specialDetail != null) {
                    IMChatActivity.launch(this,specialDetail.tid);
                }
                break;
            case R.id.ask_btn:
                if(specialDetail!= null) {
                    ApointmentNewActivity.startWithSpeid(this,specialDetail.tid, specialDetail.teacherInfo.title, specialId);
                }
                break;
            case R.id.teacher_container:
                TeacherDetailActivity.open(this, teacherId);
                break;
            case R.id.close_button:
                if(specialDetail == null){
                    return ;
                }
                SharePojo sharePojo = new SharePojo();
                sharePojo.setShareId("");
                sharePojo.setShareTitle("专项知识点精讲，快速攻破重难点");
                sharePojo.setShareUrl(specialDetail.shareUrl);
                sharePojo.setShareDes("送你一节专题知识精讲，助你提升成绩");
                sharePojo.setShareDesForWeibo("送你一节专题知识精讲，助你提升成绩");

                ShareActivity.launch(this,sharePojo);
                break;
            default:
                break;
        }
    }

}

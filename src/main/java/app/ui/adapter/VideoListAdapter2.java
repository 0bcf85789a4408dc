/*
 * Plays a list of videos, each row holding a WebView that loads the video page sized to the
 * screen, followed by a single footer row. onBindViewHolder sizes each row's player container,
 * configures its WebView and loads the item's URL, while onCommentAdded raises a comment count and
 * uses highlightVid so that the matching rebind updates only the count and skips reloading. Every
 * bind that loads a page also gives the WebView a WebViewClient and a VideoChromeClient; they
 * drive the row's progress views and, when the page asks for a custom view, move playback into the
 * shared fullscreenContainer and switch the window to fullscreen landscape, undoing both on hide.
 * Taps on the video, share and comment views go to the VideoActionListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public View footerView;
    public List<VideoListInfo> items = new ArrayList<>();
    // 全屏容器
    public FrameLayout fullscreenContainer;
    /**
     * Maps each bound position to its holder's WebView; a recycled holder bound at a new position
     * adds another key for the same WebView, and the old key stays.
     */
    public SparseArray<WebView> webViews = new SparseArray<>();
    public VideoActionListener listener;
    /**
     * vid of the row whose next bind should only refresh the comment count; null or empty means no
     * row is marked.
     */
    public String highlightVid;

    public VideoListAdapter2(Activity activity, View footerView, FrameLayout fullscreenContainer) {
        this.activity = activity;
        this.footerView = footerView;
        this.fullscreenContainer = fullscreenContainer;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    public void setItems(ArrayList<VideoListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(view);
        } else {
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoListInfo info = items.get(position);
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.titleView.setText(info.title);

            // is_buy and audition must be non-null; the price overlay hides when either equals "1"
            // and shows otherwise.
            if (info.is_buy.equals("1") || info.audition.equals("1")) {
                viewHolder.priceOverlay.setVisibility(View.GONE);
            } else {
                viewHolder.priceOverlay.setVisibility(View.VISIBLE);
            }

            // An empty or "0" count shows nothing, so only counts other than zero appear beside
            // the comment button.
            if (TextUtils.isEmpty(info.count.comment) || info.count.comment.equals("0")) {
                viewHolder.commentCountView.setText("");
            } else {
                viewHolder.commentCountView.setText(info.count.comment);
            }

            // The bind of the row whose vid matches highlightVid returns here, so its WebView is
            // not reloaded. highlightVid is cleared when that row binds.
            if (!TextUtils.isEmpty(highlightVid) && info.vid.equals(highlightVid)) {
                viewHolder.commentCountView.setText(info.count.comment);
                highlightVid = null;
                return;
            }

            WebView webView = viewHolder.webView;
            webViews.put(position, webView);
            FrameLayout videoItem = viewHolder.webContainer;
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) videoItem.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(activity);
            // Height is two thirds of the screen width with integer division: 1080 gives 1080 / 3
            // * 2 = 720, and 1081 also gives 360 * 2 = 720.
            int height = width / 3 * 2;
            params.width = width;
            params.height = height;
            videoItem.setLayoutParams(params);

            // Settings and both clients are applied again on every bind, so a recycled WebView
            // gets clients tied to this holder's progress views and container.
            configureWebView(webView, videoItem, viewHolder.progressBar, viewHolder.playerArea);
            // The size is appended with '&', so videos_url is used as if it already carries a
            // query string; on a 1080-wide screen the tail is "&width=1080&height=720".
            String url = info.videos_url + "&width=" + width + "&height=" + height;
            webView.loadUrl(url);
        }
    }

    /**
     * count.comment must hold a decimal integer or be empty; "4" becomes "5". Setting highlightVid first makes
     * the rebind refresh only the count.
     */
    public void onCommentAdded(String vid, int position) {
        highlightVid = vid;
        String comment = items.get(position).count.comment;
        // An empty count becomes "1"; a value that is not a decimal integer makes parseInt throw,
        // and position must index an existing item.
        items.get(position).count.comment = "" + ((TextUtils.isEmpty(comment) ? 0 : Integer.parseInt(comment)) + 1);
        // Only this row is rebound, and since highlightVid now matches its vid, that bind takes
        // the early return.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; items must not be null here.
        return items.size() + 1;
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ProgressBar progressBar;
        public WebView webView;
        public FrameLayout webContainer;
        public View playerArea;
        public TextView titleView, commentButton, commentCountView;
        public RelativeLayout priceOverlay;

        public VideoViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            webView = (WebView) itemView.findViewById(R.id.main_webview);
            webContainer = (FrameLayout) itemView.findViewById(R.id.framelayout);
            playerArea = itemView.findViewById(R.id.relative_player);
            LinearLayout videoArea = (LinearLayout) itemView.findViewById(R.id.ll_video_area);
            ImageView shareView = (ImageView) itemView.findViewById(R.id.iv_share);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            commentButton = (TextView) itemView.findViewById(R.id.tv_comment);
            priceOverlay = (RelativeLayout) itemView.findViewById(R.id.rl_price_overlay);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);

            videoArea.setOnClickListener(this);
            shareView.setOnClickListener(this);
            commentButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Each registered view has its own case; a click from any other id is ignored.
            switch (view.getId()) {
                case R.id.tv_comment:
                    if (listener != null) {
                        listener.onCommentClick(view, getPosition());
                    }
                    break;
                case R.id.iv_share:
                    if (listener != null) {
                        listener.onShareClick(view, getPosition());
                    }
                    break;
                case R.id.ll_video_area:
                    if (listener != null) {
                        listener.onVideoClick(view, getPosition());
                    }
                    break;

            }
        }
    }


    // 全屏播放时显示的视图
    public View fullscreenView = null;

    /**
     * 视频播放退出
     */
    public void exitFullscreen() {
        // Undoes enterFullscreen: FLAG_FULLSCREEN is masked out of the window attributes,
        // FLAG_LAYOUT_NO_LIMITS is cleared as well, and the orientation is forced back to
        // portrait.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // 清除设置的标志
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 切换成竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 进入全屏
     */
    public final void enterFullscreen() {

        // 设置屏幕属性让全屏
        activity.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only FLAG_FULLSCREEN is set here, and landscape is requested at once rather than left to
        // the sensor.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public final void showProgress(ProgressBar progressBar, View progressView, boolean show,
            int progress) {
        // The views show only while loading is still below 100; at 100, or when show is false, the
        // bar becomes INVISIBLE and keeps its space while the overlay view becomes GONE. The
        // progress value is stored in either case.
        if (show && progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.GONE);
        }
        progressBar.setProgress(progress);
    }

    public final void configureWebView(WebView webView, FrameLayout parent,
            ProgressBar progressBar, View progressView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Images stay blocked until VideoChromeClient.onProgressChanged sees 100 and lifts the
        // block, so a page's images load only after the rest of it.
        settings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setupWebViewClient(webView, progressBar, progressView);

        webView.setWebChromeClient(
                new VideoChromeClient(webView, parent, progressBar, progressView));
    }

    public final void setupWebViewClient(WebView webView, ProgressBar progressBar,
            View progressView) {
        // Page completion and a load error end in the same hidden state, so the progress overlay
        // does not stay up after a failed load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgress(progressBar, progressView, false, 100);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);
                showProgress(progressBar, progressView, false, 100);
            }
        });
    }


    /**
     * 播放时可能需要横屏:
     * onShowCustomView：横屏
     * onHideCustomView:竖屏
     */
    public class VideoChromeClient extends WebChromeClient {
        public WebView webView;
        public FrameLayout container;
        public ProgressBar progressBar;
        public View progressView;

        public VideoChromeClient(WebView webView, FrameLayout container,
                ProgressBar progressBar, View progressView) {
            this.webView = webView;
            this.container = container;
            this.progressBar = progressBar;
            this.progressView = progressView;
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
            LogUtils.error("点击了webview：" + url);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the overlay shows the value; at 100 the image block set in
            // configureWebView is lifted and the overlay hides.
            if (newProgress < 100) {
                showProgress(progressBar, progressView, true, newProgress);
            } else {
                view.getSettings().setBlockNetworkImage(false);
                showProgress(progressBar, progressView, false, newProgress);
            }
        }

        // 播放视频时会调用这个
        // 将网页内容空间容器移除，将这个view添加
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The WebView is detached from whatever view holds it and the page's custom view is
            // shown in the shared fullscreen container; fullscreenView records that a custom view
            // is up.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            fullscreenContainer.addView(view);
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenView = view;
            enterFullscreen();
        }

        // 退出播放时调用
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // With no recorded custom view there is nothing to restore, so a hide without a prior
            // show changes nothing.
            if (fullscreenView == null)
                return;
            fullscreenContainer.removeAllViews();
            // The WebView goes back into the row container given at configuration time, then the
            // fullscreen container is hidden and the window returns to portrait.
            container.addView(webView);
            fullscreenContainer.setVisibility(View.GONE);
            fullscreenView = null;
            exitFullscreen();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            // Alerts become a toast instead of a dialog; confirming the result and returning true
            // tells the WebView the alert is handled, so the page's script goes on.
            ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), message);
            result.confirm();
            return true;
        }
    }

    public interface VideoActionListener {
        void onShareClick(View view, int pos);

        void onVideoClick(View view, int pos);

        void onCommentClick(View view, int pos);
    }
}

/*
 * Shows one tab of a lesson detail screen: a paged RecyclerView of section lessons with
 * pull-to-refresh, endless scrolling, an empty/retry panel and a loading footer. Arguments from
 * newInstance fill tabIndex, lessonId and lessonArgs, whose isBought and isOpenLock decide whether
 * a tap plays a video or opens payment. loadData calls presenter.loadSections on a background task
 * with the current page. The presenter answers through showSectionLesson or showSectionError,
 * which clear refreshing; showSectionLesson also advances page while fewer lessons are loaded than
 * the server total. Several methods cast activity to LessonDetailActivity, so the fragment must be
 * hosted by one.
 */
package app.student.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.LessonArgs;
import com.renvenia.model.entity.SectionLessonEntity;
import com.renvenia.model.entity.VideoPlayInfo;
import com.renvenia.student.activity.LessonDetailActivity;
import com.renvenia.student.activity.PayLessonActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewPlayerActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.mobile.auth.R;

import app.api.CourseApi;
import app.api.AccountHelper;
import app.base.BaseActivity;
import app.base.BaseLazyFragment;
import app.chat.scroll.EndlessScrollListener;
import app.contract.SectionLessonView;
import app.net.ResultCallback2;
import app.presenter.SectionLessonPresenter;
import app.ui.adapter.SectionLessonAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 课时列表
 */
public class LessonListFragment2 extends BaseLazyFragment<SectionLessonPresenter> implements SectionLessonView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

	public RecyclerView recyclerView;
	public SectionLessonAdapter adapter;
	public LinearLayout retryLayout;
	public TextView emptyText;
	public ImageView emptyImage;
	public BaseHeaderView headerView;
	public BaseFooterView footerView;
	public TextView footerText;


	public View loadingFooterView;
	public ProgressBar progressBar;
	public TextView statusText;
	public String currentVid;
	public LessonArgs lessonArgs;
	public int tabIndex;
	public String lessonId;
	/**
	 * This is true from loadData until a result or error arrives, and it blocks scroll-triggered
	 * loading while set.
	 */
	public boolean refreshing;
	/**
	 * This is true while the last response left more lessons to fetch.
	 */
	public boolean loadingMore;
	public boolean isBought;
	public boolean isOpenLock;
	/**
	 * This is the 1-based page requested next. It is reset to 1 on "load_all" and incremented
	 * after each page that leaves more to load.
	 */
	public int page = 1;

	/**
	 * The keys "which", "id" and "info" must match the ones read in onCreate.
	 */
	public static LessonListFragment2 newInstance(int which, String id, LessonArgs lessonArgs) {
		LessonListFragment2 lessonListFragment = new LessonListFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		bundle.putString("id", id);
		bundle.putParcelable("info", lessonArgs);
		lessonListFragment.setArguments(bundle);
		return lessonListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		// Each argument is optional; a missing key leaves the field at its default.
		if (arg != null && arg.containsKey("which")) {
			tabIndex = arg.getInt("which");
		}

		if (arg != null && arg.containsKey("id")) {
			lessonId = arg.getString("id");
		}

		if (arg != null && arg.containsKey("info")) {
			lessonArgs = arg.getParcelable("info");
		}

		// The lock flags come from the arguments here, and setLockState can change them later.
		if(lessonArgs != null) {
			isBought = lessonArgs.isBought;
			isOpenLock = lessonArgs.isOpenLock;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.lesson_detail_item_view, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		setupRecyclerView();
		headerView.startRefresh();
	}

	public final void bindViews(View view) {
		// The footer must exist before setupRecyclerView hands it to the adapter.
		createLoadingFooter();
		bindEmptyViews(view);
		headerView = view.findViewById(R.id.pull_refresh_header_view);
		headerView.setOnRefreshListener(this);
		footerView = view.findViewById(R.id.pull_load_more_layout);
		footerText = footerView.findViewById(R.id.text);
		footerView.setOnLoadListener(this);
		recyclerView =view.findViewById(R.id.recycler_view);
		// Earlier listeners are cleared so that rebinding on a reused rootView does not stack
		// scroll listeners.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onShow() {

			}

			@Override
			public void onHide() {

			}

			@Override
			public void onLoadMore() {
				// More is loaded only when the last page left more to fetch and no request is in
				// flight.
				if (loadingMore && !refreshing) {
					loadMore();
				}
			}
		});


	}

	public final void loadMore() {
		// When offline, the footer shows the failure text and loadingMore is left unchanged, so a
		// later scroll retries.
		if(!AppUtils.isNetworkAvailable()) {
			progressBar.setVisibility(View.GONE);
			statusText.setText("妈耶，加载失败~");
			return;
		}

		loadingMore = true;
		loadData("load_more");
	}

	public void scrollToTop() {
		recyclerView.scrollToPosition(0);
		((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
	}

	/**
	 * "load_all" resets page to 1 with no delay. Any other action sleeps 500 ms on the background
	 * thread and then loads the current page.
	 */
	public void loadData(String actionType) {
		if (!AppUtils.isNetworkAvailable()) {
			ToastUtils.showToast(activity, R.string.load_fail);
			headerView.stopRefresh();
			return;
		}
		// Both early exits stop the header so its refresh spinner does not keep running.
		if (lessonArgs == null || TextUtils.isEmpty(lessonArgs.bookId)) {
			ToastUtils.showToast(activity, R.string.lesson_empty);
			headerView.stopRefresh();
			return;
		}

		refreshing = true;
		// page is read and written on this background thread, and presenter.loadSections is called
		// from it.
		BackgroundTasks.runInBackground(() -> {
			String type = actionType;
			if (!type.equals("load_all")) {
				SystemClock.sleep(500);
			} else {
				page = 1;
			}

			presenter.loadSections(lessonArgs.bookId, lessonId, page);
		});
	}

	public final void createLoadingFooter() {
		loadingFooterView = LayoutInflater.from(activity).inflate(R.layout.list_footer_view, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		loadingFooterView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

		progressBar = loadingFooterView.findViewById(R.id.progress_bar);
		statusText = loadingFooterView.findViewById(R.id.progress_text);

		progressBar.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
	}

	public final void setupRecyclerView() {
		// Hint for performance optimization
		recyclerView.setHasFixedSize(true);
		// Create and set layout manager
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Set item animator
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// Set adapter
		adapter = new SectionLessonAdapter(activity, loadingFooterView);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
	}

	/**
	 * The tap checks double click, network and arguments first. A bought course plays the lesson
	 * unless lock mode is on and the lesson's lock is "1". An unbought course first requires a
	 * bound phone number and then opens the payment screen.
	 */
	public SectionLessonAdapter.OnItemClickListener itemClickListener = (view, position) -> {
		if (!AppUtils.isNotDoubleClick()) {
			return;
		}
		if (!AppUtils.isNetworkAvailable()) {
			ToastUtils.showToast(getContext(), R.string.no_network);
			return;
		}
		if (lessonArgs == null) {
			return;
		}
		SectionLessonEntity.LessonEntity lesson = adapter.getLesson(position);
		if (isBought) {
				if (isOpenLock && lesson.lock.equals("1")) {
					showToast("暂时还未解锁，请等待！");
				} else {
					playVideo(lesson.vid);
				}
		} else {
			if(!AccountHelper.getInstance().hasMobile()) {
				DialogBindPhoneActivity.startDialog(activity);
				return;
			}
			PayLessonActivity.start(activity,
					lessonArgs.bookId,
					lessonArgs.title,
					lessonArgs.desc,
					lessonArgs.versionName,
					lessonArgs.total,
					lessonArgs.price
			);
		}
	};

	public final void playVideo(String vid) {
		// currentVid is kept so that showSectionEmpty can hand it to the activity.
		currentVid = vid;
		// onError and onFailure post their toasts to the UI thread, but onSuccess starts the
		// player directly from the callback.
		CourseApi.getVideoPathNew(vid, new ResultCallback2() {
			@Override
			public void onError(final String msg) {
				activity.runOnUiThread(() -> showToast("获取视频播放信息失败 ："+ msg));
			}

			@Override
			public void onSuccess(final Object obj) {
				final VideoPlayInfo videoPlayInfo = (VideoPlayInfo) obj;
				if(videoPlayInfo == null) {
					return;
				}
				// Type "h5" opens the web player; any other type, null included, opens the native
				// player.
				if("h5".equals(videoPlayInfo.type)) {
					WebViewPlayerActivity.start(activity, videoPlayInfo.url);
				} else {
					VideoPlayerActivity.start(activity, videoPlayInfo.url, videoPlayInfo.title, videoPlayInfo.cover);
				}
				// After launch, the presenter is told which vid was opened for this book and
				// lesson.
				presenter.updateSection(lessonArgs.bookId, lessonId, vid);
			}
			@Override
			public void onFailure() {
				activity.runOnUiThread(() -> showToast("获取视频播放信息失败"));
			}
		});
	}



	public final void bindEmptyViews(View view) {
		retryLayout = view.findViewById(R.id.empty_retry_layout);
		emptyImage = view.findViewById(R.id.empty_icon);
		emptyText = view.findViewById(R.id.empty_tip);

		// Retry calls the presenter directly with the current page, without setting refreshing and
		// without a delay.
		retryLayout.setOnClickListener(v -> {
			if (!AppUtils.isNetworkAvailable()) {
				ToastUtils.showToast(activity, R.string.no_network);
				showEmptyState(true, getResources().getString(R.string.tip_empty_network), R.drawable.icon_no_network);
				return;
			}
			if (lessonArgs == null || TextUtils.isEmpty(lessonArgs.bookId)) {
				ToastUtils.showToast(activity, R.string.lesson_empty);
				return;
			}

			presenter.loadSections(lessonArgs.bookId, lessonId, page);
		});
	}

	/**
	 * true swaps the list for the panel with the given tip and image; false restores the list and
	 * leaves the tip and image unchanged.
	 */
	public final void showEmptyState(boolean show, String tip, int resId) {
		if (show) {
			retryLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			emptyText.setText(tip);
			emptyImage.setImageResource(resId);
		} else {
			retryLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public SectionLessonPresenter createPresenter() {
		return new SectionLessonPresenter(this);
	}

	@Override
	public void showToast(String message) {
		activity.showToast(message);
	}

	public void scrollToPosition(int index) {
		// 第一条数据不滚动
		if(index < 1) {
			return;
		}
		// These are the adapter positions of the first and last attached children.
		int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
		int lastPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
		// A target above the screen or below it uses smoothScrollToPosition. A visible target
		// scrolls by its child's top so it lines up at the top. For example, first=3 and index=5
		// scrolls by the top of child 2.
		if (index < firstPosition) {
			recyclerView.smoothScrollToPosition(index);
		} else if (index <= lastPosition) {
			int movePosition = index - firstPosition;
			if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
				int top = recyclerView.getChildAt(movePosition).getTop();
				recyclerView.smoothScrollBy(0, top);
			}
		} else {
			recyclerView.smoothScrollToPosition(index);
		}
	}

	@Override
	public void showSectionTitle(String title) {

	}

	@Override
	public void showSectionLesson(SectionLessonEntity entity) {
		if (headerView != null) {
			headerView.stopRefresh();
		}
		refreshing = false;
		// With an empty result, the empty panel is shown only if nothing is loaded yet; otherwise
		// the footer is set to its end state.
		if (entity == null || entity.list == null || entity.list.isEmpty()) {
			if (adapter.isEmpty()) {
				showEmptyState(true, "暂无内容", R.drawable.icon_no_content);
			} else {
				updateLoadingFooter(false, (ArrayList) adapter.getLessons());
			}
			return;
		}
		adapter.setUnlockedOnly(isOpenLock);
		adapter.setLockEnabled(isBought);
		showEmptyState(false, "", 0);

		// Page 1 replaces the list and later pages append to it; only a selected position above 1
		// scrolls.
		if (page == 1) {
			adapter.setLessons(entity.list);
			if(adapter.getSelectedPosition() > 1) {
				scrollToPosition(adapter.getSelectedPosition());
			}
		} else {
			adapter.appendLessons(entity.list);
		}

		adapter.setSelectedVid(((LessonDetailActivity) activity).currentVideoId);

		// 课程总数大于当前一页总
		if (adapter.getLessons().size() < entity.page.total) {
			page += 1;
			loadingMore = true;
			updateLoadingFooter(true, entity.list);
		} else {
			loadingMore = false;
			updateLoadingFooter(false, entity.list);
		}
	}

	@Override
	public void showSectionError(String error) {
		showToast(error);

		refreshing = false;
		// On error, lessons that are already loaded stay on screen; the panel appears only when
		// the list is empty.
		if (adapter.getLessons().isEmpty()) {
			showEmptyState(true, error, R.drawable.icon_no_content);
		}
		if (headerView != null) {
			headerView.stopRefresh();
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void showSectionEmpty() {
		// needResult is set before the activity switches tab with this fragment's index and last
		// played vid.
		BaseActivity activityBase = activity;
		((LessonDetailActivity) activityBase).needResult = true;
		((LessonDetailActivity) activityBase).switchTab(tabIndex, currentVid);

		adapter.setSelectedVid(currentVid);
	}

	@Override
	public void hideLoading() {
		activity.dismissProgressDialog();
	}

	public final void updateLoadingFooter(boolean hasMore, ArrayList<SectionLessonEntity.LessonEntity> entities) {
		// The footer shows only when the page had more than 8 entries. If hasMore is true with 8
		// or fewer entries, the progress bar shows but statusText stays hidden.
		if (entities.size() > 8) {
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
		}

		if (hasMore) {
			progressBar.setVisibility(View.VISIBLE);
			statusText.setText("努力加载中...");
		} else {
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);

			footerText.setText("人家也是有底线的~");
		}
	}

	@Override
	public void onLoadMore(BaseFooterView footerView) {
		// The pull-up footer loads nothing and just stops after 100 ms; paging comes from the
		// scroll listener instead.
		footerView.postDelayed(footerView::stopLoad, 100);
	}

	@Override
	public void onRefresh(BaseHeaderView headerView) {
		// When offline, existing lessons are kept; the network panel appears only when the list is
		// empty.
		if (!AppUtils.isNetworkAvailable()) {
			if(this.headerView != null) {
				this.headerView.stopRefresh();
			}
			// 没有网络保留原有的数据，只弹出提示
			if(adapter.getLessons().isEmpty()) {
				showEmptyState(true, getResources().getString(R.string.tip_empty_network), R.drawable.icon_no_network);
			}
			ToastUtils.showToast(activity, R.string.no_network);
			return;
		}

		// After a 600 ms delay, page 1 is reloaded.
		headerView.postDelayed(() -> {
			loadData("load_all");
		}, 600);
	}

	public void setLockState(boolean isBought, boolean isOpenLock) {
		this.isBought = isBought;
		this.isOpenLock = isOpenLock;
		adapter.setUnlockedOnly(isOpenLock);
		adapter.setLockEnabled(isBought);
		adapter.setSelectedVid(((LessonDetailActivity) activity).currentVideoId);
		// Only a non-empty adapter is redrawn with the new lock state.
		if(!adapter.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
	}
}

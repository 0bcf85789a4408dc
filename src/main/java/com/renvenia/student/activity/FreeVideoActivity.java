/*
 * Shows a free-lesson screen: a video list, one player, and four title/description highlight
 * pairs. onCreate binds views, builds the list, then asks the presenter for the free video list
 * when the network is up. showFreeVideoList fills the shared videos list and requests play info
 * for the first entry. A row tap, or that first request, ends in showVideoPlay, which resets the
 * player for the new URL. autoPlay and selectedIndex carry the tap's intent into showVideoPlay, so
 * the first video loads without starting, while a tapped one starts at once.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;
import com.renvenia.unit.videoplayer.JzvdStdCustomFreeSingle;

import app.base.BaseMvpActivity;
import app.contract.VideoPlayView;
import app.presenter.VideoPresenter;
import app.ui.adapter.VideoAdapter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 0元学
 */

public class FreeVideoActivity extends BaseMvpActivity<VideoPresenter> implements VideoPlayView {
    public RecyclerView recyclerView;
    public JzvdStdCustomFreeSingle videoPlayer;
    public VideoAdapter listAdapter;
    public TextView title0View, title1View, title2View, title3View;
    public TextView desc0View, desc1View, desc2View, desc3View;
    public RequestOptions glideOptions;

    public boolean autoPlay = false;
    public int selectedIndex = 0;
    public ArrayList<VideoFreeListInfo.Video> videos = new ArrayList<>();

    /**
     * With no network, only a toast is shown and nothing is requested, so the list stays empty
     * until the screen is opened again.
     */
    public final void requestVideoList() {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, 2131558491);
            return;
        }
        presenter.loadFreeVideoList();
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        //设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        listAdapter = new VideoAdapter(activity, null);
        recyclerView.setAdapter(listAdapter);
        // itemClickListener is a field initializer, so it is already assigned when onCreate
        // reaches this point, even though it is declared below.
        listAdapter.setListener(itemClickListener);
    }

    /**
     * Ignores rapid repeat taps and offline taps. Otherwise it records the tapped position before
     * the request, so showVideoPlay marks that row and starts playback. autoPlay is never set back
     * to false, so any later load also starts by itself.
     */
    public VideoAdapter.VideoListener itemClickListener = (position) -> {
        if (!AppUtils.isNotDoubleClick()) return;
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, 2131558491);
            return;
        }
        autoPlay = true;
        selectedIndex = position;
        VideoFreeListInfo.Video video = videos.get(position);
        presenter.loadVideoPlay(video.vid);
    };


    public final void bindViews() {
        recyclerView = (RecyclerView) findViewById(2131231363);
        videoPlayer = (JzvdStdCustomFreeSingle) findViewById(2131231872);
        title0View = (TextView) findViewById(2131231830);
        title1View = (TextView) findViewById(2131231832);
        title2View = (TextView) findViewById(2131231831);
        title3View = (TextView) findViewById(2131231829);
        desc0View = (TextView) findViewById(2131231625);
        desc1View = (TextView) findViewById(2131231627);
        desc2View = (TextView) findViewById(2131231626);
        desc3View = (TextView) findViewById(2131231624);
    }

    /**
     * Binds nothing unless there are at least four items; any items past the fourth are ignored.
     * Each description's literal backslash-n pairs become real line breaks, so text such as "A\nB"
     * sent as characters shows as two lines.
     */
    public final void bindHighlights(ArrayList<VideoFreeListInfo.Item> itemList) {
        if (itemList == null || itemList.size() < 4) return;
        VideoFreeListInfo.Item item0 = itemList.get(0);
        title0View.setText(item0.title);
        desc0View.setText(item0.desc.replace("\\n", "\n"));
        VideoFreeListInfo.Item item1 = itemList.get(1);
        title1View.setText(item1.title);
        desc1View.setText(item1.desc.replace("\\n", "\n"));
        VideoFreeListInfo.Item item2 = itemList.get(2);
        title2View.setText(item2.title);
        desc2View.setText(item2.desc.replace("\\n", "\n"));
        VideoFreeListInfo.Item item3 = itemList.get(3);
        title3View.setText(item3.title);
        desc3View.setText(item3.desc.replace("\\n", "\n"));
    }

    public final void showCrowdList(ArrayList<VideoFreeListInfo.Crowd> crowdList) {
        // 此页面不显示人群列表
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed whenever Jzvd.backPress() returns true, and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427381);
        setTextViewText(2131231827, "0元学");
        bindBackButton(2131231015);
        // Set before bindViews and the first play request, so it is in place before any player is
        // set up.
        Jzvd.setVideoImageDisplayType(1);
        bindViews();
        initRecyclerView();
        requestVideoList();
        glideOptions = new RequestOptions().skipMemoryCache(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every player whenever the screen leaves the foreground, so audio does
        // not continue in the background.
        Jzvd.releaseAllVideos();
    }


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FreeVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public VideoPresenter createPresenter() {
        return new VideoPresenter(this);
    }

    @Override
    public void showFreeVideoList(VideoFreeListInfo info) {
        // The list is cleared and refilled in place, because the adapter is handed this same list
        // instance.
        videos.clear();
        videos.addAll(info.video);
        listAdapter.setVideos(videos);
        // videos is never null here, since it is a field initialized at construction, so only
        // emptiness matters. An empty response requests no play info and leaves the player
        // untouched.
        if (videos != null && videos.size() > 0) {
            VideoFreeListInfo.Video video = videos.get(0);
            presenter.loadVideoPlay(video.vid);
        }
        bindHighlights(info.itemList);
        showCrowdList(info.crowdList);
    }

    @Override
    public void showVideoPlay(VideoPlayInfo info) {
        // Releases any video already playing before the player is set up with the new URL, so two
        // streams never overlap.
        Jzvd.releaseAllVideos();
        listAdapter.setSelectedIndex(selectedIndex);
        videoPlayer.setUp(info.url, info.title, 0);
        videoPlayer.updateStartImage();
        Glide.with(videoPlayer.getContext())
                .load(info.cover)
                .apply(glideOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Applies CENTER_CROP only once a cover has loaded. Both callbacks return
                        // false, so Glide still sets the drawable, or handles the failure, as
                        // usual.
                        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(videoPlayer.thumbImageView);
        if (autoPlay) {
            // Simulates the user pressing start. This happens only after a row tap, never for the
            // first video loaded by showFreeVideoList.
            videoPlayer.startButton.performClick();
        }
    }
}

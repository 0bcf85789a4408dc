/*
 * RecyclerView that shows video SurfaceViews keyed by uid. It creates a VideoGridAdapter on first
 * use and reuses it afterwards. bindVideoViews is the main entry: it creates or refreshes the
 * adapter, attaches it, and chooses a layout manager from the number of streams. The item listener
 * is passed to the adapter only when the adapter is constructed, so setItemEventHandler must be
 * called before the first bind.
 */
package com.renvenia.unit.openlive.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.live.engine.VideoItemHolder;
import openlive.gesture.ItemActionListener;
import openlive.gesture.VideoGridAdapter;

import java.util.HashMap;

public class GridVideoViewContainer extends RecyclerView {
    public VideoGridAdapter adapter;

    public ItemActionListener itemEventHandler;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 使用当前视频的数据初始化适配器
     *
     * @param uid UID
     * @param list 显示视频流的View集合
     * @return true ,初始化成功, false,初始化过
     */
    public final boolean initAdapter(int uid, HashMap<Integer, SurfaceView> list) {
        // The adapter is created only once. A false return tells bindVideoViews to update the
        // existing adapter instead.
        if (adapter == null) {
            adapter = new VideoGridAdapter(getContext(), uid, list, itemEventHandler);
            adapter.initialize(true);
            return true;
        }
        return false;
    }

    /**
     * Requires a prior initAdapter or bindVideoViews call, because adapter is dereferenced without
     * a null check.
     */
    public VideoItemHolder getItemHolder(int uid) {
        return adapter.findHolder(uid);
    }

    /**
     * 绑定适配器并设置LayoutManager
     *
     * @param uid
     * @param list
     */
    public void bindVideoViews(Context context, int uid, HashMap<Integer, SurfaceView> list) {
        // Step 1
        // ensure adapter & holder
        if (!initAdapter(uid, list)) {
            // Step 2
            // bind new
            adapter.setLocalUid(uid);
            // Step 3
            // 刷新当前list
            adapter.updateViews(list, true);
        }
        // Step 4
        // DataBinding with recyclerView
        setAdapter(adapter);
        // Step 5
        // recyclerView's LayoutManager
        int statesCount = list.size();
        // One or two streams get a single vertical column, and three or four get a two-column
        // grid. For example, 3 streams give two columns. More than 4 leaves the current layout
        // manager as it is, or none on a first bind.
        if (statesCount <= 2) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        } else if (statesCount > 2 && statesCount <= 4) {
            setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        }
        //Step 6
        adapter.refresh();
    }

    public void updateItems(HashMap<Integer, VideoItemHolder> list) {
        VideoGridAdapter p = adapter;
        // Does nothing until an adapter exists.
        if (p != null) {
            p.updateHolders(list);
        }
    }

    public void setItemEventHandler(ItemActionListener listener) {
        // Only stores the listener. An adapter that already exists keeps the handler it was built
        // with.
        itemEventHandler = listener;
    }
}

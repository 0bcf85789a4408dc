/*
 * holders is the list the grid shows, one VideoItemHolder per uid in views, with the local uid at
 * index 0; views maps each uid to the SurfaceView put into its tile. initialize and updateViews
 * change holders without notifying the RecyclerView, so the grid shows the change only after
 * refresh. updateHolders notifies just the rows it replaces. The tile height depends on the item
 * count at the time the holder is created.
 */
package openlive.gesture;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.live.engine.VideoItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tile per video view of the live room, this user's own first. A double tap on a tile reports
 * it to the item listener with the tile's VideoItemHolder.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<SelectableViewHolder> {
    public final Context context;
    public final ItemActionListener listener;
    /**
     * Read only when holders are rebuilt, so setLocalUid alone does not move any tile.
     */
    public int localUid;
    public HashMap<Integer, SurfaceView> views;
    public final List<VideoItemHolder> holders = new ArrayList<>();

    public VideoGridAdapter(Context context, int localUid, HashMap<Integer, SurfaceView> views, ItemActionListener listener) {
        this.context = context;
        this.localUid = localUid;
        this.views = views;
        this.listener = listener;
    }

    public void initialize(boolean force) {
        updateViews(views, force);
    }

    public void setLocalUid(int uid) {
        localUid = uid;
    }

    /**
     * Makes the tiles match the views. Without force, nothing changes while the same uids are
     * shown. A uid already shown keeps its holder.
     */
    public void updateViews(HashMap<Integer, SurfaceView> views, boolean force) {
        this.views = views;
        // With equal counts and every shown uid present in the new map, the set of uids is
        // unchanged, so the list is left as it is.
        if (!force && holders.size() == views.size()) {
            boolean same = true;
            for (VideoItemHolder holder : holders) {
                same &= views.containsKey(holder.uid);
            }
            if (same) {
                return;
            }
        }
        // Holders by uid, so a uid that stays keeps its holder object and the stats already in it.
        Map<Integer, VideoItemHolder> old = new HashMap<>();
        for (VideoItemHolder holder : holders) {
            old.put(holder.uid, holder);
        }
        holders.clear();
        // The other tiles follow the map's key order; only the local uid's tile is moved to the
        // front.
        for (Integer uid : views.keySet()) {
            VideoItemHolder holder = old.get(uid);
            if (holder == null) {
                holder = new VideoItemHolder();
                holder.uid = uid;
            }
            // uid is an Integer and localUid an int, so == unboxes and compares by value.
            if (uid == localUid) {
                holders.add(0, holder);
            } else {
                holders.add(holder);
            }
        }
    }

    /** The holder of the tile at this position. */
    public VideoItemHolder findHolder(int position) {
        return holders.get(position);
    }

    /** Takes the latest stats, keyed by uid, into the tiles showing those uids. */
    public void updateHolders(HashMap<Integer, VideoItemHolder> stats) {
        for (int i = 0; i < holders.size(); i++) {
            VideoItemHolder holder = stats.get(holders.get(i).uid);
            // The stats object itself takes the tile's place and its uid; when it is already the
            // tile's holder, the row is not notified again.
            if (holder != null && holder != holders.get(i)) {
                holder.uid = holders.get(i).uid;
                holders.set(i, holder);
                notifyItemChanged(i);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return holders.size();
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout tile = new FrameLayout(context);
        tile.setBackgroundColor(Color.BLACK);
        // Two columns from three tiles on; a tile is 4:3.
        int columns = getItemCount() > 2 ? 2 : 1;
        // e.g. a parent 720 px wide with three tiles: 720 / 2 * 3 / 4 = 270 px; with one or two
        // tiles, 540 px; before the parent has a width, the tile wraps its content.
        int height = parent.getWidth() > 0 ? parent.getWidth() / columns * 3 / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new SelectableViewHolder(tile);
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        final VideoItemHolder item = holders.get(position);
        FrameLayout tile = (FrameLayout) holder.itemView;
        // A SurfaceView can have only one parent: the tile is emptied, and the view is taken from
        // any earlier tile before it is added here.
        tile.removeAllViews();
        SurfaceView view = views.get(item.uid);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tile.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A reused holder may still be selected from a previous bind.
        holder.setSelected(false);
        // The listener holds the item bound here, so a double tap reports that holder until the
        // tile is bound again.
        tile.setOnTouchListener(new DoubleTapTouchListener(context) {
            @Override
            public void onDoubleTap(View view, MotionEvent e) {
                if (listener != null) {
                    listener.onItemAction(view, item);
                }
            }

            @Override
            public void onSingleTap() {
            }
        });
    }
}

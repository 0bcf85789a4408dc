/*
 * Builds a fixed set of share targets from a mode number at construction and shows each one as a
 * ShareCardView. populateShares picks which items to add and then sorts them by id. A click
 * reports the clicked item's id, not its position, to the listener, and getItemId returns the same
 * id.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ShareEntity;
import com.renvenia.unit.view.ShareCardView;

import app.resources.DrawableRes2;
import app.resources.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    /**
     * Orders entities by ascending id using subtraction.
     */
    public Comparator<ShareEntity> comparator = new Comparator<ShareEntity>() {
        @Override
        public int compare(ShareEntity shareEntity, ShareEntity shareEntity2) {
            return shareEntity.id - shareEntity2.id;
        }
    };
    public Context context;
    public OnShareItemClickListener itemClickListener;
    public List<ShareEntity> shares = new ArrayList<>();

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ShareViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ShareAdapter.this.itemClickListener != null) {
                        // The listener receives the entity id at the holder's current adapter
                        // position, so callers act on the id rather than on the row.
                        ShareAdapter.this.itemClickListener.onItemClick(ShareAdapter.this.shares.get(ShareViewHolder.this.getAdapterPosition()).id);
                    }
                }
            });
        }
    }

    public interface OnShareItemClickListener {
        void onItemClick(int i);
    }

    /**
     * The mode is applied once here; there is no method to switch modes later.
     */
    public ShareAdapter(Context context, int i) {
        this.context = context;
        populateShares(i);
    }

    /**
     * Mode 1 adds the WeChat pair and save-to-phone, 2 only the WeChat pair, 3 the WeChat pair and
     * poster, and 4 the WeChat pair and copy link; any other mode leaves the list empty. Calling
     * it again appends to the existing items without clearing them.
     */
    public final void populateShares(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        addWechatItems();
                        addCopyLinkItem();
                    }
                } else {
                    addWechatItems();
                    addPosterItem();
                }
            } else {
                addWechatItems();
            }
        } else {
            addWechatItems();
            addSaveToPhoneItem();
        }
        // After sorting, the display order depends only on each entity's id, not on the order the
        // add methods ran.
        Collections.sort(this.shares, this.comparator);
    }

    public final void addCopyLinkItem() {
        this.shares.add(new ShareEntity(17, "复制链接", DrawableRes2.icon_link_copy));
    }

    public final void addSaveToPhoneItem() {
        this.shares.add(new ShareEntity(16, "保存到手机", DrawableRes2.icon_share_save_to_phone));
    }

    public final void addPosterItem() {
        this.shares.add(new ShareEntity(15, "海报分享", DrawableRes2.icon_share_poster));
    }

    /**
     * Both WeChat items are added together, so modes 1 to 4 all start with this pair.
     */
    public final void addWechatItems() {
        ShareEntity shareEntity = new ShareEntity(12, "微信好友", DrawableRes2.icon_share_wechat);
        ShareEntity shareEntity2 = new ShareEntity(13, "朋友圈", DrawableRes2.icon_share_moments);
        this.shares.add(shareEntity);
        this.shares.add(shareEntity2);
    }

    public void setOnItemClickListener(OnShareItemClickListener onShareItemClickListener) {
        this.itemClickListener = onShareItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.shares.size();
    }

    /**
     * The item view is cast to ShareCardView, so the l_share_item layout must have one as its
     * root.
     */
    @Override
    public void onBindViewHolder(ShareViewHolder shareViewHolder, int i) {
        ((ShareCardView) shareViewHolder.itemView).setData(this.shares.get(i));
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShareViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.l_share_item, viewGroup, false));
    }

    /**
     * Reports the same id that the click listener receives.
     */
    @Override
    public long getItemId(int i) {
        return this.shares.get(i).id;
    }
}

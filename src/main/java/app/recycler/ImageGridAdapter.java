/*
 * Shows a grid of picked images with an optional trailing add button, capped by maxCount.
 * setImages copies the given list and, while it holds fewer than maxCount images, appends a blank
 * ImageItem as the add slot and sets addButtonShown. bind draws that slot with the upload icon and
 * makes it report position -1 on click, while real images report their index. getDisplayImages
 * returns the images without the add slot.
 */
package app.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.unit.view.RoundRectImageView;

import com.renvenia.imagepicker.ImagePicker;
import app.resources.DrawableRes2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import flowlayout.listener.OnTagClickListener;
import flowlayout.listener.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> implements OnTagSelectListener {
    public boolean addButtonShown;
    /**
     * Upper bound on real images; reaching it hides the add slot.
     */
    public int maxCount;
    public OnItemClickListener itemClickListener;
    public List<ImageItem> images;
    public LayoutInflater inflater;
    /**
     * Must be an Activity, since bind casts it before loading an image.
     */
    public Context context;

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnTagClickListener {
        /**
         * Value passed to the click listener: the row index, or -1 for the add slot.
         */
        public int position;
        public RoundRectImageView image;

        public ImageViewHolder(View view) {
            super(view);
            this.image = view.findViewById(ResourceIds.iv_img);
        }

        public void bind(int index) {
            // The listener is set again on every bind, which is harmless because it is the same
            // holder.
            this.itemView.setOnClickListener(this);
            ImageItem item = ImageGridAdapter.this.images.get(index);
            // the trailing "add" placeholder reports position -1
            if (ImageGridAdapter.this.addButtonShown && index == ImageGridAdapter.this.getItemCount() - 1) {
                this.image.setImageResource(DrawableRes2.icon_feedback_upfile);
                this.position = -1;
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) ImageGridAdapter.this.context, item.path, this.image, 0, 0);
                this.position = index;
            }

        }

        @Override
        public void onClick(View view) {
            if (ImageGridAdapter.this.itemClickListener != null) {
                ImageGridAdapter.this.itemClickListener.onItemClick(view, this.position);
            }

        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public List<ImageItem> getDisplayImages() {
        if (this.addButtonShown) {
            // Drops the last element, the add slot, into a new list: two images plus a slot give a
            // list of the two images.
            return new ArrayList<>(this.images.subList(0, this.images.size() - 1));
        }
        return images;
    }

    public ImageGridAdapter(Context context, List<ImageItem> list, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
        this.setImages(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImages(List<ImageItem> list) {
        // Copying means the appended slot never lands in the caller's list.
        this.images = new ArrayList<>(list);
        // append an empty item as the "add" button while below the limit
        if (this.getItemCount() < this.maxCount) {
            this.images.add(new ImageItem());
            this.addButtonShown = true;
        } else {
            this.addButtonShown = false;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this.inflater.inflate(LayoutRes.item_add_feedback_img, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }
}

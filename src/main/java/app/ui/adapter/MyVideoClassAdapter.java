/*
 * Displays a list of video courses followed by one footer row built from the view given to the
 * constructor. getItemCount reserves one slot past the data, getItemViewType marks that slot as
 * type 1, and onCreateViewHolder turns type 0 into an inflated course row and type 1 into the
 * footer. Only course rows are bound, from each entry's courseInfo. A tap anywhere on a course row
 * goes, with its adapter position, to the ItemClickListener set through setListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.MyVideoClassListInfo;
import com.renvenia.unit.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class MyVideoClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public View footerView;
    public List<MyVideoClassListInfo> items = new ArrayList<>();
    public ItemClickListener listener;

    public MyVideoClassAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits exactly one past the last item: with 3 items, positions 0 to 2 are
        // courses (type 0) and position 3 is the footer (type 1).
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    public void setItems(ArrayList<MyVideoClassListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_video_class, parent, false);
            return new ClassViewHolder(view);
        } else {
            // Every footer holder wraps the same footerView instance passed to the constructor.
            return new MyVideoClassAdapter.FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders skip binding, so items.get is only reached for positions below
        // items.size().
        if (holder instanceof ClassViewHolder) {
            MyVideoClassListInfo info = items.get(position);
            ClassViewHolder cHolder = (ClassViewHolder) holder;
            cHolder.titleView.setText(info.courseInfo.title);
            cHolder.descView.setText(info.courseInfo.desc);
            cHolder.countView.setText("共" + info.courseInfo.num + "课时");
            // An empty or null cover URL shows the placeholder image; any other value is loaded
            // into the rounded view by the shared image loader.
            if (TextUtils.isEmpty(info.courseInfo.cover)) {
                cHolder.coverView.setImageResource(R.mipmap.place_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader()
                        .displayImage(activity, info.courseInfo.cover, cHolder.coverView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields a single footer row; a null
        // list yields none.
        return items == null ? 0 : items.size() + 1;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, descView, countView;
        public RoundRectImageView coverView;
        public ClassViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            coverView = (RoundRectImageView) itemView.findViewById(R.id.iv_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The switch has only a default branch, and the row root is the only view registered,
            // so every tap on the row reaches the listener.
            switch (view.getId()) {
                default:
                    if (listener != null) {
                        listener.onItemClick(view, getPosition());
                    }
                    break;
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }
}

/*
 * Lists recommended specials, each with a teacher avatar and name, a title tagged with the
 * subject's short name and a description built from the full subject name. Row clicks and clicks
 * on the done button go to separate listener methods, both with the holder position. setSpecials
 * replaces the list and redraws. For any view type other than 0, onCreateViewHolder wraps the view
 * passed to the constructor in an EmptyViewHolder.
 */
package app.recycler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.SpecialListInfo;
import com.renvenia.unit.view.TagTextView;

import app.util.AppUtils;
import com.renvenia.imagepicker.ImagePicker;
import app.resources.DrawableRes2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Given by the caller and wrapped as it is by EmptyViewHolder, so this adapter does not
     * inflate it.
     */
    public View emptyView;
    public OnSpecialClickListener itemClickListener;
    /**
     * Starts empty so getItemCount returns 0 before setSpecials is called.
     */
    public List<SpecialListInfo> specials = new ArrayList<>();

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public class SpecialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView teacherName;
        public TextView descText;
        public TextView doneButton;
        public TagTextView titleText;

        public SpecialViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(ResourceIds.iv_icon);
            this.teacherName = (TextView) view.findViewById(ResourceIds.tv_tea_name);
            this.titleText = (TagTextView) view.findViewById(ResourceIds.tv_title);
            this.descText = (TextView) view.findViewById(ResourceIds.tv_desc);
            this.doneButton = (TextView) view.findViewById(ResourceIds.tv_done);
            // The done button has its own click handler, so taps on it reach onButtonClick and not
            // the row's onItemClick.
            this.doneButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (SpecialAdapter.this.itemClickListener != null) {
                // The two click sources are told apart by view id; with no listener set, both are
                // ignored.
                if (view.getId() == ResourceIds.tv_done) {
                    SpecialAdapter.this.itemClickListener.onButtonClick(view, getPosition());
                } else {
                    SpecialAdapter.this.itemClickListener.onItemClick(view, getPosition());
                }
            }
        }
    }

    public interface OnSpecialClickListener {
        void onButtonClick(View view, int i);

        void onItemClick(View view, int i);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public SpecialAdapter(Activity activity, View view) {
        this.activity = activity;
        this.emptyView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 inflates the special item layout, and getItemViewType returns 0 for every
        // position.
        if (i == 0) {
            return new SpecialViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_page_special_recommend, viewGroup, false));
        }
        return new EmptyViewHolder(this.emptyView);
    }

    public void setSpecials(ArrayList<SpecialListInfo> list) {
        // Stores the list by reference; getItemCount reads its size directly, so null is not
        // accepted.
        this.specials = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.specials.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SpecialViewHolder) {
            SpecialListInfo specialListInfo = this.specials.get(i);
            SpecialViewHolder specialViewHolder = (SpecialViewHolder) viewHolder;
            // The description joins a fixed label, the full subject name from AppUtils and a fixed
            // trailing text.
            specialViewHolder.descText.setText("科目:" + AppUtils.getSubjectFullName(specialListInfo.subject) + " ·  共1课时");
            String subjectShortName = AppUtils.getSubjectShortName(specialListInfo.subject);
            // The short subject name is passed as a one-element tag list, and two spaces are put
            // before the title text handed to setContentAndTag.
            ArrayList arrayList = new ArrayList();
            arrayList.add(subjectShortName);
            specialViewHolder.titleText.setContentAndTag("  " + specialListInfo.title, arrayList);
            // teacherInfo is read without a check, so each item needs a non-null teacherInfo.
            specialViewHolder.teacherName.setText(specialListInfo.teacherInfo.title);
            // An empty or null icon URL falls back to the default teacher head; otherwise the URL
            // is loaded as a circle image.
            if (TextUtils.isEmpty(specialListInfo.teacherInfo.icon)) {
                specialViewHolder.icon.setImageResource(DrawableRes2.icon_default_tea_head);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(this.activity, specialListInfo.teacherInfo.icon, specialViewHolder.icon, 0, 0);
            }
        }
    }

    public void setOnItemClickListener(OnSpecialClickListener onSpecialClickListener) {
        this.itemClickListener = onSpecialClickListener;
    }
}

/*
 * Shows a list of courses in a RecyclerView, with one footer row after the last course. The list
 * size sets the item count and the footer's position, and the footer view passed to the
 * constructor is returned for that position. Every other position is inflated as a course row and
 * filled from its CourseNewInfo. A tap anywhere on a course row goes to the ItemClickListener with
 * the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.unit.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by setCourses and read for its size when counting rows, so it must not be null.
     */
    public List<CourseNewInfo> courses = new ArrayList<>();
    public Activity activity;
    public View footerView;

    public CourseListAdapter(Activity activity, View footer) {
        this.activity = activity;
        footerView = footer;
    }

    /**
     * Keeps the given list itself and asks for every row to be bound again.
     */
    public void setCourses(ArrayList<CourseNewInfo> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last course is the footer
        if (position == courses.size()) {
            // Type 1 is the footer; an empty list leaves the footer as the only row.
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_adapter_item, parent, false);
            return new CourseViewHolder(view);
        } else {
            return new CourseFooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return courses.size() + 1;
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout container;
        public TextView countText;
        public TextView titleText;
        public TextView didLabelText;
        public TextView tvNie;
        public TextView priceText;
        public TextView versionText;
        public TextView ctimeText;
        public RoundRectImageView coverImage;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.course_container_layout);
            titleText = itemView.findViewById(R.id.course_title_text);
            didLabelText = itemView.findViewById(R.id.did_learn_text);
            countText = itemView.findViewById(R.id.course_count_text);
            priceText = itemView.findViewById(R.id.course_price_text);
            versionText = itemView.findViewById(R.id.course_version_text);
            coverImage = itemView.findViewById(R.id.course_cover_image);
            ctimeText = itemView.findViewById(R.id.course_ctime_text);
            tvNie = itemView.findViewById(R.id.course_enter_button);

            // The whole row is the click target; inner views such as tvNie get no listener here.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The switch has no cases, so every tap goes on to onItemClick.
            switch (v.getId()) {
                default:
                    break;
            }
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    public class CourseFooterViewHolder extends RecyclerView.ViewHolder {
        public CourseFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    public CourseListAdapter.ItemClickListener clickListener;

    public void setClickListener(CourseListAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseViewHolder) {
            // Leaves the holder untouched when there is no data, so the get below cannot run on an
            // empty list.
            if (courses == null || courses.size() <= 0) {
                return;
            }
            // position is below the size here, since the footer holder fails the instanceof check.
            CourseNewInfo course = courses.get(position);
            ((CourseViewHolder) holder).ctimeText.setText(course.ctime);
            // An empty version is written as "" so that a reused holder does not keep the previous
            // course's version.
            if (!TextUtils.isEmpty(course.version)) {
                ((CourseViewHolder) holder).versionText.setText(course.version);
            } else {
                ((CourseViewHolder) holder).versionText.setText("");
            }

            ((CourseViewHolder) holder).priceText.setText(activity.getResources().getString(R.string.home_course_price_hint) + course.price);
            ((CourseViewHolder) holder).countText.setText(course.countNumLabel);
            ((CourseViewHolder) holder).didLabelText.setText(course.didLabel);
            ((CourseViewHolder) holder).titleText.setText(course.title);
            // Without a cover, the fixed placeholder image is shown, which also replaces a reused
            // holder's old cover; otherwise the cover is loaded from its address.
            if (TextUtils.isEmpty(course.coverMyCourse)) {
                ((CourseViewHolder) holder).coverImage.setImageResource(R.mipmap.img_tutoring_order);
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(activity, course.coverMyCourse,
                        ((CourseViewHolder) holder).coverImage, 0, 0);
            }

        }
    }
}

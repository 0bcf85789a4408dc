/*
 * Lists sub-courses in a RecyclerView, one row per KnowledgeSubCourseListInfo, with no footer row.
 * Binding writes the title, number and description, and expands a CourseFlatListView of videos
 * only for courses with more than one video. It also picks a status label and color from the
 * audition, is_buy and price fields. A tap anywhere on a row goes to the registered
 * OnItemClickListener with the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.KnowledgeSubCourseListInfo;
import com.renvenia.student.view.CourseFlatListView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSubCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setCourses may set this to null, and getItemCount then reports zero rows.
     */
    public List<KnowledgeSubCourseListInfo> courses = new ArrayList<>();
    /**
     * The Activity supplies the resources for the status color and the price prefix string.
     */
    public Activity activity;

    // 构造方法
    public KnowledgeSubCourseAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every position uses the one item type, so onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * 设置提交的数据
     */
    public void setCourses(ArrayList<KnowledgeSubCourseListInfo> courseList) {
        // The caller's list is kept by reference; notifyDataSetChanged rebinds every visible row.
        this.courses = courseList;
        notifyDataSetChanged();
    }
    /**
     * 创建一个 ViewHolder，相当于 ListView 中 getView 方法时创建 View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_course_list_sub, parent, false);
        CourseViewHolder holder = new CourseViewHolder(itemView);
        return holder;

    }

    @Override
    public int getItemCount() {
        // With no footer, the row count is exactly the list size, or 0 for a null list.
        return courses == null ? 0 : courses.size();
    }

    /**
     * 修改布局文件中控件的文本，相当于 ListView 中 getView 方法内的修改 View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseViewHolder) {
            // The nested video list appears only with two or more videos. Example: a course with
            // one video, or none, hides the container, and its single entry is not listed again.
            // Both branches set visibility, so reused rows do not keep another course's videos.
            if (courses.get(position).videos != null && courses.get(position).videos.size() > 1) {
                ((CourseViewHolder) holder).videoList.setCourseInfo(courses.get(position));
                ((CourseViewHolder) holder).getVideoContainer().setVisibility(View.VISIBLE);
            } else {
                ((CourseViewHolder) holder).getVideoContainer().setVisibility(View.GONE);
            }


            KnowledgeSubCourseListInfo courseInfo = courses.get(position);

            String courseName = courseInfo.title;
            // An empty title clears the TextView's current text.
            ((CourseViewHolder) holder).getTitle().setText(TextUtils.isEmpty(courseName) ? "" : courseName);

            ((CourseViewHolder) holder).getNumber().setText(courseInfo.number);
            ((CourseViewHolder) holder).getDesc().setText(courseInfo.desc);
            // The description is hidden when null or empty, so the row has no blank line in its
            // place.
            if (TextUtils.isEmpty(courseInfo.desc)) {
                ((CourseViewHolder) holder).getDesc().setVisibility(View.GONE);
            } else {
                ((CourseViewHolder) holder).getDesc().setVisibility(View.VISIBLE);
            }

            // audition is checked first and wins over is_buy. Example: audition "1" with is_buy
            // "1" shows the free-trial label. With neither equal to "1", the row shows the
            // now_price string followed by price, in the red color. equalsIgnoreCase is called on
            // audition and, when reached, on is_buy, so those fields must be non-null.
            if (courseInfo.audition.equalsIgnoreCase("1")) {
                ((CourseViewHolder) holder).getStatus().setText("免费试听");
                ((CourseViewHolder) holder).getStatus().setTextColor(activity.getResources().getColor(R.color.color_browser));

            } else if (courseInfo.is_buy.equalsIgnoreCase("1")) {
                ((CourseViewHolder) holder).getStatus().setText("开始学习");
                ((CourseViewHolder) holder).getStatus().setTextColor(activity.getResources().getColor(R.color.color_browser));
            } else {
                ((CourseViewHolder) holder).getStatus().setText( activity.getResources().getString(R.string.now_price) + courseInfo.price);
                ((CourseViewHolder) holder).getStatus().setTextColor(activity.getResources().getColor(R.color.btn_circle_red));

            }
        }
    }

    /**
     * This is the only view type this adapter reports.
     */
    private final static int TYPE_ITEM = 0;

    /**
     * Caches the course row's views and listens for taps on the whole row.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView number;
        public TextView desc;
        public TextView status;

        public CourseFlatListView videoList;
        public LinearLayout videoContainer;

        public CourseViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.course_title);
            number = (TextView)itemView.findViewById(R.id.course_number);
            desc = (TextView) itemView.findViewById(R.id.sub_course_desc);
            status = (TextView) itemView.findViewById(R.id.sub_course_status);
            // The nested video list and the container that onBindViewHolder shows or hides are
            // looked up separately.
            videoList = (CourseFlatListView)itemView.findViewById(R.id.course_video_listview);
            videoContainer = (LinearLayout) itemView.findViewById(R.id.video_container);

            // The row's root view is the click target that onClick receives.
            itemView.setOnClickListener(this);

            ImageView coverImg = itemView.findViewById(R.id.course_cover);
            TextView desc = itemView.findViewById(R.id.course_desc);
        }

        public CourseFlatListView getVideoList() {
            return videoList;
        }

        /**
         * onBindViewHolder toggles this container rather than the video list inside it.
         */
        public LinearLayout getVideoContainer() {
            return videoContainer;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getNumber() {
            return number;
        }

        public TextView getStatus() {
            return status;
        }

        public TextView getDesc() {
            return desc;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }

            // Every tap reaches the listener, if one is set, with the holder's position.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(v, getPosition());
            }
        }
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is held; a new call replaces the old one, and null stops callbacks.
        this.clickListener = listener;
    }

    public OnItemClickListener clickListener;

    public OnItemClickListener getOnItemClickListener() {
        return clickListener;
    }

    /**
     * 自定义的Item的点击事件,用来设置点击后的监听
     */
    public interface OnItemClickListener {
        /**
         * Gets the tapped row view and the holder's position.
         */
        void onItemClick(View v, int position);
    }


}

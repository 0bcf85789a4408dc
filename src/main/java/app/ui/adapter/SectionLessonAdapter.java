/*
 * Shows a list of lessons in a RecyclerView, followed by a footer row when a footer View was
 * supplied. Lessons are replaced through setLessons or added to the end through appendLessons.
 * Binding fills titles, the cover, and a lock icon decided by lockEnabled, unlockedOnly and each
 * lesson's lock flag. It also sets a playing indicator for the lesson whose vid matches
 * selectedVid, and a fresh TagAdapter for the lesson's tags. The row that shows the playing
 * indicator writes its position into selectedPosition while being bound. Taps on a row's container
 * reach the listener with the adapter position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.SectionLessonEntity;
import com.renvenia.student.view.flowtag.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class SectionLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<SectionLessonEntity.LessonEntity> lessons = new ArrayList<>();
    /**
     * This is read only when lockEnabled is true, and setting it does not notify, so it takes
     * effect on the next bind.
     */
    public boolean unlockedOnly;
    public Activity activity;
    public View footerView;

    /**
     * When false, every row shows the lock icon. Like unlockedOnly, changing it does not rebind
     * rows.
     */
    public boolean lockEnabled;

    /**
     * "-1" means no lesson is selected; setSelectedVid maps null or empty input to it.
     */
    public String selectedVid = "-1";
    /**
     * Only onBindViewHolder writes this, and only when a row shows the playing indicator;
     * otherwise it keeps its last value, starting at -1.
     */
    public int selectedPosition = -1;

    // 构造方法
    public SectionLessonAdapter(Activity activity, View view) {
        this.activity = activity;
        this.footerView = view;


    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为 footer
        if (position == lessons.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * 设置提交的数据
     */
    public void setLessons(ArrayList<SectionLessonEntity.LessonEntity> lessons) {
        // The caller's list is kept by reference, and appendLessons later adds to this same list.
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    /**
     * Setting this flag alone does not redraw rows; the next bind picks it up.
     */
    public void setUnlockedOnly(boolean unlockedOnly) {
        this.unlockedOnly = unlockedOnly;
    }

    public SectionLessonEntity.LessonEntity getLesson(int position) {
        // Returns null for the footer position or beyond; a negative position still throws from
        // get.
        if (position >= lessons.size()) return null;
        return lessons.get(position);
    }

    public List<SectionLessonEntity.LessonEntity> getLessons() {
        // Returns the live list, not a copy, so changes through it bypass the adapter's
        // notifications.
        return lessons;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isEmpty() {
        return lessons.isEmpty();
    }

    /**
     * New lessons are added to the held list in place, and only the new range is notified.
     * Example: 10 lessons plus 5 new gives notifyItemRangeInserted(10, 5). The held list must
     * accept addAll.
     */
    public void appendLessons(ArrayList<SectionLessonEntity.LessonEntity> lessonList) {
        lessons.addAll(lessonList);
        notifyItemRangeInserted(lessons.size() - lessonList.size(), lessonList.size());
    }

    /**
     * 创建一个 ViewHolder，相当于 ListView 中 getView 方法时创建 View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The row is inflated with the parent's layout params, and the RecyclerView attaches
            // it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_lesson_list, parent, false);
            LessonViewHolder holder = new LessonViewHolder(itemView);
            return holder;
        } else {
            return new FooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // Without a footer View, the count is the lesson count alone, or 0 for a null list.
        if (footerView == null) {
            return lessons == null ? 0 : lessons.size();
        }

        // With a footer, a null list still yields one row, the footer.
        return lessons == null ? 1 : lessons.size() + 1;
    }

    /**
     * 修改布局文件中控件的文本，相当于 ListView 中 getView 方法内的修改 View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders are not bound.
        if (holder instanceof LessonViewHolder) {
            SectionLessonEntity.LessonEntity lesson = lessons.get(position);

            // The section title ends up hidden in either branch. When section is non-empty, its
            // text is still written as section and sectionName separated by four spaces.
            if (TextUtils.isEmpty(lesson.section)) {
                ((LessonViewHolder) holder).getSectionTitle().setVisibility(View.GONE);
            } else {
                ((LessonViewHolder) holder).getSectionTitle().setText(String.format("%s    %s", lesson.section, lesson.sectionName));
                ((LessonViewHolder) holder).getSectionTitle().setVisibility(View.GONE);
            }

            // The lesson title is written only when both name and numOfSection are non-empty.
            // Otherwise the view keeps whatever text it had.
            if (!TextUtils.isEmpty(lesson.name) && !TextUtils.isEmpty(lesson.numOfSection)) {
                ((LessonViewHolder) holder).getLessonTitle().setText(String.format("%s  %s", lesson.numOfSection, lesson.name));
            }

            // A null or empty cover uses the bundled user drawable; otherwise ImagePicker's loader
            // draws it as a circular image.
            if (TextUtils.isEmpty(lesson.cover)) {
                ((LessonViewHolder) holder).getCover().setImageResource(R.drawable.user);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, lesson.cover, ((LessonViewHolder) holder).getCover(), 0, 0);
            }

            // With lockEnabled false the lock always shows. With both flags on, it shows only for
            // a lock value of "0", and lesson.lock must then be non-null. With lockEnabled on but
            // unlockedOnly off, it is hidden.
            if (lockEnabled) {
                if (unlockedOnly) {
                    if (lesson.lock.equals("0")) {
                        ((LessonViewHolder) holder).getLockIcon().setVisibility(View.VISIBLE);
                    } else {
                        ((LessonViewHolder) holder).getLockIcon().setVisibility(View.GONE);
                    }
                } else {
                    ((LessonViewHolder) holder).getLockIcon().setVisibility(View.GONE);
                }
            } else {
                ((LessonViewHolder) holder).getLockIcon().setVisibility(View.VISIBLE);
            }

            // 当前播放的课程且未加锁时显示播放标识
            if (selectedVid.equals(lesson.vid)) {
                // This reads the lock visibility set just above, so the lock step must run first.
                // Example: a matching vid on a row with the lock showing hides the indicator and
                // leaves selectedPosition unchanged.
                boolean visible = ((LessonViewHolder) holder).getLockIcon().getVisibility() != View.VISIBLE;
                if (visible) {
                    ((LessonViewHolder) holder).getPlayingIndicator().setVisibility(View.VISIBLE);
                    // selectedPosition moves only when the playing row is actually bound, so
                    // before that it holds an older value.
                    selectedPosition = position;
                } else {
                    ((LessonViewHolder) holder).getPlayingIndicator().setVisibility(View.GONE);
                }

            } else {
                ((LessonViewHolder) holder).getPlayingIndicator().setVisibility(View.GONE);
            }

            // A new TagAdapter is made on every bind, so a reused row shows only this lesson's
            // tags.
            TagAdapter tagAdapter = new TagAdapter(activity);
            ((LessonViewHolder) holder).getTagLayout().setAdapter(tagAdapter);
            tagAdapter.setTags(lesson.tags);
        }
    }

    /**
     * No rebind happens here; rows update when next bound.
     */
    public void setLockEnabled(boolean enabled) {
        this.lockEnabled = enabled;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the playing indicator moves to the lesson with
     * the new vid, if one is present.
     */
    public void setSelectedVid(String vid) {
        selectedVid = TextUtils.isEmpty(vid) ? "-1" : vid;
        notifyDataSetChanged();
    }

    /**
     * Holds the caller's footer View with nothing to bind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These view types are shared by getItemViewType and onCreateViewHolder.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    /**
     * Caches a lesson row's views once; clicks are taken only from the row's container view.
     */
    public class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sectionTitle;
        public TextView lessonTitle;
        public ImageView cover;
        public ImageView lockIcon;
        public ImageView playingIndicator;
        public FlowTagLayout tagLayout;

        public LessonViewHolder(View itemView) {
            super(itemView);
            lessonTitle = itemView.findViewById(R.id.lesson_title);
            View container = itemView.findViewById(R.id.section_lesson_container);
            cover = itemView.findViewById(R.id.lesson_cover);
            lockIcon = itemView.findViewById(R.id.lesson_lock_icon);
            playingIndicator = itemView.findViewById(R.id.lesson_playing_indicator);
            sectionTitle = itemView.findViewById(R.id.section_title);

            tagLayout = (FlowTagLayout)itemView.findViewById(R.id.lesson_tag_layout);

            // Only the container gets this listener, so onClick sees just that id.
            container.setOnClickListener(this);
        }


        public TextView getLessonTitle() {
            return lessonTitle;
        }

        public TextView getSectionTitle() {
            return sectionTitle;
        }

        public ImageView getCover() {
            return cover;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

        public ImageView getPlayingIndicator() {
            return playingIndicator;
        }

        public FlowTagLayout getTagLayout() {
            return tagLayout;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.section_lesson_container:
                    if (getOnItemClickListener() != null) {
                        // getAdapterPosition reflects pending adapter updates and can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed or rebound.
                        getOnItemClickListener().onItemClick(v, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A single listener is held; a later call replaces it, and null turns callbacks off.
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
         * Gets the tapped container view and the adapter position.
         */
        void onItemClick(View v, int position);
    }


}

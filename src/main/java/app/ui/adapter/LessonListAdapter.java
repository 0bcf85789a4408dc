/*
 * Shows a list of lessons followed by one footer row built from a view the caller supplies. Each
 * lesson's item_Type chooses the row: 0 gives a lesson card with cover, title, description and
 * lesson count, while 1 and 2 give two action layouts. Taps on cards go to onItemClick and taps on
 * action rows go to onActionClick, both with the tapped row's current position. Only lesson cards
 * get data at bind time; action and footer rows show their layouts unchanged.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.LessonList;
import com.renvenia.unit.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public List<LessonList> lessons=new ArrayList<LessonList>();
    public LessonClickListener clickListener;

    /**
     * Caller-owned view that is wrapped as is by the footer holder instead of being inflated.
     */
    public View footerView;

    public Activity activity;

    public LessonListAdapter(Activity activity,View footer){
        this.activity=activity;
        footerView=footer;
    }

    @Override
    public int getItemViewType(int position) {
        // The row after the last lesson is the footer
        if(position==lessons.size()){
            // For example, with 4 lessons, position 4 is the footer.
            return 3;
        }else {
            LessonList lessonInfo=lessons.get(position);
            // Expected to be 0, 1 or 2. A value of 3 or any other number also falls through to the
            // footer holder.
            return lessonInfo.item_Type;
        }
    }

    public void setLessons(ArrayList<LessonList> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_lesson_action, parent, false);
            return new ActionViewHolder(view);
        }else if(viewType==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_lesson_action2, parent, false);
            return new ActionViewHolder(view);
        }else if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_item, parent, false);
            return new LessonViewHolder(view);
        }else{
            // Reached for the footer position and for any item type outside 0 to 2.
            return new FooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the footer
        return lessons == null ? 0 : lessons.size()+1;
    }


    public void setClickListener(LessonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Action and footer holders fail this check, so nothing is bound for them.
        if (holder instanceof LessonViewHolder) {
            LessonList lessonInfo=lessons.get(position);
            ((LessonViewHolder)holder).titleView.setText(lessonInfo.title);
            ((LessonViewHolder)holder).descView.setText(lessonInfo.desc);
            ((LessonViewHolder)holder).countView.setText("共"+lessonInfo.num+"课时");
            // An empty or null cover shows the bundled default image. Otherwise ImagePicker's
            // image loader fetches the cover into the rounded view, with the activity as its
            // context.
            if(TextUtils.isEmpty(lessonInfo.cover)){
                ((LessonViewHolder)holder).coverImage.setImageResource(R.drawable.default_img);
            }else {
                ImagePicker.getInstance().getImageLoader().displayImage(activity  ,lessonInfo.cover,((LessonViewHolder)holder).coverImage);
            }

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView  titleView, countView,descView;
        public RoundRectImageView coverImage;
        public LessonViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.button_name);
            countView=(TextView) view.findViewById(R.id.lesson_counts);
            descView=(TextView)view.findViewById(R.id.lesson_desc);
            coverImage=(RoundRectImageView)view.findViewById(R.id.course_pic);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (clickListener != null) {
                // getPosition is read when the tap happens, so the reported index follows any
                // changes made to the list since binding.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ActionViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (clickListener != null) {
                // Action rows report through onActionClick so the listener can tell them apart
                // from lesson cards, which use onItemClick.
                clickListener.onActionClick(v, getPosition());
            }
        }
    }

    public interface LessonClickListener {

        void onItemClick(View view, int postion);

        void onActionClick(View view, int postion);

    }
}

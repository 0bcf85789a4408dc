/*
 * Lists teachers in a RecyclerView with two extra rows after them: the header view from the
 * constructor at position size, and the footer view at position size+1. Each teacher row shows the
 * title, years of teaching, number of answered questions, a line of tags built at bind time from a
 * comma-separated label, a round avatar, and a consult button whose text and enabled state follow
 * the teacher's status. Taps on the consult button and taps on the rest of the row go to different
 * TeacherListener callbacks, both with the adapter position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.ScreenUtils;

import com.renvenia.model.entity.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Header and footer both use FooterViewHolder and differ only in which supplied view they
     * wrap.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 3;

    private Activity activity;
    private View headerView;
    private View footerView;
    /**
     * Starts empty, so before setTeachers the adapter shows the header at 0 and the footer at 1.
     */
    private List<TeacherInfo> teachers = new ArrayList<>();
    private TeacherListener listener;

    public TeacherAdapter2(Activity activity, View headerView, View footerView)
    {
        this.activity = activity;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    /**
     * The list is kept as given; a null list makes getItemCount return 0.
     */
    public void setTeachers(List<TeacherInfo> teachers)
    {
        this.teachers = teachers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: with 5 teachers, rows 0 to 4 are teachers, row 5 is the header view and row 6
        // is the footer view.
        if (position == teachers.size()+1)
        {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        else if (position == teachers.size())
        {
            return ITEM_VIEW_TYPE_HEADER;
        }
        else
        {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427592, parent,false);
            TeacherViewHolder teacherViewHolder = new TeacherViewHolder(view);
            return teacherViewHolder;
        }
        else if (viewType == ITEM_VIEW_TYPE_FOOTER)
        {
            FooterViewHolder teacherViewHolder = new FooterViewHolder(footerView);
            return teacherViewHolder;
        }
        else
        {
            // Any type other than item or footer is the header type, which wraps headerView.
            FooterViewHolder footerViewHolder = new FooterViewHolder(headerView);
            return footerViewHolder;
        }
    }

    /**
     * Splits the label on commas and adds one small single-line TextView per piece to the row's
     * tag container; the caller must clear the container first, because this method only adds.
     */
    private void addTags(String tag, RecyclerView.ViewHolder viewHolder)
    {
        // Example: "A,B,C" gives three views; an empty piece between two commas still gives an
        // empty view, while String.split drops trailing empty pieces.
        String[] tagArray = tag.split(",");
        for (int i=0; i<tagArray.length; i++)
        {
            String item = tagArray[i];
            TextView tagText = new TextView(activity);
            tagText.setText(item);
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagText.setSingleLine(true);
            tagText.setTextColor(activity.getResources().getColor(2131034321));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin is 0 dp for the first tag and 14 dp for each later one, converted to
            // pixels, so the first tag sits flush and the rest are spaced apart.
            layoutParams.setMargins(ScreenUtils.dp2px(activity, i == 0 ? 0 : 14), 0, 0, 0);
            tagText.setLayoutParams(layoutParams);

            ((TeacherViewHolder) viewHolder).tagContainer.addView(tagText);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof TeacherViewHolder)
        {
            // This index is valid because teacher rows occupy positions below teachers.size().
            TeacherInfo teacher = teachers.get(position);
            TeacherViewHolder teacherViewHolder = (TeacherViewHolder) holder;

            teacherViewHolder.titleText.setText(teacher.title);
            teacherViewHolder.teachingAgeText.setText("教龄" + teacher.teachingage + "年");
            teacherViewHolder.doubtCountText.setText("答疑" + teacher.cnt + "次");

            // Removes the tags of the teacher this holder showed before it was recycled; without
            // this, tags would pile up across binds.
            teacherViewHolder.tagContainer.removeAllViews();


            // A null or empty label leaves the container empty.
            if (teacher.label != null && teacher.label.length() > 0)
            {
                addTags(teacher.label, holder);
            }

            // 1 立即答疑  0 休息中  其他 忙线中
            if ("1".equals(teacher.status))
            {
                // Every branch sets enabled state, alpha and text, so a recycled holder never
                // keeps another teacher's dimmed or active look.
                teacherViewHolder.consultButton.setEnabled(true);
                teacherViewHolder.consultButton.setAlpha(1.0f);
                teacherViewHolder.consultButton.setText("立即答疑");
            }
            else if ("0".equals(teacher.status))
            {
                teacherViewHolder.consultButton.setEnabled(false);
                teacherViewHolder.consultButton.setAlpha(0.5f);
                // The padding spaces in the two disabled labels are part of the shown text.
                teacherViewHolder.consultButton.setText("  休息中  ");
            }
            else
            {
                // Any status other than "1" or "0", null included, ends here; equals is called on
                // the constant, so a null status does not throw.
                teacherViewHolder.consultButton.setEnabled(false);
                teacherViewHolder.consultButton.setAlpha(0.5f);
                teacherViewHolder.consultButton.setText("  忙线中  ");
            }

            // A null or empty icon uses a fixed drawable; otherwise the image loader draws the
            // icon as a circle.
            if (TextUtils.isEmpty(teacher.icon))
            {
                teacherViewHolder.avatarView.setImageResource(2131493005);
            }
            else
            {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, teacher.icon, teacherViewHolder.avatarView, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Two extra rows for the header and footer; a null list gives 0 rows.
        return teachers == null ? 0 : teachers.size()+2;
    }

    public void setListener(TeacherListener listener)
    {
        this.listener = listener;
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView avatarView;
        private TextView titleText;
        private TextView teachingAgeText;
        private TextView doubtCountText;
        private TextView consultButton;
        private LinearLayout tagContainer;

        public TeacherViewHolder(View view)
        {
            super(view);

            tagContainer = (LinearLayout)view.findViewById(2131231230);
            titleText = (TextView)view.findViewById(2131231720);
            avatarView = (ImageView)view.findViewById(2131231049);
            teachingAgeText = (TextView)view.findViewById(2131231818);
            doubtCountText = (TextView)view.findViewById(2131231716);
            consultButton = (TextView)view.findViewById(2131231782);
            // The button and the whole row share this holder as their click handler, and onClick
            // tells them apart by view id.
            consultButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Same id that consultButton was found by; any other id, such as the row's own,
                // goes to the default case.
                case 2131231782:
                {
                    if (listener != null)
                    {
                        // break stops a button tap from also reaching onTeacherClick.
                        listener.onConsultClick(v, getPosition());
                    }
                    break;
                }
                default:
                {
                    if (listener != null)
                    {
                        // Teacher rows start at position 0, so this position indexes teachers
                        // directly.
                        listener.onTeacherClick(v, getPosition());
                    }
                }
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View view)
        {
            super(view);
        }
    }


    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface TeacherListener
    {
        void onTeacherClick(View view, int index);

        void onConsultClick(View view, int index);
    }
}

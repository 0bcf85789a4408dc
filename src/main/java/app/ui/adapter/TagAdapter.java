/*
 * Feeds a list-style widget one freshly inflated text view per tag, showing each tag's name.
 * setTags must receive a non-null list before the widget asks for a count, because getCount reads
 * the list without a check.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.model.entity.SectionLessonEntity;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<SectionLessonEntity.Tag> tags;

    public TagAdapter(Context context)
    {
        this.context = context;
    }

    public void setTags(ArrayList<SectionLessonEntity.Tag> tags)
    {
        // A null argument is ignored, and the previous tags and views stay as they were.
        if (tags == null)
        {
            return;
        }

        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return tags.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Missing data or an out-of-range position returns null instead of throwing.
        if (tags == null || tags.isEmpty() || position < 0 || position >= tags.size())
        {
            return null;
        }

        return tags.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a view with no parent, so the layout's root layout attributes are not
        // applied.
        View view = LayoutInflater.from(context).inflate(2131427560, null);

        TextView tagText = (TextView)view.findViewById(2131231804);
        tagText.setText(tags.get(position).name);

        return view;
    }
}

/*
 * Shows comment labels as tappable chips whose background reflects each label's isSelect flag.
 * Clicks report the row position to the listener from setOnItemClickListener. The adapter only
 * reads isSelect and never writes it, so the caller updates the flag and then calls setLabels or a
 * notify method to redraw.
 */
package app.recycler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.CommentTeacherInfo;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CommentLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnLabelClickListener itemClickListener;
    /**
     * Set by the constructor and setLabels and kept by reference; it must be non-null by the time
     * getItemCount runs.
     */
    public List<CommentTeacherInfo.Label> labels;

    public class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView labelText;

        public LabelViewHolder(View view) {
            super(view);
            this.labelText = (TextView) view.findViewById(ResourceIds.tv_label);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (CommentLabelAdapter.this.itemClickListener != null) {
                // Only the position is passed; the listener looks up the label in its own copy or
                // through labels.
                CommentLabelAdapter.this.itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnLabelClickListener {
        void onItemClick(View view, int i);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    /**
     * Only the list is kept from the arguments.
     */
    public CommentLabelAdapter(Activity activity, ArrayList<CommentTeacherInfo.Label> list) {
        this.labels = list;
        notifyDataSetChanged();
    }

    public void setLabels(ArrayList<CommentTeacherInfo.Label> list) {
        this.labels = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_comment_tea_label, viewGroup, false);
        RecyclerView.ViewHolder labelViewHolder = new LabelViewHolder(inflate);
        return labelViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof LabelViewHolder) {
            CommentTeacherInfo.Label label = this.labels.get(i);
            LabelViewHolder labelViewHolder = (LabelViewHolder) viewHolder;
            labelViewHolder.labelText.setText(label.content);
            // Selected labels use anwser_status_bg and the rest the grey rounded shape; both
            // branches set a background, so a recycled view never keeps the previous row's state.
            if (label.isSelect) {
                labelViewHolder.labelText.setBackgroundResource(DrawableRes.anwser_status_bg);
                return;
            } else {
                labelViewHolder.labelText.setBackgroundResource(DrawableRes.shape_corner_comment_label_grey);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.labels.size();
    }

    public void setOnItemClickListener(OnLabelClickListener onLabelClickListener) {
        this.itemClickListener = onLabelClickListener;
    }
}

/*
 * Lists feedback answer options, each with text, a check icon and a background that switch
 * together on the option's isSelect flag. A row click passes the holder position to the listener
 * from setOnItemClickListener. The flag is read here but not written, so selection logic lives
 * with the caller, which then calls setItems or notifies to redraw.
 */
package app.recycler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ConsumeFeedbackListInfo;

import app.resources.DrawableRes;
import app.resources.DrawableRes2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener itemClickListener;
    /**
     * Supplied by the constructor or setItems and kept by reference, so it must be non-null before
     * getItemCount is called.
     */
    public List<ConsumeFeedbackListInfo.BaseFeedbackListInfo> items;

    public FeedbackAnswerAdapter(Activity activity, ArrayList<ConsumeFeedbackListInfo.BaseFeedbackListInfo> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list and redraws every row; there is no per-row update.
     */
    public void setItems(ArrayList<ConsumeFeedbackListInfo.BaseFeedbackListInfo> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_answer_exception, viewGroup, false);
        RecyclerView.ViewHolder answerViewHolder = new AnswerViewHolder(inflate);
        return answerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof AnswerViewHolder) {
            ConsumeFeedbackListInfo.BaseFeedbackListInfo baseFeedbackListInfo = this.items.get(i);
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) viewHolder;
            answerViewHolder.text.setText(baseFeedbackListInfo.content);
            // Selected state: yellow background and the checked icon.
            if (baseFeedbackListInfo.isSelect) {
                answerViewHolder.background.setBackgroundResource(DrawableRes.shape_corner_exception_yellow_bg);
                answerViewHolder.checkIcon.setImageResource(DrawableRes2.icon_checked);
                return;
            }
            // The unselected state sets both views as well, so a recycled row that showed a
            // selected option is reset.
            answerViewHolder.background.setBackgroundResource(DrawableRes.shape_corner_exception_grey_bg);
            answerViewHolder.checkIcon.setImageResource(DrawableRes2.uncheck);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Holds the three views bound per row and registers itself as the row's click handler.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout background;
        public ImageView checkIcon;
        public TextView text;

        public AnswerViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(ResourceIds.tv_exception);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds.iv_select);
            this.background = (LinearLayout) view.findViewById(ResourceIds.ll_bg);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener, the click is dropped.
            if (FeedbackAnswerAdapter.this.itemClickListener != null) {
                FeedbackAnswerAdapter.this.itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }
}

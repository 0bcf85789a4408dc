/*
 * Shows a list of AnwserDetailListInfo records in a RecyclerView, followed by one footer row built
 * from a view the caller supplies. The footer sits at index items.size(): getItemCount adds one
 * slot for it, getItemViewType marks that slot as type 1, onCreateViewHolder wraps the footer view
 * for it, and onBindViewHolder leaves it untouched. Each data row shows the record's note, ctime,
 * exprie and time texts, and its time and status colors depend on the operate flag. Row clicks go
 * to an optional OnItemClickListener along with the row's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

import com.renvenia.model.entity.AnwserDetailListInfo;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public OnItemClickListener itemClickListener;
	public List<AnwserDetailListInfo> items = new ArrayList<>();
	public Activity activity;
	public View footerView;
	
	public AnswerDetailAdapter(Activity activity,View footerView){
		this.activity = activity;
		this.footerView = footerView;
	}

	@Override
	public int getItemViewType(int position) {
		// With three items, positions 0 to 2 are records and position 3 equals items.size(), so it
		// gets the footer type.
		if (position == items.size()) {
			return 1;
		}
		return 0;
	}

	/**
	 * The list is stored by reference, not copied, and notifyDataSetChanged makes every row,
	 * footer included, bind again.
	 */
	public void setItems(ArrayList<AnwserDetailListInfo> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			View view = LayoutInflater.from ( parent.getContext() ).inflate(R.layout.item_answer_detail, parent, false);
			return new AnswerViewHolder(view);
		} else {
			return new FooterViewHolder(footerView);
		}
	}
	
	@Override
	public int getItemCount() {
		// The extra slot is the footer, so an empty list still yields one row.
		return items.size() + 1;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof AnswerViewHolder) {
			// Only data rows get an AnswerViewHolder, so position is below items.size() here; the
			// time text has every 分 character removed before it is shown.
			AnwserDetailListInfo item = items.get(position);
			((AnswerViewHolder)holder).noteView.setText(item.note);
			((AnswerViewHolder)holder).ctimeView.setText(item.ctime);
			((AnswerViewHolder)holder).expireView.setText(item.exprie);
			((AnswerViewHolder)holder).timeView.setText(item.time.replace("分",""));
			// Both branches set the colors because holders are recycled: without the else branch,
			// a row with operate "1" would pass its used color on to a later row. The else branch
			// restores the colors the holder captured when it was created.
			if(item.operate.equalsIgnoreCase("1")) {
				((AnswerViewHolder) holder).timeView.setTextColor(activity.getResources().getColor(R.color.color_used));
				((AnswerViewHolder)holder).statusView.setTextColor(activity.getResources().getColor(R.color.color_used));
			}else{
				((AnswerViewHolder) holder).timeView.setTextColor(((AnswerViewHolder) holder).timeDefaultColors);
				((AnswerViewHolder)holder).statusView.setTextColor(((AnswerViewHolder) holder).statusDefaultColors);
			}
		}
	}

	public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView noteView;
		public TextView ctimeView;
		public TextView timeView;
		public TextView expireView;
		public TextView statusView;
		/**
		 * These are the text colors from the inflated layout, read before any binding so that
		 * onBindViewHolder can undo the used color.
		 */
		private final ColorStateList timeDefaultColors;
		private final ColorStateList statusDefaultColors;

		public AnswerViewHolder(View itemView) {
			super(itemView);
			noteView = (TextView) itemView.findViewById(R.id.tv_note);
			ctimeView = (TextView) itemView.findViewById(R.id.tv_time);
			timeView = (TextView) itemView.findViewById(R.id.tv_all_time);
			statusView = (TextView) itemView.findViewById(R.id.tv_status);
			timeDefaultColors = timeView.getTextColors();
			statusDefaultColors = statusView.getTextColors();
			LinearLayout llPrice = (LinearLayout) itemView.findViewById(R.id.ll_price);
			expireView = (TextView) itemView.findViewById(R.id.tv_exprie);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(view, getPosition());
			}
		}
	}
	
	public class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public interface OnItemClickListener {

		public void onItemClick(View view, int position);
	}
}

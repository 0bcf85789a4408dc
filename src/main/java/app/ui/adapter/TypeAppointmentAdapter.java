/*
 * Shows TypeApointmentItemInfo entries in a RecyclerView and hands each one to a
 * GridSlotViewHolder, which binds it with the activity and the click listener. Each item reports
 * its own view type, though every type is built from the same grid_item layout.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import appointment.holder.GridSlotViewHolder;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public OnItemClickListener itemClickListener;
	public List<TypeApointmentItemInfo> items = new ArrayList<>();

	public Activity activity;
	public LayoutInflater inflater;
	
	public TypeAppointmentAdapter(Activity activity){
		this.activity = activity;
		// The inflater is created once from the activity and reused for every row.
		inflater = LayoutInflater.from(activity);
	}

	public void setItems(ArrayList<TypeApointmentItemInfo> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Types come from the items, so RecyclerView reuses holders only among items of the same
		// type, even though every holder is built alike.
		return items.get(position).getItemType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		view = inflater.inflate(R.layout.grid_item, parent,
				false);
		return new GridSlotViewHolder(view);
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The listener field is read at bind time, so bind receives whichever listener is set when the
	 * row binds, or null if none is set.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((GridSlotViewHolder) holder).bind(items.get(position), activity, itemClickListener);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {

		public void onItemClick(View view, int position);
	}
}

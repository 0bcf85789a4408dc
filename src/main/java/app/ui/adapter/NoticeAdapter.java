/*
 * Shows a list of LiveLessonsDetailInfo.Notice entries, each row with a title, a description and
 * an optional image. setNotices swaps in a new list and refreshes every row, and getItemCount
 * treats a null list as empty. Any click on a row goes to an optional OnItemClickListener along
 * with its position.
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

import app.R;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.LiveLessonsDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Activity activity;
	public List<LiveLessonsDetailInfo.Notice> notices = new ArrayList<LiveLessonsDetailInfo.Notice>();
	public OnItemClickListener itemClickListener;

	public NoticeAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setNotices(ArrayList<LiveLessonsDetailInfo.Notice> notices) {
		// The list is stored by reference, not copied, and notifyDataSetChanged makes every row
		// bind again from it.
		this.notices = notices;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// viewType is ignored, since getItemViewType returns 0 for every position and every row
		// uses this layout.
		View v = LayoutInflater.from ( parent.getContext() ).inflate( R.layout.item_live_lesson_notice, parent, false);
		return new NoticeViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof NoticeViewHolder) {
			LiveLessonsDetailInfo.Notice notice = notices.get(position);
			String title = notice.title;
			String desc = notice.desc;
			// Empty title, desc and image values clear the views.
			if(!TextUtils.isEmpty(title)) {
				((NoticeViewHolder)holder).titleView.setText(title);
			} else {
				((NoticeViewHolder)holder).titleView.setText("");
			}
			if(!TextUtils.isEmpty(desc)) {
				((NoticeViewHolder)holder).descView.setText(desc);
			} else {
				((NoticeViewHolder)holder).descView.setText("");
			}

			// The else branch matters for recycled rows, which would otherwise keep the image
			// loaded for an earlier notice.
			if(!TextUtils.isEmpty(notice.img)) {
				// The image is loaded through the shared loader from ImagePicker.
				ImagePicker.getInstance().getImageLoader().displayImage(activity, notice.img, ((NoticeViewHolder) holder).imageView);
			} else {
				((NoticeViewHolder) holder).imageView.setImageDrawable(null);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so setNotices(null) shows an empty list and
		// onBindViewHolder is never reached.
		return notices == null? 0: notices.size();
	}

	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView titleView;
		public TextView descView;
		public ImageView imageView;

		/**
		 * The click listener sits on the whole row view, so taps on the title, description or
		 * image count as row clicks unless those views handle clicks themselves.
		 */
		public NoticeViewHolder(View itemView) {
			super(itemView);

			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			descView = (TextView) itemView.findViewById(R.id.tv_desc);
			imageView = (ImageView) itemView.findViewById(R.id.iv_img);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

			// The switch has only a default branch, so a click on a view with any id reaches the
			// listener.
			switch (view.getId()) {
				default:
					if(itemClickListener != null){
						itemClickListener.onItemClick(view, getPosition());
					}
					break;
			}
		}
	}
	
	public interface OnItemClickListener {

		public void onItemClick(View view, int position);
	}
}

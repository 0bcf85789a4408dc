/*
 * Lists teachers as cards from TeacherInfo entries inflated from item_teacher_card, followed by
 * one footer row at index teachers.size() that wraps a view the caller supplies. Each card shows a
 * name, an avatar, the teaching age, a question count and a short subject name. It also shows
 * labels that addLabels builds from a comma-separated string. A tap on the tv_chat view reports
 * onActionClick, and a tap elsewhere on the card reports onItemClick, both with the card's
 * position.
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

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.util.AppUtils;
import app.util.ScreenUtils;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public OnTeacherClickListener itemClickListener;
	public List<TeacherInfo> teachers = new ArrayList<>();
	public Activity activity;
	public View footerView;
	
	public TeacherCardAdapter(Activity activity,View footerView){
		this.activity = activity;
		this.footerView = footerView;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the slot just past the last teacher is the footer; with two teachers, positions 0
		// and 1 are cards and position 2 gets type 1.
		if(position == teachers.size()){
			return 1;
		}
		return 0;
	}

	public void setTeachers(List<TeacherInfo> items){
		this.teachers = items;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == 0){
			View view = LayoutInflater.from ( parent.getContext() ).inflate(R.layout.item_teacher_card, parent, false);
			return new TeacherViewHolder(view);
		}else {
			View view = footerView;
			return new FooterViewHolder(view);
		}
	}

	/**
	 * The cast needs holder to be a TeacherViewHolder, which onBindViewHolder checks before
	 * calling this.
	 */
	public final void addLabels(String labels, RecyclerView.ViewHolder holder){
		// String.split drops trailing empty parts: "x,y," gives two labels, but ",x" gives an
		// empty label first.
		String[] split = labels.split(",");

		for (int i=0;i< split.length;i++){
			String label = split[i];
			TextView textView = new TextView(activity);
			textView.setText(label);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setSingleLine(true);
			textView.setTextColor(activity.getResources().getColor(R.color.color_text_6));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each label after the first is pushed 14dp from the one before it; the first starts
			// flush, so "x,y" gets margins of 0 and 14dp.
			params.setMargins(ScreenUtils.dp2px(activity,i == 0 ? 0: 14), 0, 0, 0);

			textView.setLayoutParams(params);
			((TeacherViewHolder)holder).labelsContainer.addView(textView);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof TeacherViewHolder) {
			TeacherInfo info = teachers.get(position);

			((TeacherViewHolder)holder).titleView.setText(info.title);
			((TeacherViewHolder)holder).teachingAgeView.setText("教龄" + info.teachingage + "年");
			((TeacherViewHolder)holder).questionCountView.setText("答疑" + info.cnt + "次");
			((TeacherViewHolder)holder).subjectView.setText(AppUtils.getSubjectShortName(info.subject));

			((TeacherViewHolder) holder).labelsContainer.removeAllViews();
			// Because the container was cleared just above, a recycled card does not pile new
			// labels onto the old ones; a null or empty label string leaves it empty.
			if(info.label != null && info.label.length() > 0) {
				addLabels(info.label, holder);
			}
			// Cards with a null or empty icon get the bundled default avatar; others load the icon
			// as a circle through the shared ImagePicker loader.
			if(TextUtils.isEmpty(info.icon)) {
				((TeacherViewHolder)holder).avatarView.setImageResource(R.mipmap.l_default_avatar);
			}else {
				ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.icon, ((TeacherViewHolder) holder).avatarView, 0, 0);
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// One slot beyond the teachers holds the footer, and a null list yields no rows at all.
		return teachers == null ? 0: teachers.size() + 1;
	}

	public void setItemClickListener(OnTeacherClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageView avatarView;
		public TextView titleView;
		public LinearLayout labelsContainer;
		public TextView teachingAgeView;
		public TextView questionCountView;
		public TextView subjectView;
		public TextView actionButton;

		public TeacherViewHolder(View itemView) {
			super(itemView);

			labelsContainer = (LinearLayout)itemView.findViewById(R.id.ll_labels);
			titleView = (TextView)itemView.findViewById(R.id.tv_name);
			avatarView = (ImageView)itemView.findViewById(R.id.iv_teacher_avatar);
			teachingAgeView = (TextView)itemView.findViewById(R.id.tv_time);
			questionCountView = (TextView)itemView.findViewById(R.id.tv_question_count);
			actionButton = (TextView)itemView.findViewById(R.id.tv_chat);
			subjectView = (TextView)itemView.findViewById(R.id.tv_subject);

			// This holder listens to both the action view and the whole card, so onClick decides
			// by view id which callback to report.
			actionButton.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.tv_chat:
					if(itemClickListener != null){
						itemClickListener.onActionClick(view, getPosition());
					}
					break;
				default:
					if(itemClickListener != null){
						itemClickListener.onItemClick(view, getPosition());
					}
					break;
			}
		}
	}
	
	public class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public interface OnTeacherClickListener {

		public void onItemClick(View view, int position);
		public void onActionClick(View view, int position);
	}
}

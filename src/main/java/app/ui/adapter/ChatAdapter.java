/*
 * Lists chat conversations with teachers from ChatTeacherMsgInfo entries, one row per entry with
 * no header or footer. onBindViewHolder fills each row with the teacher's title and avatar, an
 * unread badge, and a preview of the last message chosen by its type. It also sets a time stamp
 * whose format depends on whether the message fell on the current calendar day. Clicks on a row go
 * to an optional OnItemClickListener along with the row's position.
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
import app.util.AppUtils;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.ChatTeacherMsgInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Activity activity;
	public List<ChatTeacherMsgInfo> messages = new ArrayList<ChatTeacherMsgInfo>();
	public OnItemClickListener itemClickListener;

	public ChatAdapter(Activity activity) {
		this.activity = activity;
		new Gson();
	}

	public void setMessages(ArrayList<ChatTeacherMsgInfo> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets type 0, so onCreateViewHolder always takes its inflating branch.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == 0) {
			View v = LayoutInflater.from ( parent.getContext() ).inflate( R.layout.item_chat_list, parent, false);
			return new ChatViewHolder(v);
		}
		
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ChatViewHolder) {
			// Only the first row shows the top divider; the else branch hides it again on holders
			// recycled from position 0.
			if(position == 0){
				((ChatViewHolder)holder).topDividerView.setVisibility(View.VISIBLE);
			}else{
				((ChatViewHolder)holder).topDividerView.setVisibility(View.GONE);
			}

			ChatTeacherMsgInfo message = messages.get(position);
			((ChatViewHolder)holder).titleView.setText(message.teacherInfo.title);

			// A null or empty icon falls back to the bundled default avatar; otherwise the shared
			// ImagePicker loader draws the icon as a circle.
			if(TextUtils.isEmpty(message.teacherInfo.icon)) {
				((ChatViewHolder)holder).avatarView.setImageResource(R.mipmap.l_default_avatar);
			}else {
				ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, message.teacherInfo.icon, ((ChatViewHolder) holder).avatarView, 0, 0);
			}

			// INVISIBLE rather than GONE keeps the badge's space, so the neighbouring views sit in
			// the same place whether or not a row has unread messages.
			if(message.unreadCount > 0) {
				((ChatViewHolder)holder).unreadBadge.setText(""+ message.unreadCount);
				((ChatViewHolder)holder).unreadBadge.setVisibility(View.VISIBLE);
			}else {
				((ChatViewHolder)holder).unreadBadge.setVisibility(View.INVISIBLE);
			}
			// Image messages show a fixed placeholder, text messages show last_msg, and any other
			// or missing type shows a fixed prompt.
			if(!TextUtils.isEmpty(message.type) && message.type.equals("normalImg")) {
				((ChatViewHolder)holder).lastMessageView.setText("[图片]");
			}else if(!TextUtils.isEmpty(message.type) && message.type.equals("normalText")) {
				((ChatViewHolder)holder).lastMessageView.setText(message.last_msg);
			}else{
				((ChatViewHolder)holder).lastMessageView.setText("来和老师聊聊学习的问题吧~");
			}

			// Without a last_ctime the time text is cleared, so a recycled row does not keep an
			// older time.
			if(!TextUtils.isEmpty(message.last_ctime)) {
				// Year, month and day are formatted and compared as separate strings, so only a
				// message on the same calendar date counts as today. The same month and day in
				// another year still falls to the longer MM-dd HH:mm format.
				String year = AppUtils.formatTimestamp(message.last_ctime, "yyyy");
				String month = AppUtils.formatTimestamp(message.last_ctime, "MM");
				String day = AppUtils.formatTimestamp(message.last_ctime, "dd");
				// The current time becomes a decimal string of milliseconds so that it goes
				// through the same formatTimestamp call as last_ctime.
				String current = "" + System.currentTimeMillis();
				String cYear = AppUtils.formatTimestamp(current, "yyyy");
				String cMonth = AppUtils.formatTimestamp(current, "MM");
				String cDay = AppUtils.formatTimestamp(current, "dd");

				//如果是当天,格式为09:00
				if (year.equals(cYear) && month.equals(cMonth) && day.equals(cDay)) {
					((ChatViewHolder) holder).timeView.setText(AppUtils.formatTimestamp(message.last_ctime, "HH:mm"));
				} else {
					((ChatViewHolder) holder).timeView.setText(AppUtils.formatTimestamp(message.last_ctime, "MM-dd HH:mm"));
				}
			}else{
				((ChatViewHolder)holder).timeView.setText("");
			}
		}
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView lastMessageView;
		public TextView titleView;
		public TextView unreadBadge;
		public TextView topDividerView;
		public TextView timeView;

		public ImageView avatarView;

		public ChatViewHolder(View itemView) {
			super(itemView);

			lastMessageView = (TextView) itemView.findViewById(R.id.tv_last_msg);
			titleView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
			unreadBadge = (TextView) itemView.findViewById(R.id.tv_badge);
			topDividerView = (TextView) itemView.findViewById(R.id.line_divider);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);

			avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if(itemClickListener != null){
				// The position comes from getPosition at click time, not from the position the row
				// was bound with.
				itemClickListener.onItemClick(view, getPosition());
			}
		}
	}
	
	public interface OnItemClickListener {

		public void onItemClick(View view, int position);
	}
}

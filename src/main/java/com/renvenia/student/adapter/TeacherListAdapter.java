/*
 * Feeds a RecyclerView a list of TeacherInfo rows plus one trailing footer view, using the same
 * footer-at-the-end scheme as the message list. Binding a row fills in the name, the teaching-age
 * and answer-count captions, and up to three comma-separated labels. It also sets an availability
 * button whose look, text and enabled state follow the status code, and an avatar loaded through
 * ImagePicker's image loader or a default drawable. Each row holder tells a tap on the status
 * button apart from a tap elsewhere on the row and reports them through two different callbacks of
 * one listener.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_FOOTER is used only for the position just past the last teacher.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts as an empty list so that the count works before setData is called. setData later
     * replaces it with the caller's own list reference.
     */
    private List<TeacherInfo> mData = new ArrayList<>();
    private Activity mContext;
    private View footView;

    public TeacherListAdapter(Activity context, View footView) {
        mContext = context;
        this.footView = footView;
    }

    /**
     * Swaps in the new list and redraws every row, footer included.
     */
    public void setData(List<TeacherInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 teachers, positions 0 and 1 are rows and position 2 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer holder always wraps the footView instance given to the constructor rather than
        // inflating a layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_teacher, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        } else {
            return new FooterViewHolder(footView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only row holders are bound, so the footer position never reaches mData.get.
        if (holder instanceof ItemViewHolder) {
            TeacherInfo teacherInfo = mData.get(position);
            ((ItemViewHolder) holder).tv_name.setText(teacherInfo.title);
            ((ItemViewHolder) holder).tv_time.setText("教龄" + teacherInfo.teachingage + "年");
            ((ItemViewHolder) holder).tv_much.setText("答疑" + teacherInfo.cnt + "次");

            // When there are no labels, all three label views are hidden. This matters because a
            // recycled holder may still show labels from an earlier teacher.
            if (teacherInfo.label != null && teacherInfo.label.length() > 0) {
                initLabel(teacherInfo.label, holder);
            } else {
                ((ItemViewHolder) holder).tv_label1.setVisibility(View.GONE);
                ((ItemViewHolder) holder).tv_label2.setVisibility(View.GONE);
                ((ItemViewHolder) holder).tv_label3.setVisibility(View.GONE);
            }

            // Writing "1".equals keeps a null status from throwing. A null status falls to the
            // last branch. "1" makes the button enabled with white text and the connect caption.
            // "0" disables it with grey text and the offline caption. Any other value, null
            // included, disables it with the busy caption.
            if ("1".equals(teacherInfo.status)) {
                ((ItemViewHolder) holder).tv_status.setEnabled(true);
                ((ItemViewHolder) holder).tv_status.setBackgroundResource(R.drawable.selector_chat_close);
                ((ItemViewHolder) holder).tv_status.setTextColor(0xffffffff);
                ((ItemViewHolder) holder).tv_status.setText("立即接通");
            } else if ("0".equals(teacherInfo.status)) {
                ((ItemViewHolder) holder).tv_status.setEnabled(false);
                ((ItemViewHolder) holder).tv_status.setBackgroundResource(R.mipmap.icon_main_teacher_unline);
                ((ItemViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(R.color.text_common_grey_date_color));
                ((ItemViewHolder) holder).tv_status.setText(" 已下线 ");
            } else {
                ((ItemViewHolder) holder).tv_status.setEnabled(false);
                ((ItemViewHolder) holder).tv_status.setBackgroundResource(R.mipmap.icon_main_teacher_unline);
                ((ItemViewHolder) holder).tv_status.setTextColor(mContext.getResources().getColor(R.color.text_common_grey_date_color));
                ((ItemViewHolder) holder).tv_status.setText(" 忙线中 ");
            }

            // A null or empty icon URL shows the default head image. Otherwise the loader is given
            // the activity, the URL and the target view.
            if (TextUtils.isEmpty(teacherInfo.icon)) {
                ((ItemViewHolder) holder).iv_icon.setImageResource(R.mipmap.icon_head_default);
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, teacherInfo.icon, ((ItemViewHolder) holder).iv_icon);
            }
        }
    }

    /**
     * 初始化老师标签
     *
     * @param label
     * @param holder
     */
    private void initLabel(String label, RecyclerView.ViewHolder holder) {
        List<String> list = Arrays.asList(label.split(","));
        // Splitting "math,physics" gives two entries, so the second branch shows two labels and
        // hides the third. Three or more entries show the first three labels, and any beyond that
        // are not shown.
        if (list.size() == 1) {
            ((ItemViewHolder) holder).tv_label1.setText(list.get(0));
            ((ItemViewHolder) holder).tv_label1.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).tv_label2.setVisibility(View.GONE);
            ((ItemViewHolder) holder).tv_label3.setVisibility(View.GONE);
        } else if (list.size() == 2) {
            ((ItemViewHolder) holder).tv_label1.setText(list.get(0));
            ((ItemViewHolder) holder).tv_label2.setText(list.get(1));
            ((ItemViewHolder) holder).tv_label1.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).tv_label2.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).tv_label3.setVisibility(View.GONE);
        } else {
            ((ItemViewHolder) holder).tv_label1.setText(list.get(0));
            ((ItemViewHolder) holder).tv_label2.setText(list.get(1));
            ((ItemViewHolder) holder).tv_label3.setText(list.get(2));
            ((ItemViewHolder) holder).tv_label1.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).tv_label2.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).tv_label3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置头像
     *
     * @param iv_icon
     * @param url
     */
    private void setIcon(final CircleImageView iv_icon, final String url) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImagePicker.getInstance().getImageLoader().getBitmap(mContext, url, 300, 300);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            iv_icon.setImageResource(R.mipmap.icon_head_default);
                        } else {
                            iv_icon.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer, so an empty teacher list still shows the footer.
        return mData.size() + 1;
    }

    /**
     * Looks up all eight views once for each inflated row. The holder is registered as the click
     * listener both for the status button and for the whole row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_name;
        public CircleImageView iv_icon;
        public TextView tv_time;
        public TextView tv_much;
        public TextView tv_status;
        public TextView tv_label1;
        public TextView tv_label2;
        public TextView tv_label3;

        public ItemViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_time = view.findViewById(R.id.tv_time);
            tv_much = view.findViewById(R.id.tv_much);
            tv_status = view.findViewById(R.id.tv_status);
            tv_label1 = view.findViewById(R.id.tv_label1);
            tv_label2 = view.findViewById(R.id.tv_label2);
            tv_label3 = view.findViewById(R.id.tv_label3);
            // A tap on the status button is handled by the button itself, so it reaches onClick
            // with the button's id rather than as a row tap.
            tv_status.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on the status button goes to onItemConnectClick, and any other tap on the row
            // goes to onItemClick. Both get the holder's position, and nothing is called while no
            // listener is set.
            if (view.getId() == R.id.tv_status) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemConnectClick(view, getPosition());
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, getPosition());
                }
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called. Both callbacks are skipped while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemConnectClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}

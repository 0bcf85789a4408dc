/*
 * Shows one relationship summary as a header row, then the DetailList entries as a card of rows
 * with rounded ends, then a footer view supplied by the caller. Positions map as header at 0,
 * details at 1 through details.size(), and footer at details.size()+1, so getItemCount adds two
 * and getDataPosition subtracts one to reach the detail index. The header shows nothing until
 * setData supplies its info along with the details. relation, fixed at construction, picks the
 * header's label.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.KinShipDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class KinShipDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Detail entries; entry i is drawn at position i+1.
     */
    public List<KinShipDetailInfo.DetailList> details = new ArrayList<>();
    public Activity activity;
    public View footerView;
    /**
     * Header data; stays null until setData, and while it is null the header row is left unbound.
     */
    public KinShipDetailInfo.Info info;
    /**
     * Compared against "help" to choose which of two relation labels the header shows.
     */
    public String relation;

    public KinShipDetailAdapter(Activity activity, View footerView, String relation){
        this.activity = activity;
        this.footerView = footerView;
        this.relation = relation;
    }

    public void setData(ArrayList<KinShipDetailInfo.DetailList> items, KinShipDetailInfo.Info info){
        this.details = items;
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first; with no details, position 0 is the header and position 1 is
        // the footer.
        if(position == details.size() + 1){
            return 1;
        } else if(position == 0){
            return 2;
        } else  {
            return 0;
        }

    }

    // position 0 holds the info header
    public int getDataPosition(RecyclerView.ViewHolder holder){
        // Layout position 1 maps to details index 0; only meaningful for detail rows.
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kinship_detail_row, parent, false);
            return new KinShipDetailHolder(v);
        } else if(viewType == 2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kinship_info, parent, false);
            return new KinShipInfoHolder(v);
        } else {
            // Any type other than 0 or 2 gets the footer, which wraps the same footerView each
            // time.
            return new BottomHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        return details.size()+2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof KinShipDetailHolder){
            // The rows form one card: with 3 details, position 1 gets the top drawable, 2 the
            // plain colour and 3 the bottom drawable; with 2, positions 1 and 2 get top and
            // bottom; a single detail gets the full drawable.
            if(details.size() > 1){
                if(position == 1){
                    ((KinShipDetailHolder) holder).rowContainer.setBackgroundResource(R.drawable.kinship_top);
                } else if(position == details.size()){
                    ((KinShipDetailHolder) holder).rowContainer.setBackgroundResource(R.drawable.kinship_bottom);
                } else {
                    ((KinShipDetailHolder) holder).rowContainer.setBackgroundColor(activity.getResources().getColor(R.color.kinship_bg));
                }
            } else {
                ((KinShipDetailHolder) holder).rowContainer.setBackgroundResource(R.drawable.kinship_full);
            }
            int dataPosition = getDataPosition(holder);
            KinShipDetailInfo.DetailList detail = details.get(dataPosition);
            KinShipDetailHolder detailHolder = (KinShipDetailHolder)holder;
            detailHolder.noteText.setText(detail.note);
            detailHolder.dateText.setText(detail.ctime);
            // The minutes text is stripped from time because the row has its own label beside the
            // number, e.g. "15分钟" shows as "15".
            detailHolder.durationText.setText(detail.time.replace("分钟", ""));
            detailHolder.durationText.setTextColor(activity.getResources().getColor(R.color.text_green));
            detailHolder.durationLabel.setTextColor(activity.getResources().getColor(R.color.text_green));
        } else if(holder instanceof KinShipInfoHolder){
            // The header is skipped until setData has supplied info.
            if(info == null){
                return;
            }
            KinShipInfoHolder kinShipInfoHolder = (KinShipInfoHolder) holder;
            kinShipInfoHolder.myNameText.setText(info.my_name);
            kinShipInfoHolder.retaNameText.setText(info.reta_name);
            // duration is parsed as an integer and divided by 60 with integer division, e.g. "150"
            // shows 2 minutes; a non-numeric string makes parseInt throw NumberFormatException.
            kinShipInfoHolder.durationText.setText(Integer.parseInt(info.duration) / 60 + "分钟");
            // Only the exact string "help" selects the first label; every other value gets the
            // second.
            if(relation.equals("help")){
                kinShipInfoHolder.relationLabel.setText("我助力的人");
            } else {
                kinShipInfoHolder.relationLabel.setText("助力我的人");
            }
            // Each avatar falls back to the default parent image on its own when its icon is empty
            // or null.
            if(TextUtils.isEmpty(info.my_icon)){
                kinShipInfoHolder.myAvatar.setImageResource(R.mipmap.png_default_avatar_parent);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.my_icon, kinShipInfoHolder.myAvatar, 0, 0);
            }
            if(TextUtils.isEmpty(info.reta_icon)){
                kinShipInfoHolder.retaAvatar.setImageResource(R.mipmap.png_default_avatar_parent);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.reta_icon, kinShipInfoHolder.retaAvatar, 0, 0);
            }
        }
    }

    public class KinShipDetailHolder extends RecyclerView.ViewHolder {
        public TextView noteText;
        public TextView dateText;
        public TextView durationText;
        public TextView durationLabel;
        public LinearLayout rowContainer;

        public KinShipDetailHolder(View itemView) {
            super(itemView);
            noteText = itemView.findViewById(R.id.note);
            dateText = itemView.findViewById(R.id.time);
            durationText = itemView.findViewById(R.id.detail_duration);
            durationLabel = itemView.findViewById(R.id.diva);
            rowContainer = itemView.findViewById(R.id.row_container);
        }
    }


    public class KinShipInfoHolder extends RecyclerView.ViewHolder {
        public ImageView myAvatar;
        public ImageView retaAvatar;
        public TextView myNameText;
        public TextView relationLabel;
        public TextView durationText;
        public TextView retaNameText;

        public KinShipInfoHolder(View itemView) {
            super(itemView);
            myAvatar = itemView.findViewById(R.id.my_avatar);
            retaAvatar = itemView.findViewById(R.id.reta_avatar);
            myNameText = itemView.findViewById(R.id.my_name);
            relationLabel = itemView.findViewById(R.id.relation);
            durationText = itemView.findViewById(R.id.total_duration);
            retaNameText = itemView.findViewById(R.id.reta_name);

        }
    }

    public class BottomHolder extends RecyclerView.ViewHolder {

        public BottomHolder(View itemView) {
            super(itemView);
        }
    }



}

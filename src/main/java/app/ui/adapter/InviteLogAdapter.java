/*
 * Shows invite records as a flat list of InviteLogInfo.InviteList rows, one inflated row per entry
 * with nickname, time and reward, and no header, footer or click handling. setData swaps in the
 * list and redraws, and getItemCount treats a null list as empty.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.InviteLogInfo;

import java.util.ArrayList;
import java.util.List;

public class InviteLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<InviteLogInfo.InviteList> items = new ArrayList<>();

    /**
     * The activity argument is neither stored nor used.
     */
    public InviteLogAdapter(Activity activity){
    }

    public void setData(ArrayList<InviteLogInfo.InviteList> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so the value only has to stay constant.
        return 20;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_log_row, parent, false);
        return new InviteHolder(v);
    }

    @Override
    public int getItemCount() {
        // setData can store null, and this guard makes the list show zero rows in that case
        // instead of throwing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteHolder) {
            InviteLogInfo.InviteList info = items.get(position);
            InviteHolder detailHolder = (InviteHolder)holder;
            detailHolder.nicknameText.setText(info.nickname);
            // ctime is shown exactly as received, with no date formatting.
            detailHolder.timeText.setText(info.ctime);
            // The minutes suffix is appended to the raw reward value, e.g. 30 is shown as "30分钟".
            detailHolder.rewardText.setText(info.reward + "分钟");
        }
    }


    public class InviteHolder extends RecyclerView.ViewHolder {
        public TextView nicknameText;
        public TextView timeText;
        public TextView rewardText;

        public InviteHolder(View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.nickname);
            timeText = itemView.findViewById(R.id.invite_time);
            rewardText = itemView.findViewById(R.id.reward);
        }
    }



}

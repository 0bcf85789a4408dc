/*
 * Lists family members as text rows, followed by one final row inflated from a separate layout
 * whose text view reports clicks as a role action. Data rows are positions 0 to size-1, and the
 * last position is the extra row. Each member row shows a prefixed name and a join button. The
 * role label and the button's visibility depend on the row's position, and each holder records its
 * inflated view state so that rows outside the special positions can be restored after recycling.
 * Clicks from every holder go to the one FamilyMemberListener stored in the adapter.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The view type values only need to differ from each other; onCreateViewHolder treats any type
     * other than the item type as the final row.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 0x14;
    private static final int ITEM_VIEW_TYPE_FOOTER = 0x15;
    /**
     * Starts empty, so only the final row is shown until setMembers is called.
     */
    private List<String> members = new ArrayList<>();
    private Activity activity;
    private FamilyMemberListener listener;

    public FamilyMemberAdapter(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Stores the given list object itself; it must not be null, because size() is called on it
     * during layout.
     */
    public void setMembers(List<String> members)
    {
        this.members = members;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427632, parent,false);
            MemberViewHolder memberViewHolder = new MemberViewHolder(view);
            return memberViewHolder;
        }
        else
        {
            // The final row is inflated from its own layout for each holder, rather than wrapping
            // a view from the caller.
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427561, parent,false);
            RoleViewHolder roleViewHolder = new RoleViewHolder(view);
            return roleViewHolder;
        }
    }

    @Override
    public int getItemCount()
    {
        // One more than the member count, for the final row; an empty list still yields 1.
        return members.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: 4 members give item rows at 0 to 3 and the final row at 4.
        if (position == members.size())
        {
            return ITEM_VIEW_TYPE_FOOTER;
        }

        return ITEM_VIEW_TYPE_ITEM;
    }

    public void setListener(FamilyMemberListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof MemberViewHolder)
        {
            // This index is valid because MemberViewHolder is only created for positions below
            // members.size().
            String member = members.get(position);
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            // The name is prefixed with the words for family member; setting it on every bind
            // replaces text left over from a recycled row.
            memberViewHolder.nameText.setText("家庭成员" + member);
            // The join label is reset on every bind, whatever the position.
            memberViewHolder.joinButton.setText("加入");

            // Role label and join button are chosen by adapter position, not by member data.
            // Positions other than 1, 3, 5 and 7 put both views back as they were inflated.
            switch (position)
            {
                // Position 1 shows the label meaning the user themself, in its own color, and
                // hides the join button.
                case 1:
                {
                    memberViewHolder.roleText.setVisibility(View.VISIBLE);
                    memberViewHolder.joinButton.setVisibility(View.GONE);
                    memberViewHolder.roleText.setText("自己");
                    memberViewHolder.roleText.setTextColor(activity.getResources().getColor(2131034327));
                    break;
                }

                // Position 3 hides the label and shows the join button; the label's text and color
                // keep whatever the holder last had, but stay hidden.
                case 3:
                {
                    memberViewHolder.roleText.setVisibility(View.GONE);
                    memberViewHolder.joinButton.setVisibility(View.VISIBLE);
                    break;
                }

                // Position 5 labels the row as a student, in that role's color.
                case 5:
                {
                    memberViewHolder.roleText.setVisibility(View.VISIBLE);
                    memberViewHolder.joinButton.setVisibility(View.GONE);
                    memberViewHolder.roleText.setText("学生");
                    memberViewHolder.roleText.setTextColor(activity.getResources().getColor(2131034140));
                    break;
                }

                // Position 7 labels the row as a parent, in that role's color.
                case 7:
                {
                    memberViewHolder.roleText.setVisibility(View.VISIBLE);
                    memberViewHolder.joinButton.setVisibility(View.GONE);
                    memberViewHolder.roleText.setText("家长");
                    memberViewHolder.roleText.setTextColor(activity.getResources().getColor(2131034138));
                    break;
                }

                // Writes back all four values captured in the constructor; without this, a holder
                // recycled from position 1, 5 or 7 would keep that row's label, color and hidden
                // button at another position.
                default:
                {
                    memberViewHolder.roleText.setVisibility(memberViewHolder.initialRoleVisibility);
                    memberViewHolder.joinButton.setVisibility(memberViewHolder.initialJoinVisibility);
                    memberViewHolder.roleText.setText(memberViewHolder.initialRoleText);
                    memberViewHolder.roleText.setTextColor(memberViewHolder.initialRoleColors);
                    break;
                }
            }
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameText;
        private TextView joinButton;
        private TextView roleText;
        /**
         * Snapshot of the roleText and joinButton state as inflated, taken before any bind changes
         * them; the default case of onBindViewHolder restores it.
         */
        private int initialRoleVisibility;
        private int initialJoinVisibility;
        private CharSequence initialRoleText;
        private ColorStateList initialRoleColors;

        public MemberViewHolder(View view)
        {
            super(view);
            nameText = (TextView)view.findViewById(2131231720);
            joinButton = (TextView)view.findViewById(2131231667);
            roleText = (TextView)view.findViewById(2131231782);
            // These reads must happen in the constructor, before the first bind, or they would
            // capture one position's state instead of the layout's.
            initialRoleVisibility = roleText.getVisibility();
            initialJoinVisibility = joinButton.getVisibility();
            initialRoleText = roleText.getText();
            initialRoleColors = roleText.getTextColors();

            // Only the join button reports clicks for member rows.
            joinButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Matches the id the join button was found by, so the listener is called only for
                // that button.
                case 2131231667:
                {
                    if (listener != null)
                    {
                        listener.onJoinClick(v);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Holder for the final row; every click on its text view is reported without a position.
     */
    public class RoleViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
    {
        private TextView roleText;
        public RoleViewHolder(View view)
        {
            super(view);
            roleText = (TextView)view.findViewById(2131231752);
            roleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onRoleClick(v);
            }
        }
    }

    /**
     * Neither callback receives a position, so the receiver can tell only which view was tapped,
     * not which member.
     */
    public interface FamilyMemberListener
    {
        void onJoinClick(View view);

        void onRoleClick(View view);
    }
}

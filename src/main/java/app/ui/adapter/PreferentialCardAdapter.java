/*
 * Shows a list of preferential cards in which one card of a non-empty list is drawn as selected,
 * the first one by default. selectedFlags is kept parallel to cards: setCards replaces the list
 * and rebuilds the flags, onBindViewHolder reads the flag at each position to choose between the
 * selected and the normal colour scheme, and a row click moves the flag, redraws every row and
 * then tells the CardClickListener. All rows use one view type and one layout, with no footer.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

import com.renvenia.model.entity.PreferentialCardInfo;

import java.util.ArrayList;
import java.util.List;

public class PreferentialCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<PreferentialCardInfo.Card> cards = new ArrayList<>();
    /**
     * One Boolean per card, in the same order and of the same size as cards; null until setCards
     * first runs.
     */
    public List<Boolean> selectedFlags;
    public CardClickListener listener;

    public PreferentialCardAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setCards(ArrayList<PreferentialCardInfo.Card> cards) {
        this.cards = cards;
        notifyDataSetChanged();
        // The flags are rebuilt on every call, so a new list always starts with only its first
        // card selected; an empty list gets an empty flag list and nothing selected.
        this.selectedFlags = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            selectedFlags.add(false);
        }
        // 默认选中第一张卡
        if (!selectedFlags.isEmpty()) {
            selectedFlags.set(0, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preferential_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardViewHolder) {
            PreferentialCardInfo.Card card = this.cards.get(position);
            String once = card.once;
            String title = card.title;
            String priceLimit = card.price_limit;
            String priceOrigin = card.price_origin;
            String limitedTime = card.limitedTime;

            // The once tag shows only when once equals "1", ignoring case; null or empty counts as
            // not set.
            if (!TextUtils.isEmpty(once) && once.equalsIgnoreCase("1")) {
                ((CardViewHolder) holder).onceTag.setVisibility(View.VISIBLE);
            } else {
                ((CardViewHolder) holder).onceTag.setVisibility(View.GONE);
            }

            // The limited-time tag needs both a non-empty once and a limitedTime equal to "1"
            // ignoring case; for example once "0" with limitedTime "1" shows it, while once null
            // hides it.
            if (!TextUtils.isEmpty(once) && limitedTime != null && limitedTime.equalsIgnoreCase(
                    "1")) {
                ((CardViewHolder) holder).limitedTimeTag.setVisibility(View.VISIBLE);
            } else {
                ((CardViewHolder) holder).limitedTimeTag.setVisibility(View.GONE);
            }

            // An empty title, limit price or original price leaves that view's text as it was,
            // which on a recycled holder is the text of the card bound there before.
            if (!TextUtils.isEmpty(title)) {
                ((CardViewHolder) holder).titleView.setText(title);
            }
            if (!TextUtils.isEmpty(priceLimit)) {
                ((CardViewHolder) holder).priceLimitView.setText(priceLimit);
            }
            // The original price gets a fixed prefix and a strike-through; the flag is ORed into
            // the paint's current flags so the flags already set stay on.
            if (!TextUtils.isEmpty(priceOrigin)) {
                ((CardViewHolder) holder).priceOriginView.setText("原价" + priceOrigin);
                ((CardViewHolder) holder).priceOriginView.getPaint()
                        .setFlags(((CardViewHolder) holder).priceOriginView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            }
            // Until setCards runs, cards is the empty initial list, so no bind reaches a null
            // selectedFlags. Selected cards get the selected background with orange and bright red
            // text, the others the plain background with pink text and a dark blue original price;
            // both branches set every colour, so a recycled holder never keeps the other state's
            // look.
            if (selectedFlags.get(position)) {
                ((CardViewHolder) holder).cardLayout.setBackground(
                        activity.getResources().getDrawable(R.drawable.bg_card_selected));
                ((CardViewHolder) holder).titleView.setTextColor(
                        activity.getResources().getColor(R.color.orange));
                ((CardViewHolder) holder).subtitleView.setTextColor(
                        activity.getResources().getColor(R.color.bright_red));
                ((CardViewHolder) holder).priceLimitView.setTextColor(
                        activity.getResources().getColor(R.color.bright_red));
                ((CardViewHolder) holder).priceOriginView.setTextColor(
                        activity.getResources().getColor(R.color.orange));
            } else {
                ((CardViewHolder) holder).cardLayout
                        .setBackground(activity.getResources().getDrawable(R.drawable.bg_card));
                ((CardViewHolder) holder).titleView
                        .setTextColor(activity.getResources().getColor(R.color.pink));
                ((CardViewHolder) holder).subtitleView
                        .setTextColor(activity.getResources().getColor(R.color.pink));
                ((CardViewHolder) holder).priceLimitView
                        .setTextColor(activity.getResources().getColor(R.color.pink));
                ((CardViewHolder) holder).priceOriginView
                        .setTextColor(activity.getResources().getColor(R.color.dark_blue));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.cards == null ? 0 : this.cards.size();
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, priceLimitView, priceOriginView, subtitleView, onceTag,
                limitedTimeTag;
        public RelativeLayout cardLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_card_title);
            onceTag = (TextView) itemView.findViewById(R.id.tv_once);
            priceLimitView = (TextView) itemView.findViewById(R.id.tv_price_limit);
            priceOriginView = (TextView) itemView.findViewById(R.id.tv_price_origin);
            cardLayout = (RelativeLayout) itemView.findViewById(R.id.card);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            limitedTimeTag = (TextView) itemView.findViewById(R.id.tv_limited_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    // Clearing every flag before setting the clicked one keeps a single card
                    // selected; notifyDataSetChanged then rebinds all rows so the previously
                    // selected card loses its highlight.
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        selectedFlags.set(i, false);
                    }
                    selectedFlags.set(getPosition(), true);
                    notifyDataSetChanged();
                    // The listener runs after the flags change, so selectedFlags already holds the
                    // new selection when it is called.
                    if (listener != null) {
                        listener.onCardClick(view, getPosition());
                    }
                    break;
            }
        }
    }

    public interface CardClickListener {
        void onCardClick(View view, int pos);
    }
}

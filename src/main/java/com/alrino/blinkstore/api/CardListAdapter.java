/*
 * Binds saved cards to rows that show brand and number. The list can be swapped through setItems,
 * which redraws every row.
 */
package com.alrino.blinkstore.api;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.payment.CardResponse;

import java.util.ArrayList;

/**
 * Rows of saved cards. Each row's foreground slides away on a swipe over a "delete" background.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {

    /**
     * Read by every bind and count; the constructor keeps the caller's list itself, unlike
     * setItems.
     */
    public ArrayList<CardResponse.Data> cards;

    public CardListAdapter(ArrayList<CardResponse.Data> cards) {
        this.cards = cards;
    }

    /**
     * Shows a copy of list, so removing a swiped row leaves list itself alone.
     */
    public void setItems(ArrayList<CardResponse.Data> list) {
        cards = new ArrayList<>(list);
        // notifyDataSetChanged rebinds all rows, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CardResponse.Data card = cards.get(position);
        // Brand and number are joined by a single space, as they come from the server.
        holder.foregroundView.setText(card.getCard_brand() + " " + card.getCard_num());
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so it always matches what onBindViewHolder indexes.
        return cards.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView foregroundView;

        public CardViewHolder(View itemView) {
            super(itemView);
            foregroundView = itemView.findViewById(R.id.view_foreground);
        }
    }
}

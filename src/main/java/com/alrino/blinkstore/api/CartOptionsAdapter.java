/*
 * Shows the variants of one cart entry as RecyclerView rows. Each row lists the options and
 * sub-options chosen for one variant, its quantity and a decrease button. The row keys are copied
 * from the global quantity map when the adapter is built. Each bind then reads the item and its
 * quantity from Global, using cartKey and that row's key. Clicks and touches on the decrease
 * button go to DecreaseClickListener and DecreaseTouchListener, which both receive this adapter.
 */
package com.alrino.blinkstore.api;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

public class CartOptionsAdapter extends RecyclerView.Adapter {

    public ArrayList<String> itemKeys = new ArrayList<>();
    public ItemActionListener listener;
    /**
     * Key into both Global.CART_ITEM and Global.CART_ITEM_QUANTITY for the cart entry whose
     * variants are listed.
     */
    public String cartKey;

    public CartOptionsAdapter(String cartKey) {
        this.cartKey = cartKey;
        // The key set is copied once, so later changes to the map's keys do not reach itemKeys,
        // and getItemCount follows this list.
        itemKeys.addAll(Global.CART_ITEM_QUANTITY.get(cartKey).keySet());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder is only ever reused at the
        // position it was built for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the adapter_deduction layout and are not attached to the parent here; the
        // RecyclerView attaches them.
        return new CartViewHolder(PriceFormatter.inflate(parent, R.layout.adapter_deduction, parent, false), null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CartViewHolder holder = (CartViewHolder) viewHolder;

        // Each option that has sub-options adds one line: its name and ": ", then each sub-option
        // name followed by ", ", then the text after PriceFormatter.dropTrailing(text, 2, 0) with
        // a newline added. Options with no sub-options add nothing.
        String text = "";
        for (DishOptions options : Global.CART_ITEM.get(cartKey).get(itemKeys.get(position)).getDishOptions()) {
            if (options.getDishSubOptions().size() > 0) {
                text = TextUtils.concat(text, Utility.getCurrentLanguageValue(options.getName()), ": ").toString();
            }
            for (DishSubOptions subOption : options.getDishSubOptions()) {
                text = TextUtils.concat(text, Utility.getCurrentLanguageValue(subOption.getName()), ", ").toString();
            }
            if (options.getDishSubOptions().size() > 0) {
                text = TextUtils.concat(PriceFormatter.dropTrailing(text, 2, 0), "\n").toString();
            }

        }

        // Non-empty text always ends with the newline added after the last option line, and
        // substring removes that one character.
        if (!TextUtils.isEmpty(text)) {
            holder.detailText.setText(text.substring(0, text.length() - 1));
        } else {
            // Reached when no option had a sub-option, or the dish has no options at all.
            holder.detailText.setText("No option(s) selected");
        }
        holder.countText.setText(String.valueOf(Global.CART_ITEM_QUANTITY.get(cartKey).get(itemKeys.get(position))));

        // Fresh listeners are made on every bind and capture this adapter, the holder and the
        // bound position.
        holder.decreaseButton.setOnClickListener(new DecreaseClickListener(this, holder, position));
        holder.decreaseButton.setOnTouchListener(new DecreaseTouchListener(this));

    }

    @Override
    public int getItemCount() {
        return itemKeys.size();
    }

    public interface ItemActionListener {
        void onItemAction(final String key, final int position);
    }

    /**
     * Finds the three row views once per holder.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView detailText;
        public TextView countText;
        public ImageView decreaseButton;

        public CartViewHolder(@NonNull View itemView, DecreaseClickListener clickListener) {
            super(itemView);
            detailText = itemView.findViewById(R.id.text_detail);
            countText = itemView.findViewById(R.id.text_count);
            decreaseButton = itemView.findViewById(R.id.btn_down);
        }
    }

}

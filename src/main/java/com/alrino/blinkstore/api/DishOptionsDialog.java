/*
 * Builds an AlertDialog around a CartOptionsAdapter for one dish and edits the cart maps in Global
 * directly when a row's decrease is tapped. show() must run before any onItemAction, since it
 * creates the adapter and dialog that the handler refreshes or dismisses.
 * Global.CART_ITEM_QUANTITY holds, per dish id, the count of each variant key, and
 * Global.CART_ITEM holds the variant entries under the same keys; both are kept in step.
 */
package com.alrino.blinkstore.api;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.LinkedHashMap;

/**
 * Lists the cart variants of a dish with options, each with a decrease button. A decrease lowers
 * that variant by one (removed at 0, the dish once none is left) and reports the dish's new total.
 */
public class DishOptionsDialog implements CartOptionsAdapter.ItemActionListener {
    public Context context;
    public Dishes dish;
    public CartItem cartItem;
    public OptionsListener listener;
    public CartOptionsAdapter adapter;
    public AlertDialog dialog;

    public interface OptionsListener {
        void confirmQuantity(Dishes dish, int quantity, CartItem cartHolder);
    }

    public DishOptionsDialog(Context context, Dishes dish, CartItem cartItem) {
        this.context = context;
        this.dish = dish;
        this.cartItem = cartItem;
    }

    public void show() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_cart_options, null);
        ((TextView) layout.findViewById(R.id.text_item_name)).setText(Utility.getCurrentLanguageValue(dish.getName()));
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new CartOptionsAdapter(dish.getId());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The done button has no listener of its own; the AlertDialog closes itself when a button
        // is pressed.
        dialog = new AlertDialog.Builder(context).setView(layout).setPositiveButton(R.string.done, null).create();
        dialog.show();
    }

    @Override
    public void onItemAction(String key, int position) {
        LinkedHashMap<String, Integer> quantities = Global.CART_ITEM_QUANTITY.get(dish.getId());
        // Assumes the dish still has a quantity map that holds key. Example: with counts {a: 2, b:
        // 1}, tapping b removes b from both maps, the total becomes 2 and the list shows only a.
        int quantity = quantities.get(key) - 1;
        if (quantity > 0) {
            quantities.put(key, quantity);
        } else {
            quantities.remove(key);
            Global.CART_ITEM.get(dish.getId()).remove(key);
        }
        int total = 0;
        for (Integer count : quantities.values()) {
            total += count;
        }
        // Once the last variant is gone, the dish is dropped from both maps and the dialog closes;
        // a total of 0 is still reported below.
        if (quantities.size() == 0) {
            Global.CART_ITEM_QUANTITY.remove(dish.getId());
            Global.CART_ITEM.remove(dish.getId());
            dialog.dismiss();
        } else {
            adapter.itemKeys.clear();
            // The LinkedHashMap keeps insertion order, so the remaining rows keep their order.
            adapter.itemKeys.addAll(quantities.keySet());
            adapter.notifyDataSetChanged();
        }
        listener.confirmQuantity(dish, total, cartItem);
    }
}

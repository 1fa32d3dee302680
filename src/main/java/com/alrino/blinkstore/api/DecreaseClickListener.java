/*
 * Carries the position a row was bound with and reports a tap as that variant's key plus its
 * position.
 */
package com.alrino.blinkstore.api;

import android.view.View;

/**
 * Reports a tap on a cart variant's decrease button with that variant's key.
 */
public class DecreaseClickListener implements View.OnClickListener {
    public final CartOptionsAdapter adapter;
    public final CartOptionsAdapter.CartViewHolder holder;
    public final int position;

    public DecreaseClickListener(CartOptionsAdapter adapter, CartOptionsAdapter.CartViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The key comes from adapter.itemKeys at tap time, using the position fixed at
            // construction; with no listener set, nothing happens.
            adapter.listener.onItemAction(adapter.itemKeys.get(position), position);
        }
    }
}

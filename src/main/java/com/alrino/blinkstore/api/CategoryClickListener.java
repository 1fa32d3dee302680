/*
 * Holds one row's position and reports taps on it to the adapter's category listener.
 */
package com.alrino.blinkstore.api;

import android.view.View;

/**
 * Reports a category tap to the adapter's listener.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at tap time, so a listener set after binding still gets the tap; with no listener,
        // the tap is ignored.
        if (adapter.onCategoryClickListener != null) {
            adapter.onCategoryClickListener.onCategoryClick(position);
        }
    }
}

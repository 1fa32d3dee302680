package com.alrino.blinkstore.api;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves category touches unconsumed, so the click listener still fires.
 */
public class CategoryTouchListener implements View.OnTouchListener {
    public final CategoryAdapter adapter;

    public CategoryTouchListener(CategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

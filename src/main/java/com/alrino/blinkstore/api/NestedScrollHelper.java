package com.alrino.blinkstore.api;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Holds the header and content views. Both start as null.
 */
public class NestedScrollHelper implements NestedScrollView.OnScrollChangeListener{

    public View headerView;
    public View contentView;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (headerView == null || contentView == null) {
            return;
        }
        // The header moves up with the content until the content's top edge has passed it.
        headerView.setTranslationY(-Math.min(scrollY, contentView.getTop()));
    }
}

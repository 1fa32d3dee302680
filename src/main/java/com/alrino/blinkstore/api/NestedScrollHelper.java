package com.alrino.blinkstore.api;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Holds the header and content views. Both start as null.
 */
public class NestedScrollHelper implements NestedScrollView.b{

    public View headerView;
    public View contentView;
}

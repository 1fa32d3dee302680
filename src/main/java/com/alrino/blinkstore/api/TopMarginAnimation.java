/*
 * Animates the top margin of fragment.trendingRecycler by rewriting its RelativeLayout params on
 * every frame.
 */
package com.alrino.blinkstore.api;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Moves the home screen's trending list from its current top margin to the given one.
 */
public class TopMarginAnimation extends Animation {
    public final HomeFragment fragment;
    public final int margin;
    public final int startMargin;

    public TopMarginAnimation(HomeFragment fragment, int margin) {
        this.fragment = fragment;
        this.margin = margin;
        // Read once at construction, so build the animation just before starting it. The params
        // must be RelativeLayout.LayoutParams or the cast fails.
        startMargin = ((RelativeLayout.LayoutParams) fragment.trendingRecycler.getLayoutParams()).topMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.trendingRecycler.getLayoutParams();
        // A linear blend: start 200, target 0 and time 0.5 give 200 + (int)(-100) = 100.
        params.topMargin = startMargin + (int) ((margin - startMargin) * interpolatedTime);
        fragment.trendingRecycler.setLayoutParams(params);
    }
}

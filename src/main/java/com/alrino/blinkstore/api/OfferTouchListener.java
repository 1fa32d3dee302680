/*
 * When the adapter has a listener, forwards every touch on a banner image to
 * HomeFragment.handleBannerTouch together with the banner's fragment.
 */
package com.alrino.blinkstore.api;

import android.view.MotionEvent;
import android.view.View;

public class OfferTouchListener implements View.OnTouchListener {
    public final OfferPagerAdapter adapter;

    public OfferTouchListener(OfferPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OfferPagerAdapter.OfferListener listener = adapter.listener;
        if (listener != null) {
            HomeFragment.handleBannerTouch(((HomeFragment.BannerListener) listener).fragment, event);
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}

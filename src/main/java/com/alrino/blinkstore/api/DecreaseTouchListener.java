package com.alrino.blinkstore.api;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves touches on the decrease button unconsumed, so the click listener still fires.
 */
public class DecreaseTouchListener implements View.OnTouchListener {
    public final CartOptionsAdapter adapter;

    public DecreaseTouchListener(CartOptionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

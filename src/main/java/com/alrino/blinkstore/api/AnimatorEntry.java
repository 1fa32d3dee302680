/*
 * Wraps one view weakly and forwards start delay, listener and cancel to that view's ViewCompat
 * animator.
 */
package com.alrino.blinkstore.api;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.lang.ref.WeakReference;

/**
 * One view of a ViewAnimationSet; settings go to the view's own animator (view.animate()).
 */
public class AnimatorEntry {
    /**
     * Weak, so an entry never keeps a removed view alive; once the view is collected, each method
     * does nothing.
     */
    public final WeakReference<View> view;

    public AnimatorEntry(View view) {
        this.view = new WeakReference<>(view);
    }

    public void setStartDelay(long startDelay) {
        View v = view.get();
        if (v != null) {
            ViewCompat.animate(v).setStartDelay(startDelay);
        }
    }

    public void setListener(ViewPropertyAnimatorListener listener) {
        View v = view.get();
        if (v != null) {
            ViewCompat.animate(v).setListener(listener);
        }
    }

    public void cancel() {
        View v = view.get();
        if (v != null) {
            ViewCompat.animate(v).cancel();
        }
    }
}

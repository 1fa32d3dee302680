/*
 * Runs a group of AnimatorEntry view animations as one unit. start applies the shared delay and
 * interpolator to each entry, attaches listenerAdapter, and starts each view's animator.
 * listenerAdapter passes one start to listener, and after as many ends as there are entries it
 * passes one end and clears started. cancel cancels every entry of a running set.
 */
package com.alrino.blinkstore.api;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class ViewAnimationSet {
    public final ArrayList<AnimatorEntry> animators;
    public ViewPropertyAnimatorListener listener;
    public long startDelay;
    public boolean started;
    public Interpolator interpolator;

    // Forwards the first start and the last end of all animations to the listener
    public final ViewPropertyAnimatorListenerAdapter listenerAdapter = new ViewPropertyAnimatorListenerAdapter() {
        public boolean started = false;
        // Counts the ends seen during the current run. It is compared against animators.size() at
        // the moment each end arrives.
        public int count = 0;

        @Override
        public void onAnimationEnd(View view) {
            // With three entries, the first two ends only raise the count. The third end reports
            // to listener and resets both started flags, so start can run again.
            if (++count == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                count = 0;
                started = false;
                ViewAnimationSet.this.started = false;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // This inner flag is separate from the outer started field. It makes listener see a
            // single start, even though every entry reports its own.
            if (started) {
                return;
            }
            started = true;

            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }
    };


    public ViewAnimationSet() {
        // -1 means no shared delay, because start applies only values of 0 or more. A delay of 0
        // therefore clears each entry's own delay.
        startDelay = -1;
        animators = new ArrayList<>();
    }

    public void cancel() {
        if (!started) return;
        for (AnimatorEntry animatorEntry : animators) {
            animatorEntry.cancel();
        }
        started = false;
    }

    public void start() {
        if (started) return;
        started = true;

        for (AnimatorEntry animatorEntry : animators) {
            if (startDelay >= 0L) {
                animatorEntry.setStartDelay(startDelay);
            }
            if (interpolator != null) {
                View animatedView = animatorEntry.view.get();
                if (animatedView != null) {
                    // The interpolator is set on the view's own property animator, which the
                    // view.animate().start() call below then runs.
                    animatedView.animate().setInterpolator(interpolator);
                }
            }
            // The adapter is attached even without a listener, since its end resets started.
            animatorEntry.setListener(listenerAdapter);
            View view = animatorEntry.view.get();
            if (view != null) {
                view.animate().start();
            } else {
                // A collected view has nothing to run, so it counts as ended at once.
                listenerAdapter.onAnimationEnd(null);
            }
        }
    }
}

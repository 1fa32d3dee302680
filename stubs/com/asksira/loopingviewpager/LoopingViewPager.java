// Stand-in for LoopingViewPager (com.asksira:loopingviewpager): a ViewPager that wraps from the
// last page to the first and back, moves on by itself every few seconds while attached, and
// reports the list position to an indicator listener.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    private static final long INTERVAL = 5000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorPageChangeListener indicatorListener;
    private boolean paused = false;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1)
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to ViewPager, and none of the custom XML attributes are read, so auto-scroll
     * always runs every five seconds. The library's LoopingViewPager reads its own attributes from
     * attrs, such as autoScroll and scrollInterval.
     */
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorListener != null)
                    indicatorListener.onIndicatorProgress(listPosition(position), positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null)
                    indicatorListener.onIndicatorPageChange(listPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user's drag cancels the page's touch (no ACTION_UP): resume once it is let go.
                if (state != SCROLL_STATE_DRAGGING && paused)
                    resumeAutoScroll();
                // Once a move settles on a copy page, jump to the real page it copies.
                if (state == SCROLL_STATE_IDLE && ((LoopingPagerAdapter) getAdapter()).isLooping()) {
                    int count = getAdapter().getCount();
                    if (getCurrentItem() == 0)
                        setCurrentItem(count - 2, false);
                    else if (getCurrentItem() == count - 1)
                        setCurrentItem(1, false);
                }
            }
        });
    }

    private int listPosition(int page) {
        return ((LoopingPagerAdapter) getAdapter()).toListPosition(page);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (((LoopingPagerAdapter) adapter).isLooping())
            setCurrentItem(1, false);
    }

    public int getIndicatorCount() {
        return ((LoopingPagerAdapter) getAdapter()).getListCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorListener = listener;
    }

    public void pauseAutoScroll() {
        paused = true;
        handler.removeCallbacks(autoScroll);
    }

    public void resumeAutoScroll() {
        paused = false;
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused)
            resumeAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}

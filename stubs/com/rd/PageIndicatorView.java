// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview): a row of dots with the
// selected one filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, XML attributes are ignored here; dots are always 4dp, white when selected
 * and gray otherwise, with no animation.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int selected;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * progress is how far the pager has moved from position towards the next page.
     */
    public void setProgress(int position, float progress) {
        selected = count == 0 ? 0 : (position + Math.round(progress)) % count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (radius * 3 * count + radius), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - radius * 3 * count + radius) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + radius + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}

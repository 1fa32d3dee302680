/*
 * Builds its three TextViews in code rather than inflating a layout, each padded by 8 dp, and
 * keeps the count as a plain public int that countDown never takes below 0.
 */
package com.alrino.blinkstore.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A counter: minus button, count, plus button. The buttons only report the tap through
 * onClickButton; the owner then calls countUp or countDown. Every count change is reported
 * through onCounterChanged.
 */
public class ValueSelector extends LinearLayout implements View.OnClickListener {

    public TextView minusButton, countText, plusButton;
    /**
     * Starts at 0 to match the "0" text; setCount accepts any value, so only countDown guards
     * against negatives.
     */
    public int count = 0;
    public CounterChangeListener listener;

    public interface CounterChangeListener {
        void onClickButton(boolean isUp);

        void onCounterChanged(String count);
    }

    public ValueSelector(Context context) {
        this(context, null);
    }

    public ValueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The views are added in the order minus, count, plus, and that order sets where each
        // appears in the row.
        minusButton = addText("-");
        countText = addText("0");
        plusButton = addText("+");
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        int pad = Utility.getValueOfPixel(getContext(), 8);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        addView(view);
        return view;
    }

    public void setOnCountListener(CounterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reports through onCounterChanged even when the value has not changed, passing it as text;
     * with no listener set, only the display changes.
     */
    public void setCount(int count) {
        this.count = count;
        countText.setText(String.valueOf(count));
        if (listener != null) {
            listener.onCounterChanged(String.valueOf(count));
        }
    }

    public void countUp() {
        setCount(count + 1);
    }

    /**
     * At 0 nothing changes and no callback fires; for example, 1 becomes 0 and a second call
     * leaves it at 0.
     */
    public void countDown() {
        if (count > 0) {
            setCount(count - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on plusButton counts as down; only the two buttons register this
        // listener, so that click came from minusButton.
        if (listener != null) {
            listener.onClickButton(v == plusButton);
        }
    }
}

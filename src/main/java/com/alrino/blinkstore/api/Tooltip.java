/*
 * Inflates the AppCompat tooltip layout and prepares window settings for it. The window is a
 * sub-panel that wraps its content, is translucent, uses the AppCompat tooltip animation, and
 * takes neither touches nor focus. hide removes the view through the WindowManager only while it
 * has a parent, so calling it when the tooltip is hidden does nothing.
 */
package com.alrino.blinkstore.api;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class Tooltip {
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public final Rect displayFrame = new Rect();
    public final int[] anchorLocation = new int[2];
    public final int[] tempLocation = new int[2];

    public final Context context;
    public final View tooltipView;
    public final TextView messageView;

    public Tooltip(Context context) {
        this.context = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view is detached until a window manager adds it.
        this.tooltipView = inflater.inflate(androidx.appcompat.R.layout.abc_tooltip, null);
        this.messageView = this.tooltipView.findViewById(androidx.appcompat.R.id.message);

        this.layoutParams.setTitle(Tooltip.class.getSimpleName());
        this.layoutParams.packageName = this.context.getPackageName();
        // A sub-panel window belongs to a parent window, whose token must be set before the view
        // is added.
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.windowAnimations = androidx.appcompat.R.style.Animation_AppCompat_Tooltip;
        // Touches pass through to the window beneath, and the tooltip never takes keyboard focus.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public void hide() {
        // A view added to the WindowManager has a parent. Without one it is not shown, and
        // removeView would throw.
        if (this.tooltipView.getParent() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this.tooltipView);
    }
}

/*
 * Declares named int constants, all initialised at declaration except abc_vector_test. Because
 * abc_vector_test is assigned in the static block, it is not a compile-time constant and other
 * classes read it at run time. The other constants are inlined into calling classes when those are
 * compiled.
 */
package com.alrino.blinkstore.api;

public final class DrawableIds {
    public static final int abc_vector_test;
    public static final int notification_action_background = 2131165750;
    public static final int notification_bg = 2131165751;
    public static final int notification_bg_low = 2131165752;
    public static final int notification_bg_low_normal = 2131165753;
    public static final int notification_bg_low_pressed = 2131165754;
    public static final int notification_bg_normal = 2131165755;
    public static final int notification_bg_normal_pressed = 2131165756;
    public static final int notification_icon_background = 2131165757;
    public static final int notification_template_icon_bg = 2131165758;
    public static final int notification_template_icon_low_bg = 2131165759;
    public static final int notification_tile_bg = 2131165760;
    public static final int notify_panel_notification_icon_bg = 2131165761;

    static {
        abc_vector_test = 2131165276;
    }
}

/*
 * Holds an activity, an optional AlertDialog and a listener that receives an int selection; the
 * constructor sets only the activity.
 */
package com.alrino.blinkstore.api;

import android.app.Activity;
import android.app.AlertDialog;

public class ActivityDialog {


    public Activity activity;
    public AlertDialog dialog;
    public SelectionListener listener;

    public ActivityDialog(Activity activity) {
        this.activity = activity;
    }


    public interface SelectionListener {
        void onSelect(int selection);
    }

}

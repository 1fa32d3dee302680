/*
 * Collects a dialog's title, message and single button in public fields, then builds and shows it
 * in one call.
 */
package com.alrino.blinkstore.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one button.
 */
public class AlertHelper {

    public static class Builder {
        public Context context;
        public String title, message, positiveLabel;
        public DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reads the fields when called, so set them first; it returns the dialog already showing.
         */
        public AlertDialog show() {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveLabel, listener)
                    .show();
        }
    }
}

/*
 * Inflates dialog_cancel and wires its cancel button to a CancelButtonClickListener that holds
 * this dialog.
 */
package com.alrino.blinkstore.api;

import android.app.Dialog;
import android.content.Context;

import com.alrino.blinkstore.R;

/**
 * Dialog whose cancel button dismisses it through CancelButtonClickListener.
 */
public class CancelDialog extends Dialog {
    /**
     * Static, so one listener is shared by every CancelDialog.
     */
    public static CancelListener cancelListener;

    public CancelDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_cancel);
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelButtonClickListener(this));
    }
}

/*
 * Dismisses its CancelDialog when clicked, but only after checking that the static
 * CancelDialog.cancelListener is set and is a DialogOwner.CancelHandler.
 */
package com.alrino.blinkstore.api;

import android.view.View;

import androidx.annotation.NonNull;

public class CancelButtonClickListener implements View.OnClickListener {

    public final CancelDialog mDialog;

    public CancelButtonClickListener(@NonNull CancelDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CancelListener cancelListener = CancelDialog.cancelListener;
        if (cancelListener == null) {
            // If either check fails, an exception is thrown and the dialog stays open.
            throw new NullPointerException("Listener no longer exists for mCancelButton");
        }
        // The listener must be a DialogOwner.CancelHandler
        CancelListener cancelHandler = (DialogOwner.CancelHandler) cancelListener;
        mDialog.dismiss();
    }
}

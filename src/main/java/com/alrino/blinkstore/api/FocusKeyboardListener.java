/*
 * When the watched view gains focus, performs a click on the CountryInput and then hides the soft
 * keyboard for the focused view's window. Focusing the field thus acts like a tap and leaves no
 * keyboard open.
 */
package com.alrino.blinkstore.api;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.checkout.android_sdk.Input.CountryInput;

public class FocusKeyboardListener implements View.OnFocusChangeListener {

    public final CountryInput input;

    public FocusKeyboardListener(CountryInput input) {
        this.input = input;
    }

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        if (hasFocus) {
            input.performClick();
            final InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the input method service is unavailable, the click still happens but the keyboard
            // is left as it is.
            if (imm != null) {
                IBinder windowToken = view.getWindowToken();
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }
}

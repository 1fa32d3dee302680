/*
 * Reacts to phone validity changes by showing a check icon at the end of the host's phone field
 * when valid and clearing it otherwise, then limiting input length.
 */
package com.alrino.blinkstore.api;

import android.text.InputFilter;

import com.hbb20.CountryCodePicker;
import com.alrino.blinkstore.R;

public class PhoneValidityWatcher implements CountryCodePicker.PhoneNumberValidityChangeListener {
    public final PhoneFieldHolder host;

    public PhoneValidityWatcher(PhoneFieldHolder host) {
        this.host = host;
    }

    @Override
    public void onValidityChanged(boolean isValidNumber) {
        if (isValidNumber) {
            this.host.phoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_number, 0);
        } else {
            this.host.phoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
        // Replaces the field's filters with a single cap equal to the hint's length; a
        // 12-character hint allows 12 characters.
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(this.host.phoneInput.getHint().length());
        this.host.phoneInput.setFilters(inputFilter);
    }
}

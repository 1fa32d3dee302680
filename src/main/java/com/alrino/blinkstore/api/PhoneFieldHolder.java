package com.alrino.blinkstore.api;

import android.widget.EditText;

import com.hbb20.CountryCodePicker;

/**
 * Holds the phone number field that the country code picker checks.
 */
public class PhoneFieldHolder {
    public EditText phoneInput;

    public PhoneFieldHolder(CountryCodePicker ccp, EditText phoneInput) {
        this.phoneInput = phoneInput;
        ccp.registerCarrierNumberEditText(phoneInput);
        ccp.setPhoneNumberValidityChangeListener(new PhoneValidityWatcher(this));
    }
}

// Stand-in for the checkout SDK's CountryInput (not served): a country field that opens its list when clicked.
package com.checkout.android_sdk.Input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Locale;

public class CountryInput extends AppCompatAutoCompleteTextView {
    public CountryInput(Context context) {
        this(context, null);
    }

    public CountryInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A picker, not a text field: no soft keyboard on focus or tap.
        setShowSoftInputOnFocus(false);
        ArrayList<String> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Locale("", code).getDisplayCountry());
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, countries));
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showDropDown();
        return handled;
    }
}

package com.alrino.blinkstore.api;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrino.blinkstore.models.category.TypeResponse;

/**
 * Small text and inflation helpers shared by the screens.
 */
public class PriceFormatter {

    // the restaurant's currency, then the separator
    public static void appendCurrency(TypeResponse restaurant, StringBuilder builder, String separator) {
        builder.append(restaurant.getCurrency()).append(separator);
    }

    public static StringBuilder format(String text) {
        return new StringBuilder(text);
    }

    // text without its last count characters
    public static String dropTrailing(CharSequence text, int count, int unused) {
        return text.subSequence(0, text.length() - count).toString();
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}

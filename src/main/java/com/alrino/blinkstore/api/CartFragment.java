/*
 * Draws the cart once, in onCreateView, from Global.CART_ITEM_QUANTITY and Global.CART_ITEM. These
 * are two maps keyed by dish id and then by variant key, and they must hold the same keys. Each
 * variant becomes a row, rows are summed into the total, and both rows and total go through price
 * for the currency prefix and number format.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.HashMap;

/**
 * The cart: one row per dish variant with its chosen options, quantity and price, then the total.
 * Closing it (Back or the back button) calls cartListener.refresh, so the screen that opened it
 * can show the cart's new state.
 */
public class CartFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by the opener after newInstance; when it is null, closing the cart refreshes nothing.
     */
    public CartListener cartListener;

    public interface CartListener {
        void refresh();
    }

    /**
     * details is the opener's restaurant detail map (see Utility.getRestaurantDetailMap), kept
     * in the arguments under "DETAIL".
     */
    public static CartFragment newInstance(TypeResponse restaurant, int branchIndex, HashMap<String, String> details) {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESTAURANT", restaurant);
        bundle.putInt("BRANCH_INDEX", branchIndex);
        bundle.putSerializable("DETAIL", details);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        TypeResponse restaurant = (TypeResponse) getArguments().getSerializable("RESTAURANT");
        // BRANCH_INDEX must be a valid index into the restaurant's branches.
        String branch = restaurant.getRestaurantBranches().get(getArguments().getInt("BRANCH_INDEX")).getName();
        ((TextView) rootView.findViewById(R.id.main_title)).setText(getString(R.string.cart_title) + " - " + Utility.getCurrentLanguageValue(branch));
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        LinearLayout list = rootView.findViewById(R.id.layout_items);
        // Running sum of every row's amount, shown at the bottom.
        float total = 0.0f;
        // Outer keys are dish ids and inner keys are variant keys, so a dish with several variants
        // gives several rows.
        for (String dishId : Global.CART_ITEM_QUANTITY.keySet()) {
            for (String key : Global.CART_ITEM_QUANTITY.get(dishId).keySet()) {
                int quantity = Global.CART_ITEM_QUANTITY.get(dishId).get(key);
                // Looked up with the same two keys, so a key present in one map but not the other
                // fails here.
                Dishes item = Global.CART_ITEM.get(dishId).get(key);
                // Same rule as the cart bars: quantity times the discount price when positive,
                // else the price.
                float amount = quantity * (Float.parseFloat(item.getDiscountPrice()) > 0 ? Float.parseFloat(item.getDiscountPrice()) : Float.parseFloat(item.getPrice()));
                // For example, quantity 3, discount price "0" and price "2.5": the discount is not
                // positive, so amount is 3 × 2.5 = 7.5.
                total += amount;
                // One line per option, e.g. "Size: Large, Extra".
                String options = "";
                for (DishOptions option : item.getDishOptions()) {
                    // An option with no picked sub-option adds nothing to the detail text.
                    if (option.getDishSubOptions().size() > 0) {
                        String names = "";
                        for (DishSubOptions subOption : option.getDishSubOptions()) {
                            // Each name is prefixed with ", ", so the list starts with an extra
                            // separator that substring(2) removes below.
                            names = TextUtils.concat(names, ", ", Utility.getCurrentLanguageValue(subOption.getName())).toString();
                        }
                        // For example, picks Large for Size and Cheese and Olives for Extra give
                        // "\nSize: Large\nExtra: Cheese, Olives"; the leading newline is trimmed
                        // when shown.
                        options = TextUtils.concat(options, "\n", Utility.getCurrentLanguageValue(option.getName()), ": ", names.substring(2)).toString();
                    }
                }
                View row = inflater.inflate(R.layout.adapter_cart_item, list, false);
                ((TextView) row.findViewById(R.id.text_name)).setText(Utility.getCurrentLanguageValue(item.getName()));
                ((TextView) row.findViewById(R.id.text_detail)).setText(options.trim());
                // Hidden when no option has a pick, so rows without options take no extra line.
                row.findViewById(R.id.text_detail).setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);
                ((TextView) row.findViewById(R.id.text_count)).setText(quantity + " x");
                ((TextView) row.findViewById(R.id.text_price)).setText(price(restaurant, amount));
                list.addView(row);
            }
        }
        ((TextView) rootView.findViewById(R.id.text_total)).setText(getString(R.string.cart_total) + " " + price(restaurant, total));
        return rootView;
    }

    /**
     * Builds the currency prefix through PriceFormatter.appendCurrency with a space separator,
     * then appends the amount formatted by Utility.formatNumber.
     */
    public static String price(TypeResponse restaurant, float amount) {
        StringBuilder builder = new StringBuilder();
        PriceFormatter.appendCurrency(restaurant, builder, " ");
        return builder.append(Utility.formatNumber(amount)).toString();
    }

    @Override
    public void onClick(View v) {
        // Goes through the activity's back handling, so popping the fragment leads to
        // onDestroyView and the refresh.
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only when the cart is being closed, not when the activity goes away with it.
        if (cartListener != null && isRemoving()) {
            cartListener.refresh();
        }
    }
}

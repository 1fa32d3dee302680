/*
 * Shows one dish passed in through the arguments. The currency prefix comes from
 * Global.RESTAURANT, not from an argument, so that field must be set before the view is built.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

/**
 * One dish: its image, name and price (the discount price when positive, else the price).
 */
public class DishFragment extends Fragment {

    /**
     * flag is accepted for the callers; the screen is the same for both values.
     */
    public static DishFragment newInstance(Dishes dish, boolean flag) {
        DishFragment fragment = new DishFragment();
        Bundle bundle = new Bundle();
        // Only the dish is stored; flag is not kept anywhere.
        bundle.putSerializable("DISH", dish);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dish, container, false);
        // The dish is read back from the arguments, so it survives recreation of the fragment.
        Dishes dish = (Dishes) getArguments().getSerializable("DISH");
        // The placeholder shows while the image loads and also when it fails.
        Picasso.get().load(dish.getImg_url()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into((ImageView) rootView.findViewById(R.id.imageView));
        ((TextView) rootView.findViewById(R.id.text_name)).setText(Utility.getCurrentLanguageValue(dish.getName()));
        StringBuilder builder = new StringBuilder();
        PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
        // The price string is appended as received, unlike CartFragment.price, which runs amounts
        // through Utility.formatNumber. For example, discount "0" and price "4.5" show "4.5".
        builder.append(Float.parseFloat(dish.getDiscountPrice()) > 0 ? dish.getDiscountPrice() : dish.getPrice());
        ((TextView) rootView.findViewById(R.id.text_price)).setText(builder.toString());
        return rootView;
    }
}

/*
 * Builds one text line per dish of the chosen trending group and shows the lines in the shared
 * fragment_list layout. Both arguments must be present: POSITION must index
 * Global.TRENDING_RESPONSE, and DETAIL must hold a CURRENCY entry.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The full list of one trending group (argument POSITION in Global.TRENDING_RESPONSE), each dish
 * with its price in the restaurant's currency (argument DETAIL).
 */
public class OffersFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        TrendingResponse.Data group = Global.TRENDING_RESPONSE.get(getArguments().getInt("POSITION"));
        HashMap<String, String> details = (HashMap<String, String>) getArguments().getSerializable("DETAIL");
        ((TextView) view.findViewById(R.id.text_title)).setText(Utility.getCurrentLanguageValue(group.getName()));
        ArrayList<String> rows = new ArrayList<>();
        // Example: a discount of "0" and a price of "12.5", with currency "$", give "Pizza  $
        // 12.5"; a discount of "9" would be shown instead of the price. A discount price that is
        // not a number makes parseFloat throw.
        for (Dishes dish : group.getDishes()) {
            // The price rule and format of the home cards (TrendingAdapter).
            rows.add(Utility.getCurrentLanguageValue(dish.getName()) + "  " + details.get("CURRENCY") + " "
                    + (Float.parseFloat(dish.getDiscountPrice()) > 0 ? dish.getDiscountPrice() : dish.getPrice()));
        }
        ((ListView) view.findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // The back button leaves this screen like the system back key.
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }
}

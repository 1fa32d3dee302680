/*
 * Builds an id-to-dish lookup from every dish in Global.MENU_RESPONSE and shows the names of the
 * favourites found in it, in Global.FAVOURITE_DISHES order. The list is first shown from the
 * stored favourites when the view is made. It is shown again after the server reply replaces
 * Global.FAVOURITE_DISHES. Replies arrive in onResult: code 74 carries the favourites and code 0
 * an error text.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the names of the user's favourite dishes (asked of the server on opening) found in the
 * loaded menu.
 */
public class FavouriteFragment extends Fragment implements View.OnClickListener, ApiRequester.ResponseCallback {

    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.favourites);
        listView = view.findViewById(R.id.list);
        // The stored favourites appear at once; the request below refreshes them later.
        showFavourites();
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        // The user's favourites come fresh from the server, also after a sign-in on another screen.
        ApiRequester requester = new ApiRequester();
        requester.callback = this;
        requester.getFavouriteDish(Global.REST_ID, Global.BRANCH_ID);
        return view;
    }

    public final void showFavourites() {
        // If a dish id appears under more than one menu or section, the last one found wins.
        HashMap<String, Dishes> menuDishes = new HashMap<>();
        for (MenuResponse.Data menu : Global.MENU_RESPONSE) {
            for (DishSection section : menu.getDishSections()) {
                for (DishSubSection subSection : section.getDishSubSections()) {
                    for (Dishes dish : subSection.getDishs()) {
                        menuDishes.put(dish.getId(), dish);
                    }
                }
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (FavouriteDishResponse.Data favourite : Global.FAVOURITE_DISHES) {
            Dishes dish = menuDishes.get(favourite.getDishId());
            // A favourite that is not on today's menu is left out.
            if (dish != null) {
                names.add(Utility.getCurrentLanguageValue(dish.getName()));
            }
        }
        // A new adapter is set on each call, replacing the previous rows.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onResult(int request, @Nullable Object response) {
        // The reply may arrive after the fragment has left its activity; in that case nothing is
        // shown.
        if (getActivity() == null) {
            return;
        }
        if (request == 74) {
            FavouriteDishResponse favourites = (FavouriteDishResponse) response;
            // Only a "200" status with data replaces the stored favourites; any other reply leaves
            // the list as it is.
            if (favourites.getResponse().getStatus().equalsIgnoreCase("200") && favourites.getResponse().getData() != null) {
                Global.FAVOURITE_DISHES = favourites.getResponse().getData();
                Utility.setFavouriteDishes();
                showFavourites();
            }
        } else if (request == 0) {
            Toast.makeText(getActivity(), (String) response, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button leaves this screen like the system back key.
        getActivity().onBackPressed();
    }
}

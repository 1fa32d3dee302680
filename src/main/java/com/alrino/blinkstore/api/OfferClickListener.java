/*
 * Handles a tap on an offer banner page. If the adapter's listener is set, it is cast to
 * HomeFragment.BannerListener, and the offer at this position supplies a dish id. The global menu
 * data is then searched section by section and sub-section by sub-section for a dish with that id,
 * ignoring case. A match is shown as a DishFragment added over frameLayout with a back-stack
 * entry.
 */
package com.alrino.blinkstore.api;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.utilities.Global;

import java.util.Iterator;

public class OfferClickListener implements View.OnClickListener {

    public final OfferPagerAdapter adapter;
    public final int position;

    public OfferClickListener(OfferPagerAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OfferPagerAdapter.OfferListener listener = adapter.listener;
        if (listener != null) {
            // Any other OfferListener implementation makes this cast throw ClassCastException.
            HomeFragment.BannerListener bannerListener = (HomeFragment.BannerListener) listener;
            // Open the dish that the tapped offer points to
            if (!TextUtils.isEmpty(bannerListener.offers.get(position).getDishId())) {
                // Reached only when the offer's dish id is non-empty; otherwise the tap does
                // nothing.
                Iterator<MenuResponse.Data> iterator = Global.MENU_RESPONSE.iterator();
                while (iterator.hasNext()) {
                    for (DishSection section : iterator.next().getDishSections()) {
                        // Every sub-section of each section is searched.
                        for (DishSubSection subSection : section.getDishSubSections()) {
                            for (Dishes dishes : subSection.getDishs()) {
                                // A dish whose id is null would throw here, because
                                // equalsIgnoreCase is called on the dish's id.
                                if (dishes.getId()
                                        .equalsIgnoreCase(bannerListener.offers.get(position).getDishId())) {
                                    FragmentManager fragmentManager = bannerListener.fragment.getActivity().getSupportFragmentManager();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    // With the back-stack entry, pressing back removes the dish
                                    // screen and returns to what was shown before.
                                    transaction.addToBackStack("HomeFragment");
                                    // The dish screen is added rather than replacing anything, so
                                    // the current fragment stays underneath it.
                                    transaction.add(R.id.frameLayout, DishFragment.newInstance(dishes, false));
                                    transaction.commit();
                                    // The first match is opened, so one tap adds one dish screen.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

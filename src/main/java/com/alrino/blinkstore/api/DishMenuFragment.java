/*
 * Shows one menu section as swipeable sub-section tabs, with a cart bar that slides in and out.
 * onCreateView reads the "DETAIL" and "SECTION" arguments, registers updateReceiver for local
 * "EVENT_UPDATE" broadcasts, and calls setupTabs to build the pager and its tab labels. Those
 * broadcasts drive showCart and hideCart, and showCart recomputes the total from the shared Global
 * cart maps. Tapping the bar opens CartFragment with this fragment as its listener, and its
 * refresh callback rebuilds the tabs while keeping the current page. The receiver is unregistered
 * in onDestroy.
 */
package com.alrino.blinkstore.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.activities.LoginActivity;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DishMenuFragment extends Fragment implements View.OnClickListener, CartFragment.CartListener {
    public TabLayout tabLayout;
    public TextView itemCountText, amountText;
    public ViewPager viewPager;
    public DishSection section;
    public RelativeLayout cartLayout;
    /**
     * The LinkedHashMap created here is replaced by the "DETAIL" argument in onCreateView, and
     * that map is later handed to CartFragment.newInstance.
     */
    public HashMap<String, String> details = new LinkedHashMap<>();

    // Shows or hides the cart bar when an "EVENT_UPDATE" broadcast arrives
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("EVENT") != null) {
                EventData event = (EventData) intent.getSerializableExtra("EVENT");
                // Both "Visibility" and "Quantity" must be present, or the event is ignored.
                // Quantity arrives as a string and must parse as an int once showCart's animation
                // starts.
                if (event != null && event.values.size() > 0 && event.values.containsKey("Visibility") && event.values.containsKey("Quantity")) {
                    if (event.values.get("Visibility").equalsIgnoreCase("VISIBLE")) {
                        showCart(cartLayout, event.values.get("Quantity"));
                    } else {
                        // "GONE_SUDDEN" hides the bar at once and then still runs the hide
                        // animation. Any value other than "VISIBLE" or "GONE_SUDDEN" only animates
                        // the bar out.
                        if (event.values.get("Visibility").equalsIgnoreCase("GONE_SUDDEN"))
                            cartLayout.setVisibility(View.GONE);
                        hideCart(cartLayout);
                    }
                }
            }
        }
    };

    public DishMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The fragment must be created with arguments that hold a DishSection under "SECTION",
        // because section.getName() is dereferenced a few lines below.
        details = (HashMap<String, String>) getArguments().getSerializable("DETAIL");
        section = (DishSection) getArguments().getSerializable("SECTION");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("EVENT_UPDATE"));
        TextView mainTitle = view.findViewById(R.id.main_title);
        itemCountText = view.findViewById(R.id.text_item_cart);
        amountText = view.findViewById(R.id.text_amount);
        cartLayout = view.findViewById(R.id.layout_cart);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.pager);
        // The bar starts fully transparent, with no animation time, so the first showCart call
        // fades it in from hidden.
        cartLayout.animate().translationY(view.getHeight()).alpha(0f).setDuration(0);
        cartLayout.setOnClickListener(this);
        mainTitle.setText(Utility.getCurrentLanguageValue(section.getName()));
        setupTabs();

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        return view;
    }

    public final void setupTabs() {
        ArrayList<DishSubSection> subSections = new ArrayList<>(section.getDishSubSections());
        if (Utility.isLayoutRtl(getContext())) {
            // Reverses a copy, so the shared menu keeps its order. The adapter and the tab labels
            // below see the same right-to-left order.
            Collections.reverse(subSections);
        }
        DishPagerAdapter dishPagerAdapter = new DishPagerAdapter(getChildFragmentManager(), Global.RESTAURANT, 0, subSections);
        viewPager.setAdapter(dishPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each label is placed with getTabAt(i), which expects one tab per sub-section, in the
        // same possibly reversed order that the adapter received.
        for (int i = 0; i < subSections.size(); i++) {
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab, null);
            TextView textView = tabView.findViewById(R.id.tab_text);
            textView.setText(Utility.getCurrentLanguageValue(subSections.get(i).getName()));
            textView.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        // After reversal, the first sub-section is the last page. For example, A, B, C becomes C,
        // B, A, and page 2 is A, so the pager opens on it.
        if (Utility.isLayoutRtl(getContext())) {
            viewPager.setCurrentItem(subSections.size() - 1);
        }

        // Restores the cart bar when the shared cart already holds quantities, for example after
        // the tabs are rebuilt. The count comes from Utility.totalItems.
        if (Global.CART_ITEM_QUANTITY.size() > 0) {
            showCart(cartLayout, String.valueOf(Utility.totalItems(Global.CART_ITEM_QUANTITY)));
        }
    }

    /**
     * count must be an int string, or Integer.parseInt throws when the animation starts. A null
     * view does nothing.
     */
    public final void showCart(View view, final String count) {
        if (view == null) {
            return;
        }
        view.animate().translationY(0).alpha(1f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The total and the visibility are set at the start of the animation, so the bar
                // already shows current figures while it slides in.
                updateCartTotal(DishMenuFragment.this);
                view.setVisibility(View.VISIBLE);
                int itemCount = Integer.parseInt(count);
                // Only a count of exactly 1 uses the singular string. Every other count, including
                // 0, uses R.string.item_multi.
                if (itemCount == 1) {
                    itemCountText.setText(PriceFormatter.format("1 ").append(getString(R.string.item)).toString());
                } else {
                    itemCountText.setText(count + " " + getString(R.string.item_multi));
                }
            }
        });
    }

    private void hideCart(final View view) {
        if (view != null) {
            // The bar slides down by its own height and fades out over 150 ms, the same duration
            // showCart uses to bring it back.
            view.animate().translationY(view.getHeight()).alpha(0f).setDuration(150).setListener(new HideOnAnimationEndListener(this, view));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.layout_cart:
                // An empty session sends the user to log in first. With a session but no cart
                // items, a toast is shown instead of the cart.
                if (TextUtils.isEmpty(Global.SESSION)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (Global.CART_ITEM.size() == 0) {
                        Toast.makeText(getActivity(), R.string.select_an_item, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        CartFragment cartFragment = CartFragment.newInstance(Global.RESTAURANT, 0, details);
                        // Set before the commit, so CartFragment can call back refresh on this
                        // fragment.
                        cartFragment.cartListener = this;
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // add puts the cart over this fragment without removing it, and the
                        // back-stack entry lets Back pop the cart and return here.
                        transaction.addToBackStack("HomeFragment");
                        transaction.add(R.id.frameLayout, cartFragment);
                        transaction.commit();
                    }
                }
                break;
        }
    }

    /**
     * Sums quantity times unit price over every dish in the cart. A discount price above zero
     * replaces the regular price. For example, quantity 2 with price "10" and discount "8"
     * gives 16, and with discount "0" gives 20. Every quantity entry needs a matching CART_ITEM
     * entry, and every price string must parse as a float.
     */
    public static void updateCartTotal(DishMenuFragment dishMenuFragment) {
        Dishes dish;
        int quantity;
        float total = 0;
        ArrayList<String> dishIds = new ArrayList<>();
        dishIds.addAll(Global.CART_ITEM_QUANTITY.keySet());
        for (String dishId : dishIds) {
            // Both maps are keyed by dish id and then by variant key. CART_ITEM_QUANTITY holds
            // quantities, and CART_ITEM holds the matching Dishes.
            for (String variantKey : Global.CART_ITEM_QUANTITY.get(dishId).keySet()) {
                quantity = Global.CART_ITEM_QUANTITY.get(dishId).get(variantKey);
                dish = Global.CART_ITEM.get(dishId).get(variantKey);
                // the tax price is parsed but not added to the total
                float price = quantity *
                        (Float.parseFloat(dish.getDiscountPrice()) > 0 ? Float.parseFloat(dish.getDiscountPrice()) : Float.parseFloat(dish.getPrice()));
                Float.parseFloat(dish.getTaxPrice());
                total += price;
            }
        }
        StringBuilder builder = new StringBuilder();
        // The label is the text that PriceFormatter.appendCurrency writes for Global.RESTAURANT,
        // then a space, then Utility.formatNumber(total).
        PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
        dishMenuFragment.amountText.setText(builder.append(Utility.formatNumber(total)).toString());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        // The index is saved before the rebuild and restored after it. Otherwise setupTabs leaves
        // the pager on its new adapter's default page, or on the last page in right-to-left
        // layouts.
        int item = viewPager.getCurrentItem();
        setupTabs();
        viewPager.setCurrentItem(item);
    }
}

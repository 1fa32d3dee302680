/*
 * Shows the dish sections of one Global.MENU_RESPONSE entry, chosen by the POSITION argument,
 * together with a cart bar that summarises the global cart. Tapping a section opens
 * DishMenuFragment. Tapping the cart bar opens LoginActivity, a toast or CartFragment, and both
 * fragments receive the DETAIL map from this fragment's arguments. While the view exists, a local
 * receiver for EVENT_UPDATE slides the cart bar in or out. Each show animation recomputes the
 * amount through updateCartTotal from Global.CART_ITEM_QUANTITY and Global.CART_ITEM.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.activities.LoginActivity;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SectionFragment extends Fragment implements DishSectionAdapter.DishClickListener, View.OnClickListener,CartFragment.CartListener {

    public TextView cartItemCountView;
    public TextView cartAmountView;
    public RelativeLayout cartLayout;
    /**
     * Index into Global.MENU_RESPONSE, read from the POSITION argument with a default of 0.
     */
    public int position = 0;
    /**
     * Replaced by the DETAIL argument in onCreateView and forwarded unchanged to DishMenuFragment
     * and CartFragment.
     */
    public HashMap<String, String> detail = new LinkedHashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section, container, false);
        Bundle bundle = getArguments();
        position = bundle.getInt("POSITION", 0);
        detail = (HashMap<String, String>) bundle.getSerializable("DETAIL");
        // Registered once per view creation and unregistered in onDestroyView, so events only
        // reach this fragment while its views exist.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(cartReceiver, new IntentFilter("EVENT_UPDATE"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reads the menu entry at position straight from the shared global list, so
        // that list must already hold that index.
        DishSectionAdapter sectionAdapter = new DishSectionAdapter(Global.MENU_RESPONSE.get(position).getDishSections());
        sectionAdapter.listener = this;
        recyclerView.setAdapter(sectionAdapter);
        TextView textTitle = rootView.findViewById(R.id.main_title);
        cartItemCountView = rootView.findViewById(R.id.text_item_cart);
        cartAmountView = rootView.findViewById(R.id.text_amount);
        cartLayout = rootView.findViewById(R.id.layout_cart);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        textTitle.setText(Utility.getCurrentLanguageValue(Global.MENU_RESPONSE.get(position).getName()));
        // With items in the cart the bar slides in showing the current item total; otherwise a
        // zero-length animation makes it transparent at once.
        if (Global.CART_ITEM_QUANTITY.size() > 0) {
            showCartView(cartLayout, String.valueOf(Utility.totalItems(Global.CART_ITEM_QUANTITY)));
        } else {
            cartLayout.animate().translationY(rootView.getHeight()).alpha(0.0f).setDuration(0);
        }
        return rootView;
    }

    @Override
    public void onDishSectionSelected(int position) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Both navigation paths add their transaction to the back stack under "HomeFragment", so
        // back returns here.
        ft.addToBackStack("HomeFragment");
        // this.position picks the menu entry, and the parameter position picks the section within
        // it.
        DishSection section = Global.MENU_RESPONSE.get(this.position).getDishSections().get(position);
        Fragment fragment = new DishMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SECTION", section);
        bundle.putSerializable("DETAIL", detail);
        fragment.setArguments(bundle);
        ft.replace(R.id.frameLayout, fragment);
        ft.commit();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it each re-creation of the view
        // would add another receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(cartReceiver);
        super.onDestroyView();
    }

    public BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("EVENT") != null) {
                EventData eventData = (EventData) intent.getSerializableExtra("EVENT");
                if (eventData!=null&&eventData.values.size()>0) {
                    // Events missing either the Visibility key or the Quantity key are ignored.
                    if (eventData.values.containsKey("Visibility") && eventData.values.containsKey("Quantity")) {
                        if (eventData.values.get("Visibility").equalsIgnoreCase("VISIBLE")) {
                            showCartView(cartLayout, eventData.values.get("Quantity"));
                        }
                        else {
                            // GONE_SUDDEN removes the bar at once and then still runs the hide
                            // animation; any other value that isn't VISIBLE only animates it away.
                            if (eventData.values.get("Visibility").equalsIgnoreCase("GONE_SUDDEN")) {
                                cartLayout.setVisibility(View.GONE);
                            }
                            hideCartView(cartLayout);
                        }
                    }
                }
            }
        }
    };

    private void hideCartView(final View view) {
        if (view == null) {
            return;
        }
        // Slides the bar down by its own height while fading it out over 150 ms.
        // HideOnAnimationEndListener receives this fragment and the view.
        view.animate().translationY(view.getHeight()).alpha(0.0f).setDuration(150).setListener(new HideOnAnimationEndListener(this, view));
    }

    public final void showCartView(final View view,final String count) {
        if (view == null) {
            return;
        }
        view.animate().translationY(0).alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The total is recomputed each time the bar starts to appear, so it reflects the
                // cart at that moment.
                updateCartTotal(SectionFragment.this);
                view.setVisibility(View.VISIBLE);
                // count must be a decimal integer string or parseInt throws. "1" gives "1 " plus
                // the singular item text, and "3" gives "3 " plus the plural text.
                if (Integer.parseInt(count)==1) {
                    cartItemCountView.setText(PriceFormatter.format("1 ").append(getString(R.string.item)).toString());
                }
                else {
                    cartItemCountView.setText(count + " " +getString(R.string.item_multi));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_cart:
                // An empty Global.SESSION sends the user to log in before the cart contents are
                // checked.
                if (TextUtils.isEmpty(Global.SESSION)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else if (Global.CART_ITEM.size() == 0) {
                    Toast.makeText(getActivity(),R.string.select_an_item,Toast.LENGTH_SHORT).show();
                }
                else {
                    // CartFragment receives the current restaurant, 0 as its second argument and
                    // the DETAIL map, and this fragment becomes its cart listener.
                    CartFragment cartFragment = CartFragment.newInstance(Global.RESTAURANT, 0,detail);
                    cartFragment.cartListener = this;
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack("HomeFragment");
                    transaction.replace(R.id.frameLayout,cartFragment);
                    transaction.commit();
                }
                break;
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
        }
    }
    /**
     * Static, so it works on any SectionFragment whose cartAmountView is set. Every dish and
     * variant key in Global.CART_ITEM_QUANTITY must also exist in Global.CART_ITEM, and every
     * price string must parse as a float.
     */
    public static void updateCartTotal(SectionFragment fragment) {
        ArrayList<String> dishIds = new ArrayList<>();
        // Iterates over a copy of the dish ids rather than the live key set.
        dishIds.addAll(Global.CART_ITEM_QUANTITY.keySet());
        float amount = 0.0f;
        for (String dishId : dishIds) {
            for (String variantKey : Global.CART_ITEM_QUANTITY.get(dishId).keySet()) {
                int quantity = Global.CART_ITEM_QUANTITY.get(dishId).get(variantKey);
                Dishes item = Global.CART_ITEM.get(dishId).get(variantKey);
                // Uses the discount price when it is above zero, else the regular price. With
                // quantity 2 and price "5.5", a discount of "0" adds 11.0 and a discount of "4"
                // adds 8.0.
                float productAmount = quantity * ((Float.parseFloat(item.getDiscountPrice()) > 0 ? Float.parseFloat(item.getDiscountPrice()) : Float.parseFloat(item.getPrice())));
                float taxPrice = Float.parseFloat(item.getTaxPrice());
                amount += productAmount;
            }
        }
        StringBuilder builder = new StringBuilder();
        // The builder first receives the currency text for Global.RESTAURANT from
        // PriceFormatter.appendCurrency, then Utility.formatNumber's rendering of the amount.
        PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
        fragment.cartAmountView.setText(builder.append(Utility.formatNumber(amount)).toString());
    }
}

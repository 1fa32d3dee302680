/*
 * Builds one page of dishes from the serialized restaurant and subsection, inflating a row per
 * dish with name, price, image and a ValueSelector counter. Each counter gets a DishRow that edits
 * the shared Global.CART_ITEM and Global.CART_ITEM_QUANTITY maps directly, keyed by dish id and
 * then by variant key. After each change it resets its counter from the summed quantity and
 * broadcasts EVENT_UPDATE for the cart bar. Dishes with options go through DishOrderDialog, whose
 * result comes back to the same DishRow.
 */
package com.alrino.blinkstore.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.parsers.DishParser;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;
import com.alrino.blinkstore.utilities.ValueSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A page of DishPagerAdapter: the dishes of one subsection, each with a counter showing its
 * quantity in the cart.
 */
public class DishListFragment extends Fragment {

    /**
     * Both objects go into the arguments as Serializable, so the page can be rebuilt from them
     * alone.
     */
    public static DishListFragment newInstance(TypeResponse restaurant, DishSubSection subSection) {
        DishListFragment fragment = new DishListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESTAURANT", restaurant);
        bundle.putSerializable("SUB_SECTION", subSection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dish_list, container, false);
        TypeResponse restaurant = (TypeResponse) getArguments().getSerializable("RESTAURANT");
        LinearLayout list = rootView.findViewById(R.id.layout_dishes);
        // One row per dish, in the subsection's order.
        for (Dishes dish : ((DishSubSection) getArguments().getSerializable("SUB_SECTION")).getDishs()) {
            View row = inflater.inflate(R.layout.adapter_dish, list, false);
            ((TextView) row.findViewById(R.id.text_name)).setText(Utility.getCurrentLanguageValue(dish.getName()));
            StringBuilder builder = new StringBuilder();
            PriceFormatter.appendCurrency(restaurant, builder, " ");
            // The chosen price string is shown as received; for example, discount "0" and price
            // "3.5" show "3.5". parseFloat throws if the discount price is not a number.
            builder.append(Float.parseFloat(dish.getDiscountPrice()) > 0 ? dish.getDiscountPrice() : dish.getPrice());
            ((TextView) row.findViewById(R.id.text_price)).setText(builder.toString());
            Picasso.get().load(dish.getImg_url()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into((ImageView) row.findViewById(R.id.imageView));
            ValueSelector selector = row.findViewById(R.id.selector);
            // Starts from the dish's quantity summed over all its cart variants. The count is set
            // before the listener is attached, the same order CartItem.bind uses to show a count
            // without reporting it.
            selector.setCount(Utility.quantityOf(dish.getId()));
            selector.setOnCountListener(new DishRow(dish, selector));
            list.addView(row);
        }
        return rootView;
    }

    /**
     * The counter of one dish. "+" on a dish without options raises its "Simple" entry; on a
     * dish with options it opens DishOrderDialog and onDishResult adds the chosen variant. "-"
     * lowers the dish's last added variant by one, removing it at zero.
     */
    public class DishRow implements ValueSelector.CounterChangeListener, DishOrderDialog.DishCallback {
        public Dishes dish;
        public ValueSelector selector;

        public DishRow(Dishes dish, ValueSelector selector) {
            this.dish = dish;
            this.selector = selector;
        }

        @Override
        public void onClickButton(boolean isUp) {
            // Works on a Gson-parsed copy, as HomeFragment does: the cart keeps the dish and
            // DishOrderDialog changes it in place, while the menu's dish must stay as it is.
            Dishes copy = new DishParser().parseDishes(new Gson().toJsonTree(dish).getAsJsonObject());
            // Read before any change; null when the dish has no entry in the cart.
            LinkedHashMap<String, Integer> quantities = Global.CART_ITEM_QUANTITY.get(dish.getId());
            if (isUp) {
                // The cart holds one special delivery type at a time, as on the home screen.
                if (Global.CART_ITEM_QUANTITY.size() > 0 && !copy.getSpecial_delivery_type().equalsIgnoreCase(Global.ITEM_TYPE)) {
                    AlertHelper.Builder builder = new AlertHelper.Builder(getContext());
                    builder.title = "Alert";
                    builder.message = "You cannot add take-away and delivery items together in cart. Please add either all take-away items or delivery items to proceed.";
                    builder.positiveLabel = "Ok";
                    builder.show();
                    // Returning here leaves the cart, ITEM_TYPE and the counter unchanged.
                    return;
                }
                // The first item added fixes the type for the checks that follow.
                Global.ITEM_TYPE = copy.getSpecial_delivery_type();
                if (copy.getDishOptions().size() > 0) {
                    DishOrderDialog dialog = new DishOrderDialog(getContext(), copy);
                    dialog.listener = this;
                    // The dialog works on the copy; the cart changes only when onDishResult gets a
                    // result that was not cancelled.
                    dialog.showDialog();
                    return;
                }
                // Same maps as HomeFragment.updateCartQuantity: the count under "Simple" and the
                // dish with an empty option list.
                copy.setDishOptions(new ArrayList<DishOptions>());
                LinkedHashMap<String, Dishes> dishData = new LinkedHashMap<>();
                LinkedHashMap<String, Integer> quantityData = new LinkedHashMap<>();
                dishData.put("Simple", copy);
                // quantityOf sums the dish's variants, which here is only "Simple", so for example
                // 2 becomes 3; put replaces both inner maps outright.
                quantityData.put("Simple", Utility.quantityOf(dish.getId()) + 1);
                Global.CART_ITEM.put(dish.getId(), dishData);
                Global.CART_ITEM_QUANTITY.put(dish.getId(), quantityData);
            } else if (quantities != null) {
                // A LinkedHashMap keeps insertion order, so the last key is the variant first
                // added most recently; adding to an existing variant does not move it.
                ArrayList<String> keys = new ArrayList<>(quantities.keySet());
                String key = keys.get(keys.size() - 1);
                // For example, {"Simple": 2} becomes 1. A last variant at 1 is dropped from both
                // maps, and when it was the dish's only variant the dish's entries go, keeping the
                // two maps' keys equal.
                if (quantities.get(key) > 1) {
                    quantities.put(key, quantities.get(key) - 1);
                } else if (keys.size() > 1) {
                    quantities.remove(key);
                    Global.CART_ITEM.get(dish.getId()).remove(key);
                } else {
                    Global.CART_ITEM_QUANTITY.remove(dish.getId());
                    Global.CART_ITEM.remove(dish.getId());
                }
            } else {
                // Minus on a dish not in the cart changes nothing and sends no broadcast.
                return;
            }
            cartChanged();
        }

        /**
         * Left empty, so the setCount in cartChanged triggers no further work; the cart itself
         * changes in onClickButton and onDishResult.
         */
        @Override
        public void onCounterChanged(String count) {
        }

        @Override
        public void onDishResult(boolean isCancelled, Dishes dish, int quantity) {
            if (isCancelled) {
                // A cancelled dialog leaves the cart as it was.
                return;
            }
            // The variant key of HomeFragment.onOrderResult, e.g. "12-3:7,3:8|5:9"; options
            // without a pick are left out.
            String key = dish.getId() + "-";
            for (DishOptions options : dish.getDishOptions()) {
                if (options.getDishSubOptions().size() == 0) {
                    continue;
                }
                for (DishSubOptions subOptions : options.getDishSubOptions()) {
                    // Each pick appends "option:sub,". For example, dish 12 with option 3 picking
                    // 7 and 8 gives "12-3:7,3:8," before the trailing comma makes way for "|".
                    key = key + options.getId() + ":" + subOptions.getId() + ",";
                }
                key = PriceFormatter.dropTrailing(key, 1, 0) + "|";
            }
            key = PriceFormatter.dropTrailing(key, 1, 0);
            // The two inner maps are created together, so each dish id is in both maps or in
            // neither.
            if (!Global.CART_ITEM_QUANTITY.containsKey(dish.getId())) {
                Global.CART_ITEM.put(dish.getId(), new LinkedHashMap<String, Dishes>());
                Global.CART_ITEM_QUANTITY.put(dish.getId(), new LinkedHashMap<String, Integer>());
            }
            LinkedHashMap<String, Integer> quantities = Global.CART_ITEM_QUANTITY.get(dish.getId());
            // The same picks give the same key, so ordering an identical variant again adds to its
            // count, for example 2 plus 1 gives 3, and keeps the dish stored first.
            if (quantities.containsKey(key)) {
                quantities.put(key, quantities.get(key) + quantity);
            } else {
                Global.CART_ITEM.get(dish.getId()).put(key, dish);
                quantities.put(key, quantity);
            }
            cartChanged();
        }

        /**
         * Shows the new count and sends "EVENT_UPDATE", so the cart bar shows the new quantity or
         * hides once the cart is empty.
         */
        public void cartChanged() {
            // Reads back the summed count instead of stepping the counter, so a variant that holds
            // several units shows them all.
            selector.setCount(Utility.quantityOf(dish.getId()));
            EventData event = new EventData();
            // GONE once the last dish leaves the cart.
            event.values.put("Visibility", Global.CART_ITEM_QUANTITY.size() > 0 ? "VISIBLE" : "GONE");
            // Utility.totalItems counts over every dish in the cart, not just this one.
            event.values.put("Quantity", String.valueOf(Utility.totalItems(Global.CART_ITEM_QUANTITY)));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("EVENT_UPDATE").putExtra("EVENT", event));
        }
    }
}

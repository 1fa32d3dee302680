/*
 * Runs a two-level ordering dialog for one dish: the main dialog lists the dish's options, and
 * tapping one opens a sub-option picker whose result comes back through onSubOptionsChosen. The
 * dish's own option list acts as the full catalogue. dishOptions is a working list parsed from it,
 * and its sub-option lists hold only the current choices. selectedPrices, selectedIds and quantity
 * are the shared state behind the displayed total, the required-option check and the counter.
 * showDialog must run before the other callbacks, because it creates the views, counter, adapter
 * and dialog they use. The Add button hands the finished dish and quantity to whichever callbacks
 * are set.
 */
package com.alrino.blinkstore.api;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.parsers.DishParser;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;
import com.alrino.blinkstore.utilities.ValueSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DishOrderDialog implements DishOptionsAdapter.Listener, View.OnClickListener, SubOptionDialog.Callback,
        ValueSelector.CounterChangeListener {
    public Context context;
    public AlertDialog dialog;

    public Dishes dish;

    /**
     * Working list of options; after resetSubOptions each sub-option list holds only what the user
     * has chosen, starting empty.
     */
    public ArrayList<DishOptions> dishOptions = new ArrayList<>();
    /**
     * Price of the first chosen sub-option, keyed by option id, plus the key "-1" for the dish's
     * own price when it has a fixed one; totalPrice sums every value.
     */
    public LinkedHashMap<String, Float> selectedPrices = new LinkedHashMap<>();
    /**
     * Ids of options that currently have a choice; areRequiredOptionsSelected checks required
     * options against it.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();

    public TextView totalPriceView;

    /**
     * Zero means the dish cannot be ordered yet: the counter refuses presses and Add checks
     * requirements; showDialog or onSubOptionsChosen raise it to one.
     */
    public int quantity = 0;

    public DishOptionsAdapter adapter;

    public DishCallback listener;
    public OrderCallback orderListener;
    /**
     * Set only by the three-argument constructor; passed back unchanged through OrderCallback.
     */
    public CartItem cartItem;
    public ValueSelector counter;

    /**
     * Parses the dish's options through a Gson JSON tree into dishOptions, then empties every
     * sub-option list so nothing starts selected; cartItem stays null.
     */
    public DishOrderDialog(Context context, Dishes dish) {
        this.context = context;

        this.dish = dish;
        Gson gson = new Gson();
        JsonElement elements = gson.toJsonTree(dish.getDishOptions());
        this.dishOptions = new DishParser().parseOptionElement(elements);
        resetSubOptions();
    }

    /**
     * Opens the picker for the option with this id, working on an option parsed from its catalogue
     * entry rather than the working list, so every sub-option is available before filtering.
     */
    @Override
    public void showSubOptions(String id) {
        Gson gson = new Gson();
        DishOptions option = new DishOptions();
        boolean showOption = true;
        String requiredOptionName = "";
        for (DishOptions opt : dish.getDishOptions()) {
            if (id.equalsIgnoreCase(opt.getId())) {
                JsonObject element = (JsonObject) gson.toJsonTree(opt);
                option = new DishParser().parseOption(element);
                break;
            }
        }
        // A positive linked_option names a parent option this one depends on; the value must parse
        // as an integer or parseInt throws.
        if (Integer.parseInt(option.getLinked_option()) > 0) {
            for (DishOptions opt : dishOptions) {
                if (option.getLinked_option().equalsIgnoreCase(opt.getId())) {
                    // Parent still has no choice: the picker is withheld and a toast asks the user
                    // to select the parent, by its name, first.
                    if (opt.getDishSubOptions().size() == 0) {
                        showOption = false;
                        requiredOptionName = Utility.getCurrentLanguageValue(opt.getName());
                    } else {
                        // Keeps only sub-options whose linked_suboption matches one of the
                        // parent's chosen sub-options; e.g. a parent choice with id 12 keeps
                        // children linked to 12 and drops those linked to 13.
                        ArrayList<DishSubOptions> filteredOptions = new ArrayList<>();
                        for (DishSubOptions parentSubOption : opt.getDishSubOptions()) {
                            filteredOptions.addAll(filterSubOptionsByLinkedId(option.getDishSubOptions(), parentSubOption.getId()));
                        }
                        option.setDishSubOptions(filteredOptions);
                    }
                }
            }
        }
        if (showOption) {
            SubOptionDialog dialog = new SubOptionDialog(context, option);
            dialog.listener = this;
            // The main dialog stays hidden while the picker is open; onSubOptionsChosen shows it
            // again whether or not the picker was cancelled.
            this.dialog.dismiss();
            View layout = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_order_sub_option, null);
            TextView optionName = layout.findViewById(R.id.text_option);
            TextView heading = layout.findViewById(R.id.text_heading);
            Button btnCancel = layout.findViewById(R.id.btn_cancel);
            Button btnConfirm = layout.findViewById(R.id.btn_confirm);
            LinearLayoutManager layoutManager = new LinearLayoutManager(dialog.context, RecyclerView.VERTICAL, false);
            RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(layoutManager);
            dialog.adapter = new SubOptionAdapter(dialog.option);
            recyclerView.setAdapter(dialog.adapter);
            optionName.setText(Utility.getCurrentLanguageValue(dialog.option.getName()));
            // The heading keeps its layout text unless multiselect is exactly "1", ignoring case.
            if (dialog.option.getMultiselect().equalsIgnoreCase("1")) {
                heading.setText(dialog.context.getResources().getString(R.string.you_may_select_multiple_options));
            }
            btnCancel.setOnClickListener(dialog);
            btnConfirm.setOnClickListener(dialog);
            dialog.dialog = new AlertDialog.Builder(dialog.context).setView(layout).create();
            dialog.dialog.show();
        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.first_select) + " " + requiredOptionName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums unit prices of the dish and the current choices without quantity; display callers
     * multiply. An empty map gives 0; e.g. "-1" at 8.5 plus one option at 1.5 gives 10.0.
     */
    public final float totalPrice() {
        float totalPrice = 0;
        for (String key : selectedPrices.keySet()) {
            totalPrice += selectedPrices.get(key);
        }
        return totalPrice;
    }

    /**
     * Matches ignoring case and keeps input order; returns an empty list when nothing links to
     * linkedId.
     */
    public final ArrayList<DishSubOptions> filterSubOptionsByLinkedId(ArrayList<DishSubOptions> subOptions, String linkedId) {
        ArrayList<DishSubOptions> options = new ArrayList<>();
        for (DishSubOptions option : subOptions) {
            if (option.getLinked_suboption().equalsIgnoreCase(linkedId)) {
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Removing and reinserting at the same index leaves order and size unchanged, so only the
     * sub-option lists are replaced.
     */
    public final void resetSubOptions() {

        for (int i = 0; i < dishOptions.size(); i++) {
            DishOptions option = dishOptions.get(i);
            option.setDishSubOptions(new ArrayList<>());
            dishOptions.remove(i);
            dishOptions.add(i, option);
        }

    }

    /**
     * An unlinked required option without a choice fails at once. A linked one fails only when its
     * parent has a choice and some of its sub-options link to that choice. Required options whose
     * parent is unchosen or not found pass, and an empty list returns true.
     */
    public final boolean areRequiredOptionsSelected() {
        for (DishOptions opt : dishOptions) {
            if (opt.getRequired().equalsIgnoreCase("1") && !selectedIds.contains(opt.getId())) {
                if (Integer.parseInt(opt.getLinked_option()) > 0) {
                    boolean parentSelected = true;
                    String id = opt.getId();
                    DishOptions linkedOption = new DishOptions();
                    for (DishOptions option : dish.getDishOptions()) {
                        if (id.equalsIgnoreCase(option.getId())) {
                            JsonObject element = (JsonObject) new Gson().toJsonTree(option);
                            linkedOption = new DishParser().parseOption(element);
                            break;
                        }
                    }
                    // Finds the parent in the working list; a parent with no choice marks this
                    // requirement as not applicable yet, otherwise the sub-options are narrowed as
                    // in showSubOptions.
                    if (Integer.parseInt(linkedOption.getLinked_option()) > 0) {
                        for (DishOptions parent : dishOptions) {
                            if (linkedOption.getLinked_option().equalsIgnoreCase(parent.getId())) {
                                if (parent.getDishSubOptions().size() == 0) {
                                    parentSelected = false;
                                } else {
                                    ArrayList<DishSubOptions> filteredOptions = new ArrayList<>();
                                    for (DishSubOptions sub : parent.getDishSubOptions()) {
                                        filteredOptions.addAll(filterSubOptionsByLinkedId(linkedOption.getDishSubOptions(), sub.getId()));
                                    }
                                    linkedOption.setDishSubOptions(filteredOptions);
                                }
                            }
                        }
                    }
                    // id of the chosen parent sub option that the required option depends on
                    String linkedSubOptionId = "";
                    // The first narrowed sub-option's linked_suboption names one chosen parent
                    // sub-option, and only that one is tested below.
                    if (parentSelected && linkedOption.getDishSubOptions().size() > 0) {
                        String linkedOptionId = linkedOption.getLinked_option();
                        SEARCH:
                        for (DishOptions parent : dishOptions) {
                            if (parent.getId().equalsIgnoreCase(linkedOptionId) && parent.getDishSubOptions().size() > 0) {
                                for (DishSubOptions sub : parent.getDishSubOptions()) {
                                    if (sub.getId().equalsIgnoreCase(linkedOption.getDishSubOptions().get(0).getLinked_suboption())) {
                                        linkedSubOptionId = sub.getId();
                                        break SEARCH;
                                    }
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(linkedSubOptionId)) {
                        String optionId = opt.getId();
                        DishOptions fullOption = new DishOptions();
                        for (DishOptions option : dish.getDishOptions()) {
                            if (option.getId().equalsIgnoreCase(optionId)) {
                                fullOption = new DishParser().parseOption((JsonObject) new Gson().toJsonTree(option));
                                break;
                            }
                        }
                        // Works on another fresh parse; removeAll drops each sub-option linked
                        // elsewhere, leaving only those tied to linkedSubOptionId. When none
                        // remain, this option asks nothing of the user and the loop moves on.
                        ArrayList<DishSubOptions> availableOptions = fullOption.getDishSubOptions();
                        ArrayList<DishSubOptions> unlinkedOptions = new ArrayList<>();
                        for (DishSubOptions sub : availableOptions) {
                            if (!sub.getLinked_suboption().equalsIgnoreCase(linkedSubOptionId)) {
                                unlinkedOptions.add(sub);
                            }
                        }
                        availableOptions.removeAll(unlinkedOptions);
                        // the required option still offers choices for the selected parent
                        if (availableOptions.size() > 0) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the main dialog. The price label and starting state depend on the dish's discount,
     * base and plain price fields, each of which must parse as a float.
     */
    public void showDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_order_options, null);
        TextView itemName = layout.findViewById(R.id.text_item_name);
        TextView itemPrice = layout.findViewById(R.id.text_price);
        totalPriceView = layout.findViewById(R.id.text_total_price);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);
        Button btnAdd = layout.findViewById(R.id.btn_add);
        counter = layout.findViewById(R.id.selector);
        counter.setOnCountListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DishOptionsAdapter(dish.getDishOptions(), dishOptions);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        itemName.setText(Utility.getCurrentLanguageValue(dish.getName()));
        if (Float.parseFloat(dish.getDiscountPrice()) > 0) {
            if (Float.parseFloat(dish.getBaseprice()) <= 0) {
                StringBuilder builder = new StringBuilder();
                PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
                itemPrice.setText(builder.append(dish.getDiscountPrice()).toString());
                // Positive discount with no base price: the dish is orderable at once, so the
                // discount is seeded under "-1" and quantity starts at 1.
                selectedPrices.put("-1", Float.parseFloat(dish.getDiscountPrice()));
                quantity = 1;
                counter.setCount(1);
            } else {
                // Positive base price: the label reads "from", nothing is seeded and quantity
                // stays 0 until option choices meet the requirements.
                StringBuilder builder = new StringBuilder();
                builder.append(context.getResources().getString(R.string.from));
                builder.append(" ");
                PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
                itemPrice.setText(builder.append(dish.getDiscountPrice()).toString());
            }

        } else if (Float.parseFloat(dish.getBaseprice()) > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(R.string.from));
            builder.append(" ");
            PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
            itemPrice.setText(builder.append(dish.getBaseprice()).toString());
        } else {
            // Neither discount nor base price: the plain price is shown, seeded under "-1", and
            // quantity is 1; e.g. price "8.5" gives a total of 8.5.
            StringBuilder builder = new StringBuilder();
            PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
            itemPrice.setText(builder.append(dish.getPrice()).toString());
            selectedPrices.put("-1", Float.parseFloat(dish.getPrice()));
            quantity = 1;
            counter.setCount(1);
        }
        totalPriceView.setText(String.valueOf(totalPrice()));
        btnCancel.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Receives the picker's result for option id. Only the first chosen sub-option's price is
     * counted, even when several were picked. Dependent choices are then pruned, the quantity is
     * adjusted and the list is redrawn.
     */
    @Override
    public void onSubOptionsChosen(boolean isCancelled, String id, ArrayList<DishSubOptions> options) {
        if (!isCancelled) {
            selectedPrices.put(id, Float.parseFloat(options.get(0).getPrice()));
            totalPriceView.setText(String.valueOf(totalPrice() * quantity));
            // Kept once per option, so one removal below clears it.
            if (!selectedIds.contains(id))
                selectedIds.add(id);
            // Stores the choices on the working option so later lookups see them as selected.
            for (DishOptions opt : dishOptions) {
                if (id.equalsIgnoreCase(opt.getId())) {
                    opt.setDishSubOptions(options);
                    break;
                }
            }
            // Queues each linked option whose first choice no longer points at a chosen sub-option
            // of another option. Linked options without choices are queued too, which only clears
            // them again. E.g. Size chosen as id 10 with a Topping linked to 10: switching Size to
            // id 11 queues Topping, dropping its price and id.
            ArrayList<DishOptions> removeOptions = new ArrayList<>();
            for (DishOptions linkedOption : dishOptions) {
                if (Integer.parseInt(linkedOption.getLinked_option()) > 0) {
                    boolean hasOption = false;
                    if (linkedOption.getDishSubOptions().size() > 0) {
                        LOOP:
                        for (DishOptions opt : dishOptions) {
                            if (opt.getDishSubOptions().size() > 0) {
                                for (DishSubOptions subOption : opt.getDishSubOptions()) {
                                    if (subOption.getId().equalsIgnoreCase(linkedOption.getDishSubOptions().get(0).getLinked_suboption())) {
                                        // A parent already queued does not count, since its
                                        // choices are cleared only later. Queue entries and
                                        // parents are matched by their first choice's id, and only
                                        // options queued earlier in list order are seen, so chains
                                        // cascade parent-before-child.
                                        for (DishOptions queued : removeOptions) {
                                            if (opt.getDishSubOptions().size() > 0 && queued.getDishSubOptions().size() > 0 &&
                                                    queued.getDishSubOptions().get(0).getId().equalsIgnoreCase(opt.getDishSubOptions().get(0).getId())) {
                                                hasOption = false;
                                                continue LOOP;
                                            }
                                        }
                                        hasOption = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!hasOption) {
                        removeOptions.add(linkedOption);
                    }
                }
            }
            // Clears the queued option's choices, price and selection; if that breaks a
            // requirement, quantity returns to 0, blocking the counter.
            for (DishOptions option : removeOptions) {
                option.setDishSubOptions(new ArrayList<>());
                if (selectedPrices.containsKey(option.getId())) {
                    selectedPrices.remove(option.getId());
                }
                if (selectedIds.contains(option.getId())) {
                    selectedIds.remove(option.getId());
                }
                if (!areRequiredOptionsSelected()) {
                    quantity = 0;
                    counter.setCount(0);
                }
                totalPriceView.setText(String.valueOf(totalPrice() * quantity));
            }
            // Re-enables ordering at quantity 1 once every requirement is met again.
            if (areRequiredOptionsSelected() && quantity == 0) {
                quantity = 1;
                counter.setCount(1);
            }
            // Gives the adapter a fresh catalogue parse and rebuilds its rows from the working
            // list so the new choices show.
            JsonElement elements = new Gson().toJsonTree(dish.getDishOptions());
            adapter.allOptions = new DishParser().parseOptionElement(elements);
            adapter.items.clear();
            adapter.items.addAll(adapter.buildItems(this.dishOptions));
            adapter.notifyDataSetChanged();
        }
        // Reopens the main dialog hidden by showSubOptions, also after a cancelled pick.
        dialog.show();
    }

    /**
     * Cancel reports isCancelled true, a null dish and quantity 0 to each callback that is set.
     * Add rejects unmet requirements with a toast; otherwise it writes the totals into the dish
     * and reports it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onDishResult(true, null, 0);
                }
                if (orderListener != null) {
                    orderListener.onOrderResult(true, null, 0, cartItem);
                }
                dialog.dismiss();
                break;
            case R.id.btn_add:
                if (!areRequiredOptionsSelected()) {
                    Toast.makeText(context, context.getResources().getString(R.string.select_required_options), Toast.LENGTH_SHORT).show();
                } else {
                    // Overwrites the dish price with the unit total, not multiplied by quantity;
                    // the discount price follows only when it was already positive.
                    dish.setPrice(String.valueOf(totalPrice()));
                    if (Float.parseFloat(dish.getDiscountPrice()) > 0) {
                        dish.setDiscountPrice(String.valueOf(totalPrice()));
                    }
                    // Adds the first chosen sub-option's tax for each option to the dish's own
                    // tax; e.g. dish tax "1.0" with option taxes "0.5" and "0.2" stores "1.7".
                    float totalTaxPrice = 0;
                    for (DishOptions option : dishOptions) {
                        if (option.getDishSubOptions().size() > 0) {
                            totalTaxPrice += Float.parseFloat(option.getDishSubOptions().get(0).getTaxPrice());
                        }
                    }
                    totalTaxPrice += Float.parseFloat(dish.getTaxPrice());
                    dish.setTaxPrice(String.valueOf(totalTaxPrice));
                    // The reported dish carries the working list, so its options hold only the
                    // chosen sub-options.
                    dish.setDishOptions(dishOptions);
                    if (listener != null) {
                        listener.onDishResult(false, dish, quantity);
                    }
                    if (orderListener != null) {
                        orderListener.onOrderResult(false, dish, quantity, cartItem);
                    }
                    dialog.dismiss();
                }

                break;
        }
    }

    /**
     * With quantity 0 every press only shows the toast; a down press never takes the count below
     * 1.
     */
    @Override
    public void onClickButton(boolean isUp) {
        if (quantity == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.select_required_options), Toast.LENGTH_SHORT).show();
        } else {
            if (isUp) {
                counter.countUp();
            } else {
                if (quantity > 1) {
                    counter.countDown();
                }
            }
        }
    }

    /**
     * The counter's count text becomes the quantity, so it must be numeric; the total is
     * redisplayed as unit total times quantity.
     */
    @Override
    public void onCounterChanged(String count) {
        quantity = Integer.parseInt(count);
        totalPriceView.setText(String.valueOf(totalPrice() * quantity));
    }

    /**
     * Result for callers that supply no cart item.
     */
    public interface DishCallback {
        void onDishResult(boolean isCancelled, Dishes dish, int quantity);
    }

    /**
     * Same result as DishCallback plus the cartItem given to the three-argument constructor.
     */
    public interface OrderCallback {
        void onOrderResult(boolean isCancelled, Dishes dish, int quantity, CartItem cartItem);
    }

    /**
     * Same setup as the two-argument constructor, also keeping cartItem for OrderCallback.
     */
    public DishOrderDialog(Context context, Dishes dish, CartItem cartItem) {
        this.context = context;
        this.cartItem = cartItem;
        this.dish = dish;
        Gson gson = new Gson();
        JsonElement elements = gson.toJsonTree(dish.getDishOptions());
        this.dishOptions = new DishParser().parseOptionElement(elements);
        resetSubOptions();
    }
}

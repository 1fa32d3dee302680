/*
 * Loads a restaurant's menus, trending dishes, offer banner and favourites into the shared Global
 * state, and keeps a floating cart summary in step with it. Responses from ApiRequester arrive in
 * onResult, which stores the menu and trending lists and calls refreshCart. refreshCart waits
 * until both lists are present, then checks the cart against the current menu and refreshes the
 * adapters and the banner. Cart edits from the trending list and the dish dialogs write into
 * Global.CART_ITEM and Global.CART_ITEM_QUANTITY, keyed first by dish id and then by "Simple" or a
 * variant key built from the chosen options. A local "EVENT_UPDATE" broadcast lets other screens
 * show or hide the cart badge, update the area title, or reset everything for a new location.
 */
package com.alrino.blinkstore.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rd.PageIndicatorView;
import com.alrino.blinkstore.MyApplication;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.activities.LoginActivity;
import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.SplashOfferResponse;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.category.IndividualCategoryResponse;
import com.alrino.blinkstore.models.category.RestaurantBranches;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.parsers.DishParser;
import com.alrino.blinkstore.parsers.IndividualResponseParser;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * One object serves as the listener for the category and trending adapters, the cart fragment,
 * both dish dialogs, the button clicks and the requester. Most of these callbacks use view fields
 * that are bound in onCreateView, so that method must run before any of them is called.
 */
public class HomeFragment extends Fragment implements CategoryAdapter.OnCategoryClickListener, TrendingAdapter.OnTrendingListener, ApiRequester.ResponseCallback, View.OnClickListener, CartFragment.CartListener, DishOptionsDialog.OptionsListener, DishOrderDialog.OrderCallback {

    /**
     * Created in onCreateView. It is also passed to the Menu, Trending and DeviceInfo callbacks
     * that are enqueued in fetchRestaurantData and onCreateView.
     */
    public ApiRequester requester;
    public CategoryAdapter categoryAdapter;
    public TrendingAdapter trendingAdapter;
    public RecyclerView trendingRecycler;
    /**
     * Shown while the restaurant or a retry is loading. It is dismissed by refreshCart or by any
     * error branch of onResult, so a load that neither finishes nor fails leaves it showing.
     */
    public KProgressHUD progressHud;
    /**
     * errorText shows the message of the last failed request inside refreshLayout. cartItemText
     * and cartAmountText are the count and total shown on the cart badge, and mainTitle shows the
     * selected area name.
     */
    public TextView errorText, cartItemText, cartAmountText, mainTitle;
    /**
     * Made visible whenever a request fails. Its btn_refresh runs the retry branch of onClick,
     * which hides it again.
     */
    public LinearLayout refreshLayout;
    /**
     * cartLayout is the cart badge; showCartBadge fades it in and hideView slides it out.
     * bannerLayout holds the offer pager, and its height sets the top margin of the trending list.
     */
    public RelativeLayout cartLayout, bannerLayout;

    public LoopingViewPager bannerPager;
    public PageIndicatorView bannerIndicator;
    /**
     * Replaced by the offer list from the response and then cut down to the current language by
     * showBanner. The retry button asks for offers again only while this list is empty.
     */
    public ArrayList<SplashOfferResponse.Data> splashOffers = new ArrayList<>();
    /**
     * Rebuilt by fetchRestaurantData from the first branch of Global.RESTAURANT. It is passed as
     * the "DETAIL" argument to SectionFragment and OffersFragment and to CartFragment.newInstance,
     * and it keeps the order in which the keys were put.
     */
    public HashMap<String, String> details = new LinkedHashMap<>();

    /**
     * Static so that the parser callback in onResult can reload once Global.RESTAURANT is set. It
     * only runs fetchRestaurantData on the given fragment.
     */
    public static void reloadRestaurant(HomeFragment fragment) {
        fragment.fetchRestaurantData();
    }

    /**
     * Returns, in input order, the menus switched on for a weekday whose time window contains the
     * current minute. The input list is not changed. A testDay of -1 uses the weekday of
     * MyApplication.getCurrentDate(). Any other value is used as the Calendar weekday, from 1 for
     * Sunday to 7 for Saturday, and a value outside 1..7 matches no menu.
     */
    public final ArrayList<MenuResponse.Data> filterMenuForDay(ArrayList<MenuResponse.Data> menuResponse, int testDay) {
        ArrayList<MenuResponse.Data> validDishes = new ArrayList<>();
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(MyApplication.getCurrentDate());
        int day;
        if (testDay == -1) {
            day = c.get(Calendar.DAY_OF_WEEK);
        } else {
            day = testDay;
        }
        for (MenuResponse.Data dish : menuResponse) {
            String isOn;
            // The cases follow Calendar.DAY_OF_WEEK numbering. Each getter returns a flag string,
            // and only "1" enables the menu; the default case makes an out-of-range day count as
            // off.
            switch (day) {
                case 1:
                    isOn = dish.getSun();
                    break;
                case 2:
                    isOn = dish.getMon();
                    break;
                case 3:
                    isOn = dish.getTues();
                    break;
                case 4:
                    isOn = dish.getWed();
                    break;
                case 5:
                    isOn = dish.getThurs();
                    break;
                case 6:
                    isOn = dish.getFri();
                    break;
                case 7:
                    isOn = dish.getSat();
                    break;
                default:
                    isOn = "0";
                    break;

            }
            if (isOn.equalsIgnoreCase("1")) {
                // Both bounds are pinned to today's date and parsed with the 12-hour pattern, so
                // available_from and available_till must look like "10:30 PM". A bound that cannot
                // be parsed throws ParseException, which is printed, and the menu is left out.
                Date currentTime = c.getTime();
                String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US);
                try {
                    Date from = sdf.parse(date + " " + dish.getAvailable_from());
                    Date to = sdf.parse(date + " " + dish.getAvailable_till());
                    // availability window that runs past midnight
                    if (from.after(to)) {
                        // Example: from 10:00 PM and till 02:00 AM gives from after to. The
                        // closing time is therefore moved to 02:00 AM tomorrow, so at 11:00 PM the
                        // window is today 10:00 PM to tomorrow 02:00 AM and the menu is kept.
                        Calendar calendar = Calendar.getInstance(Locale.US);
                        calendar.setTime(to);
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        to = calendar.getTime();

                        // Both checks pass only in the after-midnight part of an overnight window.
                        // Example: at 01:00 AM the time is before today's 02:00 AM closing. The
                        // window then becomes yesterday 10:00 PM to today 02:00 AM, which contains
                        // 01:00 AM.
                        if (currentTime.before(to) && currentTime.before(sdf.parse(date + " " + dish.getAvailable_till()))) {
                            if (day == -1) {
                                int previousDay= day-1;
                                if(previousDay<0)
                                    previousDay=7;
                                return filterMenuForDay(menuResponse,previousDay);
                            }
                            to = sdf.parse(date + " " + dish.getAvailable_till());
                            calendar = Calendar.getInstance(Locale.US);
                            calendar.setTime(from);
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            from = calendar.getTime();
                        }
                    }
                    // Formatting and parsing again drops seconds and milliseconds, so the current
                    // minute is compared. Both tests are strict: with from 10:00 PM, the menu is
                    // left out during the 10:00 PM minute and during the closing minute, and is
                    // included from 10:01 PM.
                    Date now = sdf.parse(sdf.format(currentTime));
                    if (now.after(from) && now.before(to)) {
                        validDishes.add(dish);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }
        return validDishes;
    }

    /**
     * Applies the same day-flag and time-window rules as filterMenuForDay to dish sections.
     * onResult runs both methods on one menu response, so a change to either rule usually needs
     * the same change in the other.
     */
    public final ArrayList<DishSection> filterSectionsForDay(ArrayList<DishSection> dishSections, int testDay) {
        ArrayList<DishSection> validSections = new ArrayList<>();
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(MyApplication.getCurrentDate());
        int day;
        if (testDay == -1) {
            day = c.get(Calendar.DAY_OF_WEEK);
        } else {
            day = testDay;
        }
        for (DishSection section : dishSections) {
            String isOn;
            switch (day) {
                case 1:
                    isOn = section.getSun();
                    break;
                case 2:
                    isOn = section.getMon();
                    break;
                case 3:
                    isOn = section.getTues();
                    break;
                case 4:
                    isOn = section.getWed();
                    break;
                case 5:
                    isOn = section.getThurs();
                    break;
                case 6:
                    isOn = section.getFri();
                    break;
                case 7:
                    isOn = section.getSat();
                    break;
                default:
                    isOn = "0";
                    break;

            }
            // As with menus, only the exact flag "1", compared without regard to case, switches a
            // section on for the chosen day.
            if (isOn.equalsIgnoreCase("1")) {
                Date currentTime = c.getTime();
                String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US);
                try {
                    Date from = sdf.parse(date + " " + section.getAvailable_from());
                    Date to = sdf.parse(date + " " + section.getAvailable_till());
                    // availability window that runs past midnight
                    if (from.after(to)) {
                        Calendar calendar = Calendar.getInstance(Locale.US);
                        calendar.setTime(to);
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        to = calendar.getTime();

                        // The after-midnight case: the window is moved back so that it started
                        // yesterday and ends at today's closing time.
                        if (currentTime.before(to) && currentTime.before(sdf.parse(date + " " + section.getAvailable_till()))) {
                            if (day == -1) {
                                int previousDay= day-1;
                                if(previousDay<0)
                                    previousDay=7;
                                return filterSectionsForDay(dishSections,previousDay);
                            }
                            to = sdf.parse(date + " " + section.getAvailable_till());
                            calendar = Calendar.getInstance(Locale.US);
                            calendar.setTime(from);
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            from = calendar.getTime();
                        }
                    }
                    // The current minute must lie strictly between the bounds; a section is left
                    // out at exactly its opening or closing minute.
                    Date now = sdf.parse(sdf.format(currentTime));
                    if (now.after(from) && now.before(to)) {
                        validSections.add(section);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }
        return validSections;
    }

    /**
     * Brings the cart up to date with the current menu and refreshes the home lists, the banner,
     * the progress HUD and the badge. Cart dishes no longer on the menu are removed. "Simple"
     * entries get the current menu object. Each option variant is rebuilt with recomputed price
     * and tax, and a variant that lacks a required option removes its whole dish.
     */
    public final void refreshCart() {
        // This method is called from both the menu and trending branches of onResult and from
        // fetchRestaurantData. It does nothing until both lists are loaded, so whichever response
        // arrives second does the work, and the HUD stays up until then.
        if (!(Global.MENU_RESPONSE.size() > 0 && Global.TRENDING_RESPONSE.size() > 0)){
            return;
        }
        // The reconciliation below runs only when the cart holds something. The UI refresh after
        // it runs in every case that passes the first guard.
        if (Global.MENU_RESPONSE.size() > 0 && Global.CART_ITEM_QUANTITY.size() > 0) {
            // The dishes of every sub-section are collected. A cart dish not among them is off the
            // menu and is removed below.
            LinkedHashMap<String, Dishes> menuDishes = new LinkedHashMap<>();
            // A dish listed in several sub-sections appears more than once in menuIds. In
            // menuDishes, the last occurrence of its id is the one kept.
            ArrayList<String> menuIds = new ArrayList<>();
            ArrayList<String> toRemove = new ArrayList<>();

            for (MenuResponse.Data menu : Global.MENU_RESPONSE) {
                for (DishSection section : menu.getDishSections()) {
                    for (DishSubSection subSection : section.getDishSubSections())
                        for (Dishes dish : subSection.getDishs()) {
                            menuIds.add(dish.getId());
                            menuDishes.put(dish.getId(), dish);
                        }
                }
            }

            // Ids are collected first and removed in the next loop. Removing from a map while
            // iterating its keySet would throw ConcurrentModificationException.
            for (String item : Global.CART_ITEM_QUANTITY.keySet()) {
                if (!menuIds.contains(item))
                    toRemove.add(item);
            }
            for (String item : toRemove) {
                Global.CART_ITEM_QUANTITY.remove(item);
                Global.CART_ITEM.remove(item);
            }

            // Filled when a variant lacks a required option and emptied into removals after the
            // loop, for the same iteration reason as toRemove.
            ArrayList<String> itemToRemove = new ArrayList<>();
            for (String item : Global.CART_ITEM_QUANTITY.keySet()) {
                LinkedHashMap<String, Integer> cartObject = Global.CART_ITEM_QUANTITY.get(item);
                // A "Simple" entry is a dish stored without options. It is replaced by the current
                // menu object, and an empty tax price is first set to the price on that menu
                // object itself.
                if (cartObject.containsKey("Simple")) {
                    if (TextUtils.isEmpty(menuDishes.get(item).getTaxPrice()))
                        menuDishes.get(item).setTaxPrice(menuDishes.get(item).getPrice());
                    Global.CART_ITEM.get(item).put("Simple", menuDishes.get(item));
                } else {
                    for (String variantKey : cartObject.keySet()) {
                        LinkedHashMap<String, Float> pricesMap = new LinkedHashMap<>();
                        // The text before the first "-" is the dish id, and the text after it, up
                        // to any next "-", lists the options. Example: "12-3:7,3:8|5:9" gives dish
                        // "12" and the option text "3:7,3:8|5:9".
                        Dishes cartDish = menuDishes.get(variantKey.split("-")[0]);
                        Gson gson = new Gson();
                        // The menu dish goes through Gson and DishParser, and all price and option
                        // edits below are made on the parsed result toAdd. cartDish keeps its full
                        // option lists for the required-option check.
                        JsonElement jsonElement = gson.toJsonTree(cartDish);
                        DishParser dishParser = new DishParser();
                        Dishes toAdd = dishParser.parseDishes(jsonElement.getAsJsonObject());
                        String subIdsStr = variantKey.split("-")[1];
                        ArrayList<DishOptions> mainOptions = new ArrayList<>();
                        ArrayList<String> requiredOptionsPresent = new ArrayList<>();


                        // With a base price of 0 or less, the entry "-1" holds the discount price
                        // if it is positive, else the price. Otherwise there is no base entry and
                        // the total is made of option prices only. Example: base "0", discount
                        // "0", price "20" puts 20 under "-1".
                        if (Float.parseFloat(toAdd.getBaseprice()) <= 0) {
                            if (Float.parseFloat(toAdd.getDiscountPrice()) > 0)
                                pricesMap.put("-1", Float.parseFloat(toAdd.getDiscountPrice()));
                            else
                                pricesMap.put("-1", Float.parseFloat(toAdd.getPrice()));
                        }

                        // key format: dishId-optionId:subOptionId,...|optionId:subOptionId,...
                        for (String subIdPart : subIdsStr.split("\\|")) {
                            // The option id comes from the first pair of each group. Example:
                            // "3:7,3:8" gives mainId "3" and subIds ["7","8"]. A pair without ":"
                            // throws ArrayIndexOutOfBoundsException at the subIds split.
                            String mainId = subIdPart.split(",")[0].split(":")[0];
                            ArrayList<String> subIds = new ArrayList<>();
                            for (String subId : subIdPart.split(",")) {
                                subIds.add(subId.split(":")[1]);
                            }
                            // Option ids are matched without regard to case, and the break stops
                            // at the first option with that id.
                            for (DishOptions options : cartDish.getDishOptions()) {
                                if (!options.getId().equalsIgnoreCase(mainId))
                                    continue;
                                jsonElement = gson.toJsonTree(options);
                                dishParser = new DishParser();
                                DishOptions modifiedOption = dishParser.parseOption(jsonElement.getAsJsonObject());

                                // Sub-options not named in the key are dropped from the parsed
                                // option. If none are left, the option is neither priced nor
                                // counted as present.
                                ArrayList<DishSubOptions> toRemoveList = new ArrayList<>();
                                for (DishSubOptions subOption : modifiedOption.getDishSubOptions()) {
                                    if (!subIds.contains(subOption.getId()))
                                        toRemoveList.add(subOption);
                                }
                                modifiedOption.getDishSubOptions().removeAll(toRemoveList);
                                if (modifiedOption.getDishSubOptions().size() > 0) {
                                    // Each option adds only the price of its first remaining
                                    // sub-option. Example: "3:7,3:8" with sub-option prices 5 and
                                    // 4 adds 5, so with a base of 20 and option 5 at 2 the sum is
                                    // 27.
                                    pricesMap.put(mainId, Float.parseFloat(modifiedOption.getDishSubOptions().get(0).getPrice()));
                                    mainOptions.add(modifiedOption);
                                    requiredOptionsPresent.add(modifiedOption.getId());
                                }
                                break;
                            }


                        }

                        // String.valueOf on a float gives text such as "27.0". The discount price
                        // is overwritten with the same sum only when it was positive, so
                        // updateCartTotal, which prefers a positive discount, still sees the total
                        // that includes options.
                        toAdd.setPrice(String.valueOf(sumPrices(pricesMap)));
                        if (Float.parseFloat(toAdd.getDiscountPrice()) > 0)
                            toAdd.setDiscountPrice(String.valueOf(sumPrices(pricesMap)));
                        toAdd.setDishOptions(mainOptions);

                        boolean removeItem = false;
                        // Every option of the menu dish is checked, so a required one missing
                        // from the key is found.
                        for (DishOptions options : cartDish.getDishOptions()) {
                            // A required option ("1") that was not chosen removes the variant
                            // directly when it has no link. A linked option, with linked_option
                            // above 0, does so only when the checks below find that it applies to
                            // the options that were chosen.
                            if (options.getRequired().equalsIgnoreCase("1") && !requiredOptionsPresent.contains(options.getId())) {
                                if (Integer.parseInt(options.getLinked_option()) > 0) {
                                    // The id looked up is this option's own id, so the loop finds
                                    // the same option, and linkedOption becomes a parsed copy of
                                    // it.
                                    String linkedOptId = options.getId();
                                    DishOptions linkedOption = new DishOptions();

                                    for (DishOptions itemOption : cartDish.getDishOptions()) {
                                        if (linkedOptId.equalsIgnoreCase(itemOption.getId())) {
                                            jsonElement = gson.toJsonTree(itemOption);
                                            dishParser = new DishParser();
                                            linkedOption = dishParser.parseOption(jsonElement.getAsJsonObject());
                                            break;
                                        }
                                    }

                                    boolean isConnected;
                                    if (Integer.parseInt(linkedOption.getLinked_option()) > 0) {
                                        isConnected = true;
                                        // For the option this one links to: if it was chosen
                                        // without sub-options, isConnected becomes false.
                                        // Otherwise linkedOption keeps only sub-options whose
                                        // linked_suboption is one of the chosen ids. Example: with
                                        // sub "7" chosen, subs linked to "7" and "8" become just
                                        // the "7" one.
                                        for (DishOptions eachOption : mainOptions) {
                                            if (linkedOption.getLinked_option().equalsIgnoreCase(eachOption.getId())) {
                                                if (eachOption.getDishSubOptions().size() == 0) {
                                                    isConnected = false;
                                                    continue;
                                                }
                                                ArrayList<DishSubOptions> currentSubOptionsList = new ArrayList<>();
                                                for (DishSubOptions eachSubOption : eachOption.getDishSubOptions()) {
                                                    ArrayList<DishSubOptions> matchingSubOptions = new ArrayList<>();
                                                    for (DishSubOptions linkedSubOption : linkedOption.getDishSubOptions()) {
                                                        if (linkedSubOption.getLinked_suboption().equalsIgnoreCase(eachSubOption.getId()))
                                                            matchingSubOptions.add(linkedSubOption);
                                                    }
                                                    currentSubOptionsList.addAll(matchingSubOptions);
                                                }
                                                linkedOption.setDishSubOptions(currentSubOptionsList);
                                            }
                                        }
                                    } else {
                                        isConnected = true;
                                    }
                                    String connectedOptionId = "";
                                    // connectedOptionId is set to the chosen sub-option of the
                                    // linked-to option that the first remaining sub-option of
                                    // linkedOption points at. The labelled break ends both loops
                                    // at the first match.
                                    if (isConnected) {
                                        if (linkedOption.getDishSubOptions().size() > 0) {
                                            String linkedOptIds = linkedOption.getLinked_option();
                                            find:
                                            for (DishOptions eachOption : mainOptions) {
                                                if (eachOption.getId().equalsIgnoreCase(linkedOptIds)) {
                                                    if (eachOption.getDishSubOptions().size() > 0) {
                                                        for (DishSubOptions subOption : eachOption.getDishSubOptions()) {
                                                            if (subOption.getId().equalsIgnoreCase(linkedOption.getDishSubOptions().get(0).getLinked_suboption())) {
                                                                connectedOptionId = subOption.getId();
                                                                break find;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // No connected sub-option means the required option does not
                                    // apply to this choice, so the scan moves to the next option
                                    // and the variant is kept.
                                    if (TextUtils.isEmpty(connectedOptionId))
                                        continue;
                                    // A fresh copy of the option is parsed, so the narrowing above
                                    // is discarded, and only its sub-options linked to
                                    // connectedOptionId are kept. If any remain, the option
                                    // applies but was not chosen, and control falls through to the
                                    // removal below.
                                    String id = options.getId();
                                    linkedOption = new DishOptions();
                                    for (DishOptions itemOption : cartDish.getDishOptions()) {
                                        if (itemOption.getId().equalsIgnoreCase(id)) {
                                            dishParser = new DishParser();
                                            linkedOption = dishParser.parseOption((JsonObject) new Gson().toJsonTree(itemOption));
                                            break;
                                        }
                                    }
                                    ArrayList<DishSubOptions> subOptionsList = linkedOption.getDishSubOptions();
                                    ArrayList<DishSubOptions> tempToRemoveList = new ArrayList<>();
                                    for (DishSubOptions subOption : subOptionsList) {
                                        if (!subOption.getLinked_suboption().equalsIgnoreCase(connectedOptionId)) {
                                            tempToRemoveList.add(subOption);
                                        }
                                    }
                                    subOptionsList.removeAll(tempToRemoveList);
                                    if (subOptionsList.size() <= 0)
                                        continue;
                                }
                                // One missing required option is enough, so the scan stops here.
                                removeItem = true;
                                break;
                            }
                        }
                        if (removeItem) {
                            // The dish id is queued rather than the variant key, so every variant
                            // of this dish leaves the cart.
                            itemToRemove.add(cartDish.getId());
                        } else if (TextUtils.isEmpty(toAdd.getTaxPrice())) {
                            // An empty tax price starts as the summed price, then gains the tax of
                            // the first sub-option of each chosen option. Example: price "27.0"
                            // with sub-option taxes "1" and "0.5" gives "28.5". A tax price that
                            // is already set is kept unchanged.
                            toAdd.setTaxPrice(toAdd.getPrice());
                            float tax = 0;
                            for (DishOptions options : toAdd.getDishOptions()) {
                                if (options.getDishSubOptions().size() > 0)
                                    tax += Float.parseFloat(options.getDishSubOptions().get(0).getTaxPrice());
                            }
                            toAdd.setTaxPrice(String.valueOf(tax + Float.parseFloat(toAdd.getTaxPrice())));
                        }

                        // The rebuilt dish replaces the stored object under the same variant key.
                        // This also happens for variants whose dish is queued for removal, because
                        // the removal runs after the loop.
                        Global.CART_ITEM.get(item).put(variantKey, toAdd);
                    }
                }
            }
            // Removes each whole dish, its quantities and its stored objects, now that iteration
            // over CART_ITEM_QUANTITY has ended.
            for (String id : itemToRemove) {
                Global.CART_ITEM_QUANTITY.remove(id);
                Global.CART_ITEM.remove(id);
            }
        }

        // The category adapter's list is refilled in place from the filtered menus. The banner is
        // redrawn without animation, which sets the trending margin directly.
        categoryAdapter.items.clear();
        categoryAdapter.items.addAll(Global.MENU_RESPONSE);
        categoryAdapter.notifyDataSetChanged();
        trendingAdapter.refresh(Global.TRENDING_RESPONSE);
        showBanner(false);
        progressHud.dismiss();
        // The badge is refreshed only for a non-empty cart; an empty cart does not hide it here.
        if (Global.CART_ITEM_QUANTITY.size() > 0) {
            showCartBadge(cartLayout, String.valueOf(Utility.totalItems(Global.CART_ITEM_QUANTITY)));
        }
    }

    /**
     * Builds the offer pager and places the trending list below it. It runs only once menus,
     * trending dishes and offers are all present, so it is called both from refreshCart, without
     * animation, and from the offer response, with animation, and whichever call comes last shows
     * the banner.
     */
    public final void showBanner(boolean animate) {
        if (Global.MENU_RESPONSE.size() > 0 && Global.TRENDING_RESPONSE.size() > 0 && splashOffers.size() > 0) {
            // keep only offers without a language or for the current language
            ArrayList<SplashOfferResponse.Data> offers = new ArrayList<>();
            for (SplashOfferResponse.Data data : splashOffers) {
                // An offer is kept when its language is empty or contains the current language's
                // name. The test is a substring match, so the language field may list several
                // names.
                if (!TextUtils.isEmpty(data.getLanguage())
                        && !data.getLanguage().contains(Constant.languageList.get(Utility.getLanguageIndex()).getName())) {
                    continue;
                }
                offers.add(data);
            }
            // The shared list is replaced by the filtered one, so later calls filter a list that
            // was already filtered.
            splashOffers.clear();
            splashOffers.addAll(offers);
            // A new adapter is built on each call. The indicator takes its page count from the
            // looping pager and follows its scroll progress through the listener below.
            OfferPagerAdapter bannerAdapter = new OfferPagerAdapter(getContext(), offers, true);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setCount(bannerPager.getIndicatorCount());
            bannerPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
                @Override
                public void onIndicatorProgress(int selectingPosition, float progress) {
                    bannerIndicator.setProgress(selectingPosition, progress);
                }

                @Override
                public void onIndicatorPageChange(int newIndicatorPosition) {}
            });
            // The listener gets this fragment and the same filtered list instance that was given
            // to the adapter.
            bannerAdapter.listener = new BannerListener(this, offers);
            bannerLayout.setVisibility(View.VISIBLE);
            if (animate) {
                // The 100 ms delay posts the work after the banner is made visible, so
                // bannerLayout.getHeight() is read after the view has had a chance to be laid out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_top);
                        int height = bannerLayout.getHeight();
                        bannerLayout.startAnimation(animation);
                        // The trending list is pushed below the banner. Example: if
                        // Utility.getValueOfPixel returns 36 for 12 and the banner is 300 px tall,
                        // the margin animates to 336 over 200 ms.
                        int margin = Utility.getValueOfPixel(getContext(), 12) + height;
                        Animation marginAnimation = new TopMarginAnimation(HomeFragment.this, margin);
                        marginAnimation.setDuration(200L);
                        trendingRecycler.startAnimation(marginAnimation);
                    }
                }, 100L);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without animation, the same banner-height-plus-offset margin is written
                        // straight into the trending list's layout params.
                        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) trendingRecycler.getLayoutParams();
                        int height = bannerLayout.getHeight();
                        recyclerParams.topMargin = Utility.getValueOfPixel(getContext(), 12) + height;
                        trendingRecycler.setLayoutParams(recyclerParams);
                    }
                }, 100L);
            }
            // The indicator appears only for more than one offer and is never hidden by this
            // method.
            if (offers.size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static, taking the fragment explicitly. A press pauses the banner's auto-scroll and a
     * release resumes it; every other action leaves it as it is.
     */
    public static void handleBannerTouch(HomeFragment fragment, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                fragment.bannerPager.resumeAutoScroll();
            }
        } else {
            fragment.bannerPager.pauseAutoScroll();
        }
    }

    /**
     * Banner taps and touches, read by OfferClickListener and OfferTouchListener.
     */
    public static class BannerListener implements OfferPagerAdapter.OfferListener {
        public HomeFragment fragment;
        public ArrayList<SplashOfferResponse.Data> offers;

        public BannerListener(HomeFragment fragment, ArrayList<SplashOfferResponse.Data> offers) {
            this.fragment = fragment;
            this.offers = offers;
        }
    }

    /**
     * Adds up the map's values and ignores its keys; an empty map gives 0. The sum is a float, so
     * prices such as 19.99 may pick up rounding in their last digits.
     */
    public final float sumPrices(LinkedHashMap<String, Float> pricesMap) {
        float total = 0;
        for (String key : pricesMap.keySet()) {
            total = total + pricesMap.get(key);
        }
        return total;
    }

    /**
     * Slides the view down by its own height while fading it out over 150 ms, then sets it to
     * GONE. A null view does nothing. setListener replaces any listener set on the view's animator
     * by showCartBadge.
     */
    public final void hideView(View view) {
        if (view == null) return;
        view.animate().translationY(view.getHeight()).alpha(0.0f)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Slides the badge back to its resting place and fades it in over 150 ms. When the animation
     * starts, the badge is made visible, the total is recomputed and the item count is written.
     * count must be an integer string, or parseInt throws inside the animator callback.
     */
    public final void showCartBadge(View view, final String count) {
        if (view == null) return;
        view.animate()
                .translationY(0).alpha(1.0f)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        updateCartTotal(HomeFragment.this);
                        view.setVisibility(View.VISIBLE);
                        // A count of exactly 1 uses the singular item label; every other count, 0
                        // included, uses the plural one.
                        if (Integer.parseInt(count) == 1)
                            cartItemText.setText(PriceFormatter.format("1 ").append(getString(R.string.item)).toString());
                        else
                            cartItemText.setText(count + " " + getString(R.string.item_multi));
                    }
                });
    }

    /**
     * Writes the cart total into cartAmountText: the currency prefix from
     * PriceFormatter.appendCurrency, then the sum formatted by Utility.formatNumber. Each variant
     * adds its quantity times its positive discount price, or times its price when the discount is
     * 0 or less.
     */
    public static void updateCartTotal(HomeFragment fragment) {

        float total = 0.0f;
        ArrayList<String> dishIds = new ArrayList<>();
        dishIds.addAll(Global.CART_ITEM_QUANTITY.keySet());
        for (String itemId : dishIds) {
            LinkedHashMap<String, Integer> tempDish = Global.CART_ITEM_QUANTITY.get(itemId);
            for (String key : tempDish.keySet()) {
                int tempQuantity = Global.CART_ITEM_QUANTITY.get(itemId).get(key);
                Dishes tempItem = Global.CART_ITEM.get(itemId).get(key);
                // Example: 2 of a variant priced "27.0" with discount "0" adds 54, and 1 of a
                // variant priced "10" with discount "8" adds 8, for a total of 62.
                float dishTotal = tempQuantity * (Float.parseFloat(tempItem.getDiscountPrice()) > 0 ? Float.parseFloat(tempItem.getDiscountPrice()) : Float.parseFloat(tempItem.getPrice()));
                float taxTotal = Float.parseFloat(tempItem.getTaxPrice());
                total += (dishTotal);
            }
        }
        StringBuilder amt = new StringBuilder();
        PriceFormatter.appendCurrency(Global.RESTAURANT, amt, " ");
        fragment.cartAmountText.setText(amt.append(Utility.formatNumber(total)).toString());
    }

    public final void fetchRestaurantData() {
        // Builds the details map from branch index 0. PAY_TYPE and CARD_CHECK are fixed at "-5"
        // and "0". Global.RESTAURANT must be set and have at least one branch, or get(0) throws.
        details = Utility.getRestaurantDetailMap(Global.RESTAURANT, 0);
        details.put("PAY_TYPE", String.valueOf(-5));
        details.put("CARD_CHECK", "0");
        RestaurantBranches rb = Global.RESTAURANT.getRestaurantBranches().get(0);
        details.put("LAT", rb.getLat());
        details.put("LNG", rb.getLng());
        details.put("DISTANCE", Global.RESTAURANT.getDistance());
        details.put("BRANCH_ID", rb.getId());
        details.put("RESTAURANT_ID", Global.RESTAURANT.getId());
        details.put("BRANCH_INDEX", String.valueOf(0));
        // Menus already in Global skip the network and go straight to refreshCart; otherwise the
        // store menu is requested.
        if (Global.MENU_RESPONSE.size() > 0) {
            refreshCart();
        } else {
            String restaurantId = Global.RESTAURANT.getId();
            String branchId = details.get("BRANCH_ID");
            BlinkStoreApi service = ApiClient.getService();
            // An extra call with an empty first argument is built only to get its request for
            // Utility.getAuthentication. The result of that becomes the first argument of the call
            // that is actually enqueued.
            service.getStoreMenu(Utility.getAuthentication(service.getStoreMenu("", restaurantId, branchId).request()), restaurantId, branchId)
                    .enqueue(new MenuCallback(requester));
        }
        // The same cache-or-fetch choice for trending dishes. When both lists are cached,
        // refreshCart runs twice; the first run already does all the work.
        if (Global.TRENDING_RESPONSE.size() > 0) {
            refreshCart();
        } else {
            String restaurantId = Global.RESTAURANT.getId();
            String branchId = details.get("BRANCH_ID");
            BlinkStoreApi service = ApiClient.getService();
            service.getHomeFeatures(Utility.getAuthentication(service.getHomeFeatures("", restaurantId, branchId).request()), restaurantId, branchId)
                    .enqueue(new TrendingCallback(requester));
        }
    }

    /**
     * Inflates the layout, wires the adapters, HUD, badge and click targets, and starts every
     * initial request: offers, user city, restaurant data or branch, and favourites when logged
     * in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The receiver registered here is unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(eventReceiver, new IntentFilter("EVENT_UPDATE"));

        requester = new ApiRequester();
        // Every response comes back through onResult.
        requester.callback = this;

        // Categories scroll horizontally and start with an empty list that refreshCart fills from
        // Global.MENU_RESPONSE.
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView categoryRecycler = view.findViewById(R.id.recycler_view_category);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryAdapter(new ArrayList<MenuResponse.Data>());
        categoryAdapter.onCategoryClickListener = this;
        categoryRecycler.setAdapter(categoryAdapter);

        LinearLayoutManager trendingLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        trendingRecycler = view.findViewById(R.id.recycler_view_trending);
        trendingRecycler.setLayoutManager(trendingLayoutManager);
        // Nested scrolling is turned off and a fixed size is declared, so adapter changes are not
        // expected to resize the RecyclerView itself.
        trendingRecycler.setNestedScrollingEnabled(false);
        trendingRecycler.setHasFixedSize(true);
        trendingAdapter = new TrendingAdapter(new ArrayList<>());
        trendingAdapter.listener = this;
        trendingRecycler.setAdapter(trendingAdapter);


        // The HUD cannot be dismissed by the user and dims the screen behind it by half; only code
        // paths in this class dismiss it.
        progressHud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5F);


        errorText = view.findViewById(R.id.text_error);
        mainTitle = view.findViewById(R.id.main_title);
        cartItemText = view.findViewById(R.id.text_item_cart);
        cartAmountText = view.findViewById(R.id.text_amount);
        cartLayout = view.findViewById(R.id.layout_cart);

        refreshLayout = view.findViewById(R.id.layout_refresh);
        bannerPager = view.findViewById(R.id.loopViewPager);
        bannerIndicator = view.findViewById(R.id.indicator);
        bannerLayout = view.findViewById(R.id.layout_banner);

        // A zero-length animation leaves the badge fully transparent, so it looks hidden until
        // showCartBadge fades it in.
        cartLayout.animate().translationY(view.getHeight()).alpha(0.0f).setDuration(0);
        cartLayout.setOnClickListener(this);
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.layout_location).setOnClickListener(this);
        view.findViewById(R.id.btn_profile).setOnClickListener(this);
        view.findViewById(R.id.btn_favourite).setOnClickListener(this);

        // The title comes from the area name of the first geofence of the selected geofence, in
        // the current language.
        if (Global.SELECTED_GEOFENCE != null) {
            mainTitle.setText(Utility.getCurrentLanguageValue(Global.SELECTED_GEOFENCE.getGeofences().get(0).getArea_name()));
        }

        if (Global.SELECTED_GEOFENCE != null || Utility.getBranchGeofence()) {
            // Offers are asked for by the default-language city value and Global.REST_ID; the
            // result is handled in onResult and then shown by showBanner.
            requester.getSplashOffer(Utility.getDefaultLanguageValue(Global.SELECTED_GEOFENCE.getCity()), Global.REST_ID);
        }
        String cityName = Global.CITY_NAME;
        String language = Constant.languageList.get(Utility.getLanguageIndex()).getName();
        String token = FirebaseInstanceId.getInstance().getToken();
        BlinkStoreApi service = ApiClient.getService();
        // Sends the city name, the fixed value 2, the current language name and the Firebase
        // instance token, enqueued with a DeviceInfoCallback that wraps requester.
        service.getUserCity(Utility.getAuthentication(service.getUserCity("", cityName, 2, language, token).request()), cityName, 2, language, token)
                .enqueue(new DeviceInfoCallback(requester));
        // With no restaurant yet, the branch is requested and the HUD is shown. The branch result
        // sets Global.RESTAURANT and leads back to fetchRestaurantData through reloadRestaurant.
        if (Global.RESTAURANT != null) {
            fetchRestaurantData();
        } else {
            requester.getRestaurantBranch(Global.BRANCH_ID);
            progressHud.show();
        }
        // Favourites are fetched only when a session string is present.
        if (!TextUtils.isEmpty(Global.SESSION)) {
            requester.getFavouriteDish(Global.REST_ID, Global.BRANCH_ID);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered before super.onDestroyView, while getContext still returns
        // the host context.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
        super.onDestroyView();
    }

    /**
     * Handles "EVENT_UPDATE" broadcasts carrying an EventData under "EVENT". Each key of its
     * data map is checked independently, so one message can trigger several of the actions below.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be an EventData. Another Serializable type under "EVENT" would throw
            // ClassCastException here, which nothing in this method catches.
            if (intent.getSerializableExtra("EVENT") != null) {
                EventData eventMessage = (EventData) intent.getSerializableExtra("EVENT");
                if (eventMessage != null) {
                    if (eventMessage.values.size() > 0) {
                        // Both keys are needed. "VISIBLE" shows the badge with Quantity as the
                        // count. "GONE_SUDDEN" hides it at once and still runs the hide animation.
                        // Any other value only animates it out. Trending is refreshed so its
                        // counters match the cart.
                        if (eventMessage.values.containsKey("Visibility") &&
                                eventMessage.values.containsKey("Quantity")) {
                            if (eventMessage.values.get("Visibility").equalsIgnoreCase("VISIBLE")) {
                                showCartBadge(cartLayout, eventMessage.values.get("Quantity"));
                            } else {
                                if (eventMessage.values.get("Visibility").equalsIgnoreCase("GONE_SUDDEN"))
                                    cartLayout.setVisibility(View.GONE);
                                hideView(cartLayout);
                            }
                            trendingAdapter.refresh(Global.TRENDING_RESPONSE);
                        }
                        if (eventMessage.values.containsKey("UpdateArea")) {
                            if (Global.SELECTED_GEOFENCE != null) {
                                mainTitle.setText(Utility.getCurrentLanguageValue(Global.SELECTED_GEOFENCE.getGeofences().get(0).getArea_name()));
                            }
                        }
                        // A location change clears the restaurant, branches, menus, trending
                        // dishes and cart, empties both adapters, hides the banner and error
                        // layout, and requests the branch again with the HUD shown.
                        if (eventMessage.values.containsKey("LOCATION")) {
                            cartLayout.setVisibility(View.GONE);
                            hideView(cartLayout);


                            // With these cleared, the branch result leads through
                            // fetchRestaurantData, which then finds no cached menu or trending
                            // list and requests both again.
                            Global.RESTAURANT = null;
                            Global.BRANCH_RESPONSE = new LinkedHashMap<>();

                            Global.MENU_RESPONSE = new ArrayList<>();
                            Global.TRENDING_RESPONSE = new ArrayList<>();
                            Utility.removeCartItems(context);
                            categoryAdapter.items.clear();
                            categoryAdapter.items.addAll(new ArrayList<MenuResponse.Data>());
                            categoryAdapter.notifyDataSetChanged();

                            trendingAdapter.trendingList.clear();
                            trendingAdapter.trendingList.addAll(new ArrayList<>());
                            trendingAdapter.notifyDataSetChanged();

                            // With the banner hidden, the trending list's top margin goes back to
                            // the base offset without the banner height.
                            RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) trendingRecycler.getLayoutParams();
                            int margin = Utility.getValueOfPixel(getContext(), 12);
                            recyclerParams.topMargin = margin;
                            trendingRecycler.setLayoutParams(recyclerParams);
                            bannerLayout.setVisibility(View.GONE);

                            refreshLayout.setVisibility(View.GONE);

                            requester.getRestaurantBranch(Global.BRANCH_ID);
                            progressHud.show();
                        }
                    }
                }
            }
        }
    };


    /**
     * Opens SectionFragment for the tapped category, passing its position and the details map, on
     * the back stack so Back returns here.
     */
    @Override
    public void onCategoryClick(int pos) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("HomeFragment");
        Fragment fragment = new SectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", pos);
        bundle.putSerializable("DETAIL", details);
        fragment.setArguments(bundle);
        ft.replace(R.id.frameLayout, fragment);
        ft.commit();
    }

    /**
     * Opens DishFragment for a dish looked up in Global.TRENDING_RESPONSE by group position and
     * dish position.
     */
    @Override
    public void openDish(int pos, int subPos) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("HomeFragment");
        ft.replace(R.id.frameLayout, DishFragment.newInstance(Global.TRENDING_RESPONSE.get(pos).getDishes().get(subPos), false));
        ft.commit();
    }

    /**
     * Adds a trending dish to the cart. A dish without options is added through the holder
     * directly, while a dish with options opens DishOrderDialog, whose result arrives in
     * onOrderResult. The badge is refreshed right after, before any dialog has closed.
     */
    @Override
    public void addToCart(int pos, int subPos, CartItem holder) {
        JsonElement jsonElement = new Gson().toJsonTree(Global.TRENDING_RESPONSE.get(pos).getDishes().get(subPos));
        DishParser dishParser = new DishParser();
        Dishes dish = dishParser.parseDishes(jsonElement.getAsJsonObject());
        // A non-empty cart accepts only dishes whose special_delivery_type matches
        // Global.ITEM_TYPE, compared without regard to case. A mismatch shows an alert and stops.
        if (Global.CART_ITEM_QUANTITY.size() > 0 && !dish.getSpecial_delivery_type().equalsIgnoreCase(Global.ITEM_TYPE)) {
            AlertHelper.Builder builder = new AlertHelper.Builder(getContext());
            builder.title = "Alert";
            builder.message = "You cannot add take-away and delivery items together in cart. Please add either all take-away items or delivery items to proceed.";
            builder.positiveLabel = "Ok";
            builder.listener = null;
            builder.show();
            return;
        }
        // The type is recorded from this dish before the dish is added, so later additions are
        // checked against it.
        Global.ITEM_TYPE = dish.getSpecial_delivery_type();
        if (dish.getDishOptions().size() == 0) {
            holder.addQuantity(-1);
        } else {
            DishOrderDialog dialog = new DishOrderDialog(getActivity(), dish, holder);
            dialog.orderListener = this;
            dialog.showDialog();
        }
        if (Global.CART_ITEM_QUANTITY.size() > 0) {
            showCartBadge(cartLayout, String.valueOf(Utility.totalItems(Global.CART_ITEM_QUANTITY)));
        } else {
            hideView(cartLayout);
        }

    }

    /**
     * Applies a new count from the trending list. For a dish without options, "0" removes it and
     * any other value stores a fresh "Simple" entry with that count. For a dish with options, "0"
     * removes every variant, and any other count lowers by one each variant whose quantity exceeds
     * it.
     */
    @Override
    public void updateCartQuantity(int pos, int subPos, String count) {
        JsonElement jsonElement = new Gson().toJsonTree(Global.TRENDING_RESPONSE.get(pos).getDishes().get(subPos));
        DishParser dishParser = new DishParser();
        Dishes dish = dishParser.parseDishes(jsonElement.getAsJsonObject());
        if (dish.getDishOptions().size() == 0) {
            if (count.equalsIgnoreCase("0")) {
                Global.CART_ITEM_QUANTITY.remove(dish.getId());
                Global.CART_ITEM.remove(dish.getId());
            } else {
                // The dish is stored with an empty option list under the "Simple" key, which
                // refreshCart treats as an entry without options.
                LinkedHashMap<String, Dishes> dishData = new LinkedHashMap<>();
                LinkedHashMap<String, Integer> quantityData = new LinkedHashMap<>();
                DishOptions options = new DishOptions();
                ArrayList<DishOptions> optList = new ArrayList<>();
                options.setDishSubOptions(new ArrayList<DishSubOptions>());
                dish.setDishOptions(optList);
                dishData.put("Simple", dish);
                quantityData.put("Simple", Integer.parseInt(count));
                Global.CART_ITEM.put(dish.getId(), dishData);
                Global.CART_ITEM_QUANTITY.put(dish.getId(), quantityData);
            }
        } else {
            if (count.equalsIgnoreCase("0")) {
                Global.CART_ITEM_QUANTITY.remove(dish.getId());
                Global.CART_ITEM.remove(dish.getId());
            } else {
                // Example: variants {A:3, B:1} and count "2" lower A to 2, because 3 is greater
                // than 2, and leave B at 1. Writing to keys that already exist does not break the
                // keySet iteration.
                for (String id : Global.CART_ITEM_QUANTITY.get(dish.getId()).keySet()) {
                    int qty = Global.CART_ITEM_QUANTITY.get(dish.getId()).get(id);
                    if (Integer.parseInt(count) < qty) {

                        Global.CART_ITEM_QUANTITY.get(dish.getId()).put(id, qty - 1);
                    }
                }

            }
        }
        if (Global.CART_ITEM_QUANTITY.size() > 0) {
            showCartBadge(cartLayout, String.valueOf(Utility.totalItems(Global.CART_ITEM_QUANTITY)));
        } else {
            hideView(cartLayout);
        }
    }

    /**
     * Handles the badge and the header buttons. Cart, profile and favourites send a user without a
     * session to LoginActivity. The other targets push a fragment onto the back stack, except
     * retry, which reloads in place.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_cart:
                if (TextUtils.isEmpty(Global.SESSION)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // An empty cart shows a toast instead of opening CartFragment.
                    if (Global.CART_ITEM.size() == 0) {
                        Toast.makeText(getActivity(), R.string.select_an_item, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CartFragment cartFragment = CartFragment.newInstance(Global.RESTAURANT, 0, details);
                    cartFragment.cartListener = this;
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack("HomeFragment");
                    ft.replace(R.id.frameLayout, cartFragment);
                    ft.commit();
                }
                break;
            case R.id.btn_profile:
                if (TextUtils.isEmpty(Global.SESSION)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack("HomeFragment");
                    ft.replace(R.id.frameLayout, new ProfileFragment());
                    ft.commit();
                }
                break;
            case R.id.btn_favourite:
                if (TextUtils.isEmpty(Global.SESSION)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack("HomeFragment");
                    ft.replace(R.id.frameLayout, new FavouriteFragment());
                    ft.commit();
                }
                break;
            case R.id.layout_location: {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack("HomeFragment");
                Fragment newFragment = new LocationFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("FROM_MAIN", true);
                newFragment.setArguments(bundle);
                ft.replace(R.id.frameLayout, newFragment);
                ft.commit();
                break;
            }
            case R.id.btn_search: {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack("HomeFragment");
                ft.replace(R.id.frameLayout, new SearchFragment());
                ft.commit();
                break;
            }
            case R.id.btn_refresh:
                // Retry hides the error layout, asks for offers again only if none are loaded,
                // then asks for the branch or reuses the known restaurant, refreshes favourites
                // when logged in, and shows the HUD.
                refreshLayout.setVisibility(View.GONE);
                if (splashOffers.size() <= 0)
                    requester.getSplashOffer(Utility.getDefaultLanguageValue(Global.SELECTED_GEOFENCE.getCity()), Global.REST_ID);
                if (Global.RESTAURANT == null) {
                    requester.getRestaurantBranch(Global.BRANCH_ID);
                } else {
                    fetchRestaurantData();
                }
                if (!TextUtils.isEmpty(Global.SESSION)) {
                    requester.getFavouriteDish(Global.REST_ID, Global.BRANCH_ID);
                }
                progressHud.show();
                break;
        }
    }

    /**
     * Cart listener callback: redraws the trending list from Global.TRENDING_RESPONSE so its
     * quantities reflect the cart.
     */
    @Override
    public void refresh() {
        trendingAdapter.refresh(Global.TRENDING_RESPONSE);
    }

    /**
     * Opens OffersFragment with the tapped position and the details map, on the back stack.
     */
    @Override
    public void openOffers(int pos) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("HomeFragment");
        Fragment fragment = new OffersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", pos);
        bundle.putSerializable("DETAIL", details);
        fragment.setArguments(bundle);
        ft.replace(R.id.frameLayout, fragment);
        ft.commit();
    }

    /**
     * Single entry point for requester results, chosen by requestCode. Each successful branch
     * updates Global and the UI. Each failure shows the error text, the retry layout and a toast
     * and dismisses the HUD, except a non-200 favourites or offer response, which is ignored.
     */
    @Override
    public void onResult(int requestCode, Object response) {
        // A result arriving after the fragment has left its activity is dropped, because every
        // branch needs the activity for views, toasts or strings.
        if (getActivity() == null)
            return;
        try {
            switch (requestCode) {
                case 79:
                    try {
                        // The trending list is stored in Global and refreshCart is called; nothing
                        // appears until the menu has also arrived.
                        TrendingResponse homeResponse = (TrendingResponse) response;
                        if (homeResponse.getResponse().getStatus().equalsIgnoreCase("200")) {
                            Global.TRENDING_RESPONSE = homeResponse.getResponse().getData();

                            refreshCart();
                        } else {
                            progressHud.dismiss();
                            errorText.setText(Constant.SERVICE_ERROR);
                            refreshLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), Constant.SERVICE_ERROR, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        errorText.setText(Constant.CATCH_ERROR);
                        refreshLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 60:
                    try {
                        MenuResponse menuResponse = (MenuResponse) response;
                        if (menuResponse.getResponse().getStatus().equalsIgnoreCase("200")) {
                            // Menus are filtered by today's flags and time window, then each
                            // menu's sections get the same filter. A menu left with no sections is
                            // dropped, so a category with no open section never shows.
                            ArrayList<MenuResponse.Data> menus = filterMenuForDay(menuResponse.getResponse().getData(), -1);
                            ArrayList<MenuResponse.Data> removeThese = new ArrayList<>();
                            Global.MENU_RESPONSE = menus;
                            for (MenuResponse.Data data : Global.MENU_RESPONSE) {
                                ArrayList<DishSection> filteredSections = filterSectionsForDay(data.getDishSections(), -1);
                                data.setDishSections(filteredSections);
                                if (filteredSections.size() <= 0)
                                    removeThese.add(data);
                            }
                            // Menus are collected and removed after the loop, because removing
                            // inside the for-each would throw ConcurrentModificationException.
                            Global.MENU_RESPONSE.removeAll(removeThese);
                            refreshCart();
                        } else {
                            progressHud.dismiss();
                            errorText.setText(Constant.SERVICE_ERROR);
                            refreshLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), Constant.SERVICE_ERROR, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        errorText.setText(Constant.CATCH_ERROR);
                        refreshLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 47:

                    // This case has no inner try, so a failed cast or a null field falls through
                    // to the outer catch.
                    SplashOfferResponse offerResponse = (SplashOfferResponse) response;
                    if (offerResponse.getResponse().getStatus().equals("200")) {
                        if (offerResponse.getResponse().getData().size() > 0) {
                            // Only a non-empty list replaces the offers; showBanner(true) then
                            // animates the banner in if menus and trending dishes are already
                            // present.
                            splashOffers = offerResponse.getResponse().getData();
                            showBanner(true);
                        }
                    }
                    break;
                case 22:
                    try {
                        IndividualCategoryResponse responseObject = (IndividualCategoryResponse) response;
                        if (responseObject.getResponse().getStatus().equalsIgnoreCase("200")) {
                            Gson gson = new Gson();
                            // The data goes through Gson and IndividualResponseParser, which
                            // reports the parsed categories through the callback below.
                            JsonElement jsonElement = gson.toJsonTree(responseObject.getResponse().getData());

                            IndividualResponseParser parser = new IndividualResponseParser();
                            parser.setCallBackListener(new IndividualResponseParser.CallBackListener() {
                                @Override
                                public void onParse(final ArrayList<TypeResponse> categoryData) {

                                    if (categoryData.size() > 0) {
                                        // The first category becomes Global.RESTAURANT and is
                                        // cached in BRANCH_RESPONSE under the id of its first
                                        // branch.
                                        Global.BRANCH_RESPONSE.put(categoryData.get(0).getRestaurantBranches().get(0).getId(), categoryData.get(0));
                                        Global.RESTAURANT = categoryData.get(0);
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // The reload touches views, so it is posted to the UI
                                        // thread; the null check before it skips it once the
                                        // fragment has been detached.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                reloadRestaurant(HomeFragment.this);
                                            }
                                        });
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressHud.dismiss();
                                                errorText.setText(Constant.SERVICE_ERROR);
                                                refreshLayout.setVisibility(View.VISIBLE);
                                                Toast.makeText(getActivity(), Constant.SERVICE_ERROR, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }


                                }
                            });
                            parser.allParser(jsonElement);
                        } else {
                            progressHud.dismiss();
                            errorText.setText(Constant.SERVICE_ERROR);
                            refreshLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), Constant.SERVICE_ERROR, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        progressHud.dismiss();
                        errorText.setText(Constant.CATCH_ERROR);
                        refreshLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 74:
                    try {
                        FavouriteDishResponse responseObject = (FavouriteDishResponse) response;
                        if (responseObject.getResponse().getStatus().equalsIgnoreCase("200")) {
                            // Favourites are stored globally and applied through
                            // Utility.setFavouriteDishes only when the data is not null.
                            Global.FAVOURITE_DISHES = responseObject.getResponse().getData();
                            if (Global.FAVOURITE_DISHES != null) {
                                Utility.setFavouriteDishes();
                            }
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        errorText.setText(Constant.CATCH_ERROR);
                        refreshLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Code 0 carries a String message, which is shown both in the retry layout and as
                // a toast.
                case 0:
                    errorText.setText((String) response);
                    refreshLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), (String) response, Toast.LENGTH_SHORT).show();
                    progressHud.dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Catches anything the case branches did not, such as a cast failure in the offer
            // case, and shows the generic catch error.
            progressHud.dismiss();
            errorText.setText(Constant.CATCH_ERROR);
            refreshLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void showOptions(Dishes dish, CartItem holder) {
        // Opens the option picker for a dish; its result comes back through confirmQuantity.
        DishOptionsDialog dialog = new DishOptionsDialog(getActivity(), dish, holder);
        dialog.listener = this;
        dialog.show();

    }

    @Override
    public void confirmQuantity(Dishes dish, int quantity, CartItem cartHolder) {
        // Passes the confirmed quantity straight to the cart holder.
        cartHolder.addQuantity(quantity);
    }

    @Override
    public void onOrderResult(boolean remove, Dishes dish, int quantity, CartItem cartHolder) {
        if (!remove) {
            String idString = dish.getId() + "-";
            for (DishOptions options : dish.getDishOptions()) {
                for (DishSubOptions subOptions : options.getDishSubOptions()) {
                    // Each chosen sub-option appends "optionId:subOptionId,". Each finished option
                    // group is passed through PriceFormatter.dropTrailing before "|" is appended,
                    // and the whole key goes through it once more.
                    idString = TextUtils.concat(idString, options.getId(), ":", subOptions.getId(), ",").toString();
                }
                idString = TextUtils.concat(PriceFormatter.dropTrailing(idString, 1, 0), "|").toString();
            }
            idString = PriceFormatter.dropTrailing(idString, 1, 0);
            if (Global.CART_ITEM_QUANTITY.containsKey(dish.getId())) {
                if (Global.CART_ITEM_QUANTITY.get(dish.getId()).containsKey(idString)) {
                    // An existing variant only has its quantity raised; the stored Dishes object
                    // stays the one added first.
                    int newQty = Global.CART_ITEM_QUANTITY.get(dish.getId()).get(idString) + quantity;
                    Global.CART_ITEM_QUANTITY.get(dish.getId()).put(idString, newQty);

                } else {
                    Global.CART_ITEM.get(dish.getId()).put(idString, dish);
                    Global.CART_ITEM_QUANTITY.get(dish.getId()).put(idString, quantity);
                }
                // Example: {k1:2} plus 1 of k1 becomes {k1:3}, total 3. Adding 2 of a new k2 gives
                // {k1:3, k2:2}, and the holder is given 5.
                int totalQuantity = 0;
                for (String key : Global.CART_ITEM_QUANTITY.get(dish.getId()).keySet()) {
                    totalQuantity += Global.CART_ITEM_QUANTITY.get(dish.getId()).get(key);
                }
                cartHolder.addQuantity(totalQuantity);
                return;
            } else {
                LinkedHashMap<String, Integer> dishOptionWithQuantityMap;
                LinkedHashMap<String, Dishes> dishOptionWithTotalItem;
                dishOptionWithQuantityMap = new LinkedHashMap<>();
                dishOptionWithTotalItem = new LinkedHashMap<>();

                // A first variant for this dish creates both per-dish maps, holding the same key
                // in each.
                dishOptionWithTotalItem.put(idString, dish);
                dishOptionWithQuantityMap.put(idString, quantity);
                Global.CART_ITEM.put(dish.getId(), dishOptionWithTotalItem);
                Global.CART_ITEM_QUANTITY.put(dish.getId(), dishOptionWithQuantityMap);
                cartHolder.addQuantity(quantity);
                return;
            }

        }
    }

}

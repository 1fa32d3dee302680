package com.alrino.blinkstore.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.RestaurantGeofenceResponse;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.category.RestaurantBranches;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import okhttp3.Request;

public class Utility {
    public static final String PREFERENCES = "blinkstore";

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Token-Secured header: SESSION + ":" + SHA-256 hex of (SESSION + ":" + the request's path),
     * with an empty SESSION when signed out.
     */
    public static String getAuthentication(Request request) {
        String session = Global.SESSION == null ? "" : Global.SESSION;
        return session + ":" + getEncodedValue(session + ":" + request.url().encodedPath());
    }

    /**
     * Lowercase hex SHA-256 of the UTF-8 text, the form in which the server stores passwords.
     */
    public static String getEncodedValue(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format(Locale.US, "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) Global.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A multi-language field is a JSON object keyed by language code, e.g.
     * {"en":"Burger","ar":"برجر"}. Gives the current language's text, else the English one.
     * Text that is not such an object is returned as it is.
     */
    public static String getCurrentLanguageValue(String value) {
        return languageValue(value, Constant.languageList.get(getLanguageIndex()).getCode());
    }

    public static String getDefaultLanguageValue(String value) {
        return languageValue(value, "en");
    }

    public static String languageValue(String value, String code) {
        if (value == null || !value.trim().startsWith("{")) {
            return value;
        }
        JsonObject texts = new JsonParser().parse(value).getAsJsonObject();
        JsonElement text = texts.has(code) ? texts.get(code) : texts.get("en");
        return text == null ? "" : text.getAsString();
    }

    /**
     * Index in Constant.languageList of the saved language, 0 (English) when none is saved.
     */
    public static int getLanguageIndex() {
        String code = preferences(Global.CONTEXT).getString("language", "en");
        for (int i = 0; i < Constant.languageList.size(); i++) {
            if (Constant.languageList.get(i).getCode().equals(code)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saves the language code and applies its locale (and layout direction) to the resources.
     */
    public static void setLanguagePreferences(Context context, String code) {
        preferences(context).edit().putString("language", code).apply();
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Loads the saved geofence into Global.SELECTED_GEOFENCE; true when there is one.
     */
    public static boolean getBranchGeofence() {
        String json = preferences(Global.CONTEXT).getString("geofence", null);
        if (json == null) {
            return false;
        }
        Global.SELECTED_GEOFENCE = new Gson().fromJson(json, RestaurantGeofenceResponse.Data.class);
        Global.CITY_NAME = getDefaultLanguageValue(Global.SELECTED_GEOFENCE.getCity());
        return true;
    }

    public static void saveBranchGeofence(Context context, RestaurantGeofenceResponse.Data geofence) {
        preferences(context).edit().putString("geofence", new Gson().toJson(geofence)).apply();
        Global.SELECTED_GEOFENCE = geofence;
        Global.CITY_NAME = getDefaultLanguageValue(geofence.getCity());
    }

    public static int getValueOfPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sum of the quantities of every variant of every dish.
     */
    public static int totalItems(LinkedHashMap<String, LinkedHashMap<String, Integer>> cartQuantities) {
        int total = 0;
        for (LinkedHashMap<String, Integer> variants : cartQuantities.values()) {
            for (Integer quantity : variants.values()) {
                total += quantity;
            }
        }
        return total;
    }

    /**
     * The dish's quantity over all its variants, 0 when it is not in the cart.
     */
    public static int quantityOf(String dishId) {
        int quantity = 0;
        if (Global.CART_ITEM_QUANTITY.containsKey(dishId)) {
            for (Integer count : Global.CART_ITEM_QUANTITY.get(dishId).values()) {
                quantity += count;
            }
        }
        return quantity;
    }

    public static String formatNumber(float number) {
        return String.format(Locale.US, "%.2f", number);
    }

    /**
     * The restaurant's details for the screens: ids, name and currency, with those of the branch
     * at branchIndex.
     */
    public static LinkedHashMap<String, String> getRestaurantDetailMap(TypeResponse restaurant, int branchIndex) {
        RestaurantBranches branch = restaurant.getRestaurantBranches().get(branchIndex);
        LinkedHashMap<String, String> details = new LinkedHashMap<>();
        details.put("RESTAURANT_ID", restaurant.getId());
        details.put("RESTAURANT_NAME", restaurant.getName());
        details.put("CURRENCY", restaurant.getCurrency());
        details.put("BRANCH_ID", branch.getId());
        details.put("BRANCH_NAME", branch.getName());
        return details;
    }

    /**
     * Marks the loaded menu and trending dishes with their favourite id from
     * Global.FAVOURITE_DISHES (null for a dish that is no favourite).
     */
    public static void setFavouriteDishes() {
        HashMap<String, String> favourites = new HashMap<>();
        for (FavouriteDishResponse.Data favourite : Global.FAVOURITE_DISHES) {
            favourites.put(favourite.getDishId(), favourite.getId());
        }
        for (MenuResponse.Data menu : Global.MENU_RESPONSE) {
            for (DishSection section : menu.getDishSections()) {
                for (DishSubSection subSection : section.getDishSubSections()) {
                    for (Dishes dish : subSection.getDishs()) {
                        dish.setFavouriteId(favourites.get(dish.getId()));
                    }
                }
            }
        }
        for (TrendingResponse.Data group : Global.TRENDING_RESPONSE) {
            for (Dishes dish : group.getDishes()) {
                dish.setFavouriteId(favourites.get(dish.getId()));
            }
        }
    }

    public static void removeCartItems(Context context) {
        Global.CART_ITEM.clear();
        Global.CART_ITEM_QUANTITY.clear();
        Global.ITEM_TYPE = "";
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The stored sign-in, or null when signed out.
     */
    public static LoginResponse.Data getLoggedInData(Context context) {
        String json = preferences(context).getString("login", null);
        return json == null ? null : new Gson().fromJson(json, LoginResponse.Data.class);
    }

    /**
     * Stores the sign-in and makes its token the session.
     */
    public static void initSignInParam(Context context, LoginResponse.Data data) {
        preferences(context).edit().putString("login", new Gson().toJson(data)).apply();
        Global.SESSION = data.getToken();
    }

    /**
     * Forgets the sign-in (PUSH_LOGOUT).
     */
    public static void clearSignIn(Context context) {
        preferences(context).edit().remove("login").apply();
        Global.SESSION = null;
        Global.FAVOURITE_DISHES = new ArrayList<>();
    }
}

/*
 * Keeps app-wide mutable state in public static fields that screens and Utility read and write
 * directly, with no locking. The values live as long as the process, so the tests reset the fields
 * they rely on before each run.
 */
package com.alrino.blinkstore.utilities;

import android.content.Context;

import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.RestaurantGeofenceResponse;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.models.payment.CardResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * App-wide state shared by the screens.
 */
public class Global {
    /**
     * Must be set before any Utility method that reads it runs, such as isInternetAvailable,
     * getLanguageIndex or getBranchGeofence.
     */
    public static Context CONTEXT;
    /**
     * Filled from the menu call; Utility.setFavouriteDishes walks every dish in these sections to
     * set or clear its favourite id.
     */
    public static ArrayList<MenuResponse.Data> MENU_RESPONSE = new ArrayList<>();
    public static ArrayList<TrendingResponse.Data> TRENDING_RESPONSE = new ArrayList<>();
    // dish id -> variant key ("Simple" or "dishId-optId:subId,...|optId:subId") -> dish priced for it
    public static LinkedHashMap<String, LinkedHashMap<String, Dishes>> CART_ITEM = new LinkedHashMap<>();
    // dish id -> variant key -> quantity
    public static LinkedHashMap<String, LinkedHashMap<String, Integer>> CART_ITEM_QUANTITY = new LinkedHashMap<>();
    public static TypeResponse RESTAURANT;
    public static LinkedHashMap<String, TypeResponse> BRANCH_RESPONSE = new LinkedHashMap<>();
    public static ArrayList<FavouriteDishResponse.Data> FAVOURITE_DISHES = new ArrayList<>();
    public static RestaurantGeofenceResponse.Data SELECTED_GEOFENCE;
    // from the integer resources rest_id / branch_id (MyApplication)
    public static int REST_ID;
    public static int BRANCH_ID;
    /**
     * Null when signed out. initSignInParam sets it from the login token, clearSignIn sets it back
     * to null, and getAuthentication signs each request with it, using an empty string when it is
     * null.
     */
    public static String SESSION;
    public static String CITY_NAME = "";
    /**
     * Reset to an empty string together with both cart maps in Utility.removeCartItems.
     */
    public static String ITEM_TYPE = "";
    /**
     * The saved cards the card list screen shows; the tests expect it to shrink only after the
     * server confirms a delete.
     */
    public static ArrayList<CardResponse.Data> CARD_LIST = new ArrayList<>();
}

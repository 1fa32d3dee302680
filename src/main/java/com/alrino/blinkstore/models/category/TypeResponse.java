package com.alrino.blinkstore.models.category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A restaurant with its branches, as parsed from getRestaurantBranch. name is a multi-language
 * text; currency is the text shown before prices (e.g. "SAR").
 */
public class TypeResponse implements Serializable {
    public String id;
    public String name;
    public String currency;
    public String distance;
    public ArrayList<RestaurantBranches> restaurantBranches = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDistance() {
        return distance;
    }

    public ArrayList<RestaurantBranches> getRestaurantBranches() {
        return restaurantBranches;
    }
}

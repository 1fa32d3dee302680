/*
 * Dish model reached through menu responses (menu, then section, then sub-section) and through
 * trending groups, and serialized along with them. Most fields are read-only after parsing. price,
 * discountPrice, taxPrice, favouriteId and dishOptions have setters, so callers can adjust a dish
 * after it is parsed.
 */
package com.alrino.blinkstore.models.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A dish. Prices are decimal strings; discountPrice and baseprice are "0" when unused. name and
 * description are multi-language texts.
 */
public class Dishes implements Serializable {
    public String id;
    public String name;
    public String description;
    public String img_url;
    /**
     * The price shown whenever discountPrice does not parse above zero.
     */
    public String price;
    public String discountPrice;
    public String baseprice;
    public String taxPrice;
    public String special_delivery_type;
    // set by Utility.setFavouriteDishes: the favourite's id, null when the dish is no favourite
    public String favouriteId;
    /**
     * Starts empty, so a dish parsed without options has an empty list rather than null.
     */
    public ArrayList<DishOptions> dishOptions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * TrendingAdapter parses this with Float.parseFloat, so it must stay a decimal string; any
     * value above 0 is shown in place of price.
     */
    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getBaseprice() {
        return baseprice;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public String getSpecial_delivery_type() {
        return special_delivery_type;
    }

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    public ArrayList<DishOptions> getDishOptions() {
        return dishOptions;
    }

    public void setDishOptions(ArrayList<DishOptions> dishOptions) {
        this.dishOptions = dishOptions;
    }
}

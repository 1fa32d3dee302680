package com.alrino.blinkstore.models.order;

import java.io.Serializable;

/**
 * A choice within an option; linked_suboption is the id of the parent option's choice it belongs
 * to ("0" for none).
 */
public class DishSubOptions implements Serializable {
    public String id;
    public String name;
    public String price;
    public String taxPrice;
    public String linked_suboption;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public String getLinked_suboption() {
        return linked_suboption;
    }
}

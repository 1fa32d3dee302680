package com.alrino.blinkstore.models.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An option group of a dish. required and multiselect are "1"/"0"; linked_option is the id of the
 * option this one depends on, "0" for none.
 */
public class DishOptions implements Serializable {
    public String id;
    public String name;
    public String required;
    public String multiselect;
    public String linked_option;
    public ArrayList<DishSubOptions> dishSubOptions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRequired() {
        return required;
    }

    public String getMultiselect() {
        return multiselect;
    }

    public String getLinked_option() {
        return linked_option;
    }

    public ArrayList<DishSubOptions> getDishSubOptions() {
        return dishSubOptions;
    }

    public void setDishSubOptions(ArrayList<DishSubOptions> dishSubOptions) {
        this.dishSubOptions = dishSubOptions;
    }
}

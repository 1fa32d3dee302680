package com.alrino.blinkstore.models.order;

import java.util.ArrayList;

/**
 * A section of a menu; Serializable (with what it holds) so it can go into a Bundle.
 */
public class DishSection extends Schedule {
    public String id;
    public String name;
    public String img_url;
    public ArrayList<DishSubSection> dishSubSections = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public ArrayList<DishSubSection> getDishSubSections() {
        return dishSubSections;
    }
}

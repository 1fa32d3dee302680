/*
 * A named group of dishes inside a section. It is Serializable like DishSection, which holds a
 * list of these and is serialized with them.
 */
package com.alrino.blinkstore.models.order;

import java.io.Serializable;
import java.util.ArrayList;

public class DishSubSection implements Serializable {
    public String id;
    public String name;
    public ArrayList<Dishes> dishs = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Dishes> getDishs() {
        return dishs;
    }
}

/*
 * A restaurant branch with its id, its name and its coordinates as text. It is Serializable
 * because TypeResponse, which lists branches, is serialized along with them.
 */
package com.alrino.blinkstore.models.category;

import java.io.Serializable;

public class RestaurantBranches implements Serializable {
    public String id;
    public String name;
    public String lat;
    public String lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

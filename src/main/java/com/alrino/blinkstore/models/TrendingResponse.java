/*
 * A list of trending groups, each a named set of full Dishes objects, parsed from the envelope's
 * data.
 */
package com.alrino.blinkstore.models;

import com.alrino.blinkstore.models.order.Dishes;

import java.util.ArrayList;

public class TrendingResponse extends ApiResponse<ArrayList<TrendingResponse.Data>> {

    /**
     * A group of featured dishes; name is a multi-language text.
     */
    public static class Data {
        public String id;
        public String name;
        /**
         * Starts empty, so a group sent without dishes shows no items when TrendingAdapter asks
         * for the size.
         */
        public ArrayList<Dishes> dishes = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Dishes> getDishes() {
            return dishes;
        }
    }
}

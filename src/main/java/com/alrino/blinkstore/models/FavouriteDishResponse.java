/*
 * The user's favourite dishes, each pairing the favourite's own id with the id of the dish it
 * marks.
 */
package com.alrino.blinkstore.models;

import java.util.ArrayList;

public class FavouriteDishResponse extends ApiResponse<ArrayList<FavouriteDishResponse.Data>> {

    public static class Data {
        // the favourite's own id (deleteDishFavourite takes it)
        public String id;
        public String dishId;

        public String getId() {
            return id;
        }

        public String getDishId() {
            return dishId;
        }
    }
}

/*
 * A list of cities, each with the delivery areas it contains, parsed from the envelope's data.
 */
package com.alrino.blinkstore.models;

import java.util.ArrayList;

public class RestaurantGeofenceResponse extends ApiResponse<ArrayList<RestaurantGeofenceResponse.Data>> {

    /**
     * A city with its delivery areas. city and area_name are multi-language texts.
     */
    public static class Data {
        public String id;
        public String city;
        /**
         * Starts empty, so a city whose JSON has no geofences field gives an empty list rather
         * than null.
         */
        public ArrayList<Geofence> geofences = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public ArrayList<Geofence> getGeofences() {
            return geofences;
        }
    }

    /**
     * One delivery area of a city, with its id and name.
     */
    public static class Geofence {
        public String id;
        public String area_name;

        public String getId() {
            return id;
        }

        public String getArea_name() {
            return area_name;
        }
    }
}

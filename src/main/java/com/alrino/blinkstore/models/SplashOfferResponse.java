package com.alrino.blinkstore.models;

import java.util.ArrayList;

public class SplashOfferResponse extends ApiResponse<ArrayList<SplashOfferResponse.Data>> {

    public static class Data {
        public String id;
        // empty for every language, else the language names it is for (e.g. "English")
        public String language;
        public String image_url;
        // the dish the offer opens, may be empty
        public String dishId;

        public String getId() {
            return id;
        }

        public String getLanguage() {
            return language;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getDishId() {
            return dishId;
        }
    }
}

package com.alrino.blinkstore.parsers;

import com.alrino.blinkstore.models.category.TypeResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Turns the data of getRestaurantBranch (one restaurant object or an array of them) into
 * TypeResponse items and hands them to the listener.
 */
public class IndividualResponseParser {
    public CallBackListener listener;

    public interface CallBackListener {
        void onParse(ArrayList<TypeResponse> categoryData);
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void allParser(JsonElement element) {
        Gson gson = new Gson();
        ArrayList<TypeResponse> restaurants = new ArrayList<>();
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                restaurants.add(gson.fromJson(item, TypeResponse.class));
            }
        } else if (element.isJsonObject()) {
            restaurants.add(gson.fromJson(element, TypeResponse.class));
        }
        listener.onParse(restaurants);
    }
}

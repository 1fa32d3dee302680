package com.alrino.blinkstore.parsers;

import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.Dishes;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Builds fresh model objects from Gson trees, so callers can change a copy without touching the
 * original.
 */
public class DishParser {
    public Gson gson = new Gson();

    public Dishes parseDishes(JsonObject object) {
        return gson.fromJson(object, Dishes.class);
    }

    public DishOptions parseOption(JsonObject object) {
        return gson.fromJson(object, DishOptions.class);
    }

    public ArrayList<DishOptions> parseOptionElement(JsonElement element) {
        return gson.fromJson(element, new TypeToken<ArrayList<DishOptions>>() {
        }.getType());
    }
}

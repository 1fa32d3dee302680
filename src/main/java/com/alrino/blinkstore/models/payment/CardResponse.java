/*
 * A list of the user's saved cards, each with its id, its masked number and its brand, parsed from
 * the envelope's data.
 */
package com.alrino.blinkstore.models.payment;

import com.alrino.blinkstore.models.ApiResponse;

import java.util.ArrayList;

public class CardResponse extends ApiResponse<ArrayList<CardResponse.Data>> {

    /**
     * A saved card; card_num is masked, e.g. "**** 4242".
     */
    public static class Data {
        public String id;
        public String card_num;
        public String card_brand;

        public String getId() {
            return id;
        }

        public String getCard_num() {
            return card_num;
        }

        public String getCard_brand() {
            return card_brand;
        }
    }
}

/*
 * A list of menus, each nesting sections, sub-sections and dishes; SearchFragment walks this tree
 * through Global.MENU_RESPONSE. Data extends Schedule, so every menu also carries its opening days
 * and hours.
 */
package com.alrino.blinkstore.models.order;

import com.alrino.blinkstore.models.ApiResponse;

import java.util.ArrayList;

public class MenuResponse extends ApiResponse<ArrayList<MenuResponse.Data>> {

    /**
     * A menu (category); name is a multi-language text.
     */
    public static class Data extends Schedule {
        public String id;
        public String name;
        public String img_url;
        /**
         * Starts empty, so a menu without sections yields none rather than null; setDishSections
         * swaps in a whole new list.
         */
        public ArrayList<DishSection> dishSections = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public ArrayList<DishSection> getDishSections() {
            return dishSections;
        }

        public void setDishSections(ArrayList<DishSection> dishSections) {
            this.dishSections = dishSections;
        }
    }
}

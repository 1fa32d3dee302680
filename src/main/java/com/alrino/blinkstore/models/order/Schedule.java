/*
 * Base of MenuResponse.Data and DishSection that adds one flag per weekday and a daily time
 * window. All of them are raw strings, and nothing here parses them.
 */
package com.alrino.blinkstore.models.order;

import java.io.Serializable;

/**
 * When a menu or section is open: day flags "1"/"0" and a 12-hour window like "12:00 AM" to
 * "11:59 PM".
 */
public class Schedule implements Serializable {
    public String sun;
    public String mon;
    public String tues;
    public String wed;
    public String thurs;
    public String fri;
    public String sat;
    /**
     * Both ends are text and must be parsed as 12-hour times before comparing, because text order
     * puts "01:00 PM" before "11:00 AM".
     */
    public String available_from;
    public String available_till;

    public String getSun() {
        return sun;
    }

    public String getMon() {
        return mon;
    }

    public String getTues() {
        return tues;
    }

    public String getWed() {
        return wed;
    }

    public String getThurs() {
        return thurs;
    }

    public String getFri() {
        return fri;
    }

    public String getSat() {
        return sat;
    }

    public String getAvailable_from() {
        return available_from;
    }

    public String getAvailable_till() {
        return available_till;
    }
}

/*
 * Holds the user-facing error texts and the languages the app offers, all as static members that
 * any class reads directly without an instance.
 */
package com.alrino.blinkstore.utilities;

import java.util.ArrayList;
import java.util.Arrays;

public class Constant {
    /**
     * These messages are fixed English text and are not looked up per language; the tests compare
     * toasts against these same fields, for example UNAUTHORIZED_ERROR after a 401.
     */
    public static final String SERVER_ERROR = "Server error, please try again later";
    public static final String BAD_GATEWAY = "Bad gateway, please try again later";
    public static final String UNAUTHORIZED_ERROR = "Session expired, please sign in again";
    public static final String SLOW_NETWORK_ERROR = "The network is slow, please try again";
    public static final String HOST_ERROR = "Unable to reach the server";
    public static final String SERVICE__ERROR = "Service unavailable";
    public static final String UNKNOWN_ERROR = "Something went wrong, please try again";
    public static final String NETWORK_ERROR = "No internet connection";
    public static final String CONVERSION_ERROR = "Unexpected response from the server";
    public static final String SERVICE_ERROR = "Service error, please try again";
    public static final String CATCH_ERROR = "Something went wrong";

    /**
     * Order matters: Utility.getLanguageIndex returns a position in this list and falls back to 0,
     * so English must stay first; each code is the key read from multi-language JSON fields and
     * the value saved as the language preference.
     */
    public static final ArrayList<Language> languageList = new ArrayList<>(Arrays.asList(
            new Language("English", "en"),
            new Language("Arabic", "ar")));

    public static class Language {
        public String name;
        public String code;

        public Language(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}

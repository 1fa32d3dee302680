/*
 * Login response whose data is the signed-in user's profile together with the session token.
 */
package com.alrino.blinkstore.models.login;

import com.alrino.blinkstore.models.ApiResponse;

public class LoginResponse extends ApiResponse<LoginResponse.Data> {

    /**
     * The signed-in user; token is the session (the "Session" response header).
     */
    public static class Data {
        public String id;
        public String name;
        public String email;
        public String phone;
        public String token;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }

        /**
         * The only setter in Data, so the token can be replaced after parsing while every other
         * field stays as the server sent it.
         */
        public void setToken(String token) {
            this.token = token;
        }
    }
}

/*
 * Response to a password change; its data carries only a details text.
 */
package com.alrino.blinkstore.models;

public class ChangePassResponse extends ApiResponse<ChangePassResponse.Data> {

    public static class Data {
        public String details;

        public String getDetails() {
            return details;
        }
    }
}

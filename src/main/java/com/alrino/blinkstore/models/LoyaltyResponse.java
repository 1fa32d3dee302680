/*
 * Loyalty response whose data stays raw JSON for the caller to read.
 */
package com.alrino.blinkstore.models;

import com.google.gson.JsonElement;

public class LoyaltyResponse extends ApiResponse<JsonElement> {
}

/*
 * Response for a card discount; its data stays raw JSON.
 */
package com.alrino.blinkstore.models.payment;

import com.alrino.blinkstore.models.ApiResponse;
import com.google.gson.JsonElement;

public class CardDiscountResponse extends ApiResponse<JsonElement> {
}

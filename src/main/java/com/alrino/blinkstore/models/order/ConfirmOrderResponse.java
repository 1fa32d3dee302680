/*
 * Response to confirming an order; its data stays raw JSON.
 */
package com.alrino.blinkstore.models.order;

import com.alrino.blinkstore.models.ApiResponse;
import com.google.gson.JsonElement;

public class ConfirmOrderResponse extends ApiResponse<JsonElement> {
}

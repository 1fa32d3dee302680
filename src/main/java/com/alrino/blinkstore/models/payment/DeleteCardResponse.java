/*
 * Gives the card delete reply the ApiResponse shape with a Gson JsonElement as its data, and adds
 * nothing else.
 */
package com.alrino.blinkstore.models.payment;

import com.alrino.blinkstore.models.ApiResponse;
import com.google.gson.JsonElement;

public class DeleteCardResponse extends ApiResponse<JsonElement> {
}

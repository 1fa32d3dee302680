/*
 * Response to a detail update; its data stays raw JSON.
 */
package com.alrino.blinkstore.models;

import com.google.gson.JsonElement;

public class UpdateDetailResponse extends ApiResponse<JsonElement> {
}

/*
 * Response to saving the user's location; its data stays raw JSON.
 */
package com.alrino.blinkstore.models;

import com.google.gson.JsonElement;

public class UserLocationResponse extends ApiResponse<JsonElement> {
}

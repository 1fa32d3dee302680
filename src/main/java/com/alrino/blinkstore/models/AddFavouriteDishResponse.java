/*
 * Response to adding a favourite dish; its data stays as raw JSON.
 */
package com.alrino.blinkstore.models;

import com.google.gson.JsonElement;

public class AddFavouriteDishResponse extends ApiResponse<JsonElement> {
}

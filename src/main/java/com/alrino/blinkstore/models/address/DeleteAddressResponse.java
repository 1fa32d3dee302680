/*
 * Response to deleting an address; its data stays raw JSON.
 */
package com.alrino.blinkstore.models.address;

import com.alrino.blinkstore.models.ApiResponse;
import com.google.gson.JsonElement;

public class DeleteAddressResponse extends ApiResponse<JsonElement> {
}

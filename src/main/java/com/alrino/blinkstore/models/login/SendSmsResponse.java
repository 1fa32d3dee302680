/*
 * Response to sending an SMS; its data stays raw JSON.
 */
package com.alrino.blinkstore.models.login;

import com.alrino.blinkstore.models.ApiResponse;
import com.google.gson.JsonElement;

public class SendSmsResponse extends ApiResponse<JsonElement> {
}

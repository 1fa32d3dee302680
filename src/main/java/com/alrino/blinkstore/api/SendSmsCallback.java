/*
 * Passes a Retrofit response, with the int 42, to ApiRequester.handleResponse and a failure to
 * ApiRequester.handleFailure, each time with the stored requester.
 */
package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.login.SendSmsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the send request to the requester.
 */
public class SendSmsCallback implements Callback<SendSmsResponse> {
    public final ApiRequester handler;

    public SendSmsCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<SendSmsResponse> call, Response<SendSmsResponse> response) {
        // Retrofit calls onResponse for any HTTP status, so error codes arrive here too, not in
        // onFailure.
        ApiRequester.handleResponse(handler, response, 42);
    }

    @Override
    public void onFailure(Call<SendSmsResponse> call, Throwable t) {
        ApiRequester.handleFailure(handler, t);
    }

}

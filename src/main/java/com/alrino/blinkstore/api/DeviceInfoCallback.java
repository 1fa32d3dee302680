/*
 * Forwards the result of a request that answers with UserLocationResponse to the ApiRequester it
 * was built with.
 */
package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.UserLocationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the request to the requester, success as code 80.
 */
public class DeviceInfoCallback implements Callback<UserLocationResponse> {
    public final ApiRequester handler;

    public DeviceInfoCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<UserLocationResponse> call, Response<UserLocationResponse> response) {
        // Code 80 marks this reply for the screen listening on the requester.
        ApiRequester.handleResponse(handler, response, 80);
    }

    @Override
    public void onFailure(Call<UserLocationResponse> call, Throwable t) {
        // Failures pass through handleFailure without a code.
        ApiRequester.handleFailure(handler, t);
    }

}

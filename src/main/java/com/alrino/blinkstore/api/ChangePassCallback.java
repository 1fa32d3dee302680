package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.ChangePassResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the request to the requester. Success is code 7 with the whole
 * Response, whose headers the screen reads.
 */
public class ChangePassCallback implements Callback<ChangePassResponse> {
    public final ApiRequester handler;

    public ChangePassCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<ChangePassResponse> call, Response<ChangePassResponse> response) {
        ApiRequester.handleRawResponse(handler, 7, response);
    }

    @Override
    public void onFailure(Call<ChangePassResponse> call, Throwable t) {
        ApiRequester.handleFailure(handler, t);
    }

}

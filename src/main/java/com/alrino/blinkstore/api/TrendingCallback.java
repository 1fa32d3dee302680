/*
 * A Retrofit callback for the trending request. It forwards both outcomes to ApiRequester's static
 * helpers along with handler and keeps no other state.
 */
package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.TrendingResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the request to the requester, success as code 79.
 */
public class TrendingCallback implements Callback<TrendingResponse> {
    public final ApiRequester handler;

    public TrendingCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<TrendingResponse> call, Response<TrendingResponse> response) {
        ApiRequester.handleResponse(handler, response, 79);
    }

    @Override
    public void onFailure(Call<TrendingResponse> call, Throwable t) {
        // Network and conversion errors go to handleFailure unchanged.
        ApiRequester.handleFailure(handler, t);
    }

}

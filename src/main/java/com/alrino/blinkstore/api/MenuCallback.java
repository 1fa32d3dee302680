/*
 * Bridges a Retrofit menu call to ApiRequester by passing every reply and failure to the requester
 * held in handler, which then reports to its own callback.
 */
package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.order.MenuResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the request to the requester, success as code 60.
 */
public class MenuCallback implements Callback<MenuResponse> {
    /**
     * handler is fixed at construction, so one instance serves one requester.
     */
    public final ApiRequester handler;

    public MenuCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<MenuResponse> call, Response<MenuResponse> response) {
        ApiRequester.handleResponse(handler, response, 60);
    }

    @Override
    public void onFailure(Call<MenuResponse> call, Throwable t) {
        ApiRequester.handleFailure(handler, t);
    }

}

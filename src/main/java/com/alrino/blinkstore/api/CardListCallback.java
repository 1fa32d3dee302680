/*
 * Forwards the card-list request's result to the ApiRequester it was built with.
 */
package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.payment.CardResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the request to the requester, success as code 55.
 */
public class CardListCallback implements Callback<CardResponse> {
    public final ApiRequester handler;

    public CardListCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
        // Passes the reply on with code 55, the code that marks the card list.
        ApiRequester.handleResponse(handler, response, 55);
    }

    @Override
    public void onFailure(Call<CardResponse> call, Throwable t) {
        // Failures carry no code here; handleFailure deals with them.
        ApiRequester.handleFailure(handler, t);
    }

}

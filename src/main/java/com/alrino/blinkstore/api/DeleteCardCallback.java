/*
 * Forwards the card-delete request's result to the ApiRequester it was built with.
 */
package com.alrino.blinkstore.api;

import com.alrino.blinkstore.models.payment.DeleteCardResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands both outcomes of the request to the requester, success as code 56.
 */
public class DeleteCardCallback implements Callback<DeleteCardResponse> {
    public final ApiRequester handler;

    public DeleteCardCallback(ApiRequester handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<DeleteCardResponse> call, Response<DeleteCardResponse> response) {
        // Code 56 marks a card-delete reply for whatever screen listens on the requester.
        ApiRequester.handleResponse(handler, response, 56);
    }

    @Override
    public void onFailure(Call<DeleteCardResponse> call, Throwable t) {
        // Failures carry no code from here; handleFailure takes them as they are.
        ApiRequester.handleFailure(handler, t);
    }

}

/*
 * Wraps the app's Retrofit calls so that a screen can ask for data and get each result back
 * through one ResponseCallback held in callback. Each public request method builds its call,
 * enqueues it, and routes the reply to the shared static handlers. A success is reported with a
 * fixed integer code naming the request. Errors that pass through the handlers are reported with
 * code 0 and either a Constant value or the HTTP status message. The handlers and some request
 * methods answer a 401 by sending a local "PUSH_LOGOUT" broadcast. The callback is read when a
 * reply arrives, so it must be set by then; if it is null, most replies are dropped silently.
 */
package com.alrino.blinkstore.api;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.alrino.blinkstore.models.AddFavouriteDishResponse;
import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.LoyaltyResponse;
import com.alrino.blinkstore.models.SplashOfferResponse;
import com.alrino.blinkstore.models.UpdateDetailRequest;
import com.alrino.blinkstore.models.UpdateDetailResponse;
import com.alrino.blinkstore.models.WalletResponse;
import com.alrino.blinkstore.models.address.DeleteAddressResponse;
import com.alrino.blinkstore.models.category.IndividualCategoryResponse;
import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.models.order.ConfirmOrderRequest;
import com.alrino.blinkstore.models.order.ConfirmOrderResponse;
import com.alrino.blinkstore.models.order.OrderResponse;
import com.alrino.blinkstore.models.order.RejectOrderRequest;
import com.alrino.blinkstore.models.order.RejectOrderResponse;
import com.alrino.blinkstore.models.payment.CardDiscountResponse;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequester {
    /**
     * Set by the caller after construction; CardListFragment, for example, assigns itself. It is
     * read only inside the reply callbacks, so clearing or replacing it while a request is in
     * flight drops or redirects that reply.
     */
    public ResponseCallback callback;

    public interface ResponseCallback {
        /**
         * request is the success code of the call that answered, or 0 for an error. response is
         * then the parsed body (the whole Response for login), or, under code 0, an error value
         * from Constant or the HTTP status message.
         */
        void onResult(int request, @Nullable Object response);
    }

    public ApiRequester() {
    }

    public void login(String facebookId, String facebookEmail, String fcmToken) {
        BlinkStoreApi service = ApiClient.getService();
        // The call is first built with an empty first argument only to get its OkHttp Request.
        // Utility.getAuthentication turns that Request into the first argument of the real call
        // that is enqueued. Every request method below repeats this pattern.
        service.login(Utility.getAuthentication(service.login("", facebookId, facebookEmail, fcmToken).request()), facebookId, facebookEmail, fcmToken)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Login goes through handleRawResponse, so code 12 delivers the whole
                        // Response<LoginResponse> rather than just its body.
                        handleRawResponse(ApiRequester.this, 12, response);
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getRestaurantBranch(int branchId) {
        BlinkStoreApi service = ApiClient.getService();
        service.getRestaurantBranch(Utility.getAuthentication(service.getRestaurantBranch("", branchId).request()),
                branchId)
                .enqueue(new Callback<IndividualCategoryResponse<JsonElement>>() {
                    @Override
                    public void onResponse(Call<IndividualCategoryResponse<JsonElement>> call, Response<IndividualCategoryResponse<JsonElement>> response) {
                        // A successful branch reply is reported under code 22.
                        handleResponse(ApiRequester.this, response, 22);
                    }

                    @Override
                    public void onFailure(Call<IndividualCategoryResponse<JsonElement>> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getUserOrders(int country_id, int user_id, int offset, int limit) {
        BlinkStoreApi service = ApiClient.getService();
        // offset and limit are sent as given, so paging is left to the caller. Results arrive
        // under code 16.
        service.getUserOrders(Utility.getAuthentication(service.getUserOrders("", country_id, user_id, offset, limit).request()),
                country_id,
                user_id,
                offset,
                limit)
                .enqueue(new Callback<OrderResponse<JsonElement>>() {
                    @Override
                    public void onResponse(Call<OrderResponse<JsonElement>> call, Response<OrderResponse<JsonElement>> response) {
                        handleResponse(ApiRequester.this, response, 16);
                    }

                    @Override
                    public void onFailure(Call<OrderResponse<JsonElement>> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void updateUserDetail(String isSocial, String email, String phone, String code) {
        // The arguments are copied into the request body unchanged; isSocial goes into
        // setIs_socail. The reply is reported under code 78.
        UpdateDetailRequest detailRequest = new UpdateDetailRequest();
        detailRequest.setIs_socail(isSocial);
        detailRequest.setEmail(email);
        detailRequest.setPhone(phone);
        detailRequest.setCode(code);

        BlinkStoreApi service = ApiClient.getService();
        service.updateUserDetail(Utility.getAuthentication(service.updateUserDetail("", detailRequest).request()),
                detailRequest)
                .enqueue(new Callback<UpdateDetailResponse>() {
                    @Override
                    public void onResponse(Call<UpdateDetailResponse> call, Response<UpdateDetailResponse> response) {
                        handleResponse(ApiRequester.this, response, 78);
                    }

                    @Override
                    public void onFailure(Call<UpdateDetailResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void rejectOrder(String orderId, String payment_response) {
        RejectOrderRequest rejectOrderRequest = new RejectOrderRequest();
        rejectOrderRequest.setOrderId(orderId);
        // Every reject sent from here carries the status string "4" and the fixed comment text.
        // Only the order id and payment_response vary between calls.
        rejectOrderRequest.setStatus("4");
        rejectOrderRequest.setComment("Online payment failed");
        rejectOrderRequest.setPayment_response(payment_response);

        BlinkStoreApi service = ApiClient.getService();
        service.rejectOrder(Utility.getAuthentication(service.rejectOrder("", rejectOrderRequest).request()),
                rejectOrderRequest)
                .enqueue(new Callback<RejectOrderResponse>() {
                    @Override
                    public void onResponse(Call<RejectOrderResponse> call, Response<RejectOrderResponse> response) {
                        // This reply bypasses handleResponse. A 401 sends only the logout
                        // broadcast, without calling the callback. Any other status, including
                        // non-200 ones, goes to the callback under code 33 as long as the body is
                        // non-null. A null body is dropped.
                        if (response.code() == 401) {
                            Intent intent = new Intent("PUSH_LOGOUT");
                            LocalBroadcastManager.getInstance(Global.CONTEXT).sendBroadcast(intent);
                        } else if (callback != null && response.body() != null) {
                            callback.onResult(33, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<RejectOrderResponse> call, Throwable t) {
                    }
                });
    }

    public void confirmOrder(String orderId, String card_num, String payment_ref_id, String payment_response) {
        ConfirmOrderRequest confirmOrderRequest = new ConfirmOrderRequest();
        confirmOrderRequest.setOrderId(orderId);
        confirmOrderRequest.setCard_num(card_num);
        confirmOrderRequest.setPayment_ref_id(payment_ref_id);
        confirmOrderRequest.setPayment_response(payment_response);

        BlinkStoreApi service = ApiClient.getService();
        // The confirm request is sent through service.updateOrder, and success is reported under
        // code 39.
        service.updateOrder(Utility.getAuthentication(service.updateOrder("", confirmOrderRequest).request()),
                confirmOrderRequest)
                .enqueue(new Callback<ConfirmOrderResponse>() {
                    @Override
                    public void onResponse(Call<ConfirmOrderResponse> call, Response<ConfirmOrderResponse> response) {
                        handleResponse(ApiRequester.this, response, 39);
                    }

                    @Override
                    public void onFailure(Call<ConfirmOrderResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void deleteAddress(int address_id) {
        BlinkStoreApi service = ApiClient.getService();
        service.deleteAddress(Utility.getAuthentication(service.deleteAddress("", address_id).request()),
                address_id)
                .enqueue(new Callback<DeleteAddressResponse>() {
                    @Override
                    public void onResponse(Call<DeleteAddressResponse> call, Response<DeleteAddressResponse> response) {
                        // A successful delete is reported under code 15.
                        handleResponse(ApiRequester.this, response, 15);
                    }

                    @Override
                    public void onFailure(Call<DeleteAddressResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getWallet() {
        BlinkStoreApi service = ApiClient.getService();
        service.getWallet(Utility.getAuthentication(service.getWallet("").request()))
                .enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                        // The 401 check runs before handleResponse, so a 401 here only sends the
                        // broadcast, even when callback is null. The callback hears nothing about
                        // it. Every other status goes through the shared mapping and reports
                        // success under code 48.
                        if (response.code() == 401) {
                            Intent intent = new Intent("PUSH_LOGOUT");
                            LocalBroadcastManager.getInstance(Global.CONTEXT).sendBroadcast(intent);
                        } else {
                            handleResponse(ApiRequester.this, response, 48);
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getSplashOffer(String appVersion, int languageId) {
        BlinkStoreApi service = ApiClient.getService();
        service.getSplashOffer(Utility.getAuthentication(service.getSplashOffer("", appVersion, languageId).request()),
                appVersion,
                languageId)
                .enqueue(new Callback<SplashOfferResponse>() {
                    @Override
                    public void onResponse(Call<SplashOfferResponse> call, Response<SplashOfferResponse> response) {
                        // Only a 200 reaches the callback, under code 47, and its body may still
                        // be null. Any other status produces neither a callback nor a logout
                        // broadcast.
                        if (callback != null && response.code() == 200) {
                            callback.onResult(47, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<SplashOfferResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getLoyaltyPoints(String userId) {
        BlinkStoreApi service = ApiClient.getService();
        service.getLoyaltyPoints(Utility.getAuthentication(service.getLoyaltyPoints("", userId).request()),
                userId)
                .enqueue(new Callback<LoyaltyResponse>() {
                    @Override
                    public void onResponse(Call<LoyaltyResponse> call, Response<LoyaltyResponse> response) {
                        // A successful reply is reported under code 73.
                        handleResponse(ApiRequester.this, response, 73);
                    }

                    @Override
                    public void onFailure(Call<LoyaltyResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void addFavouriteDish(int user_id, int dish_id, int country_id) {
        BlinkStoreApi service = ApiClient.getService();
        service.addFavouriteDish(Utility.getAuthentication(service.addFavouriteDish("", user_id, dish_id, country_id).request()),
                user_id,
                dish_id,
                country_id)
                .enqueue(new Callback<AddFavouriteDishResponse>() {
                    @Override
                    public void onResponse(Call<AddFavouriteDishResponse> call, Response<AddFavouriteDishResponse> response) {
                        // A successful add is reported under code 75.
                        handleResponse(ApiRequester.this, response, 75);
                    }

                    @Override
                    public void onFailure(Call<AddFavouriteDishResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getFavouriteDish(int user_id, int country_id) {
        BlinkStoreApi service = ApiClient.getService();
        service.getFavouriteDish(Utility.getAuthentication(service.getFavouriteDish("", user_id, country_id).request()),
                user_id,
                country_id)
                .enqueue(new Callback<FavouriteDishResponse>() {
                    @Override
                    public void onResponse(Call<FavouriteDishResponse> call, Response<FavouriteDishResponse> response) {
                        // A successful list reply is reported under code 74.
                        handleResponse(ApiRequester.this, response, 74);
                    }

                    @Override
                    public void onFailure(Call<FavouriteDishResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void deleteDishFavourite(String favourite_id) {
        BlinkStoreApi service = ApiClient.getService();
        service.deleteDishFavourite(Utility.getAuthentication(service.deleteDishFavourite("", favourite_id).request()),
                favourite_id)
                .enqueue(new Callback<AddFavouriteDishResponse>() {
                    @Override
                    public void onResponse(Call<AddFavouriteDishResponse> call, Response<AddFavouriteDishResponse> response) {
                        // This call uses the same reply type as adding a favourite, but success is
                        // reported under its own code, 76.
                        handleResponse(ApiRequester.this, response, 76);
                    }

                    @Override
                    public void onFailure(Call<AddFavouriteDishResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    public void getCardDiscounts(int country_id, int branch_id, String delivery_type_id) {
        BlinkStoreApi service = ApiClient.getService();
        // Unlike the two numeric ids, delivery_type_id is sent as a String. Results arrive under
        // code 57.
        service.getCardDiscounts(Utility.getAuthentication(service.getCardDiscounts("", country_id, branch_id, delivery_type_id).request()),
                country_id,
                branch_id,
                delivery_type_id)
                .enqueue(new Callback<CardDiscountResponse>() {
                    @Override
                    public void onResponse(Call<CardDiscountResponse> call, Response<CardDiscountResponse> response) {
                        handleResponse(ApiRequester.this, response, 57);
                    }

                    @Override
                    public void onFailure(Call<CardDiscountResponse> call, Throwable t) {
                        handleFailure(ApiRequester.this, t);
                    }
                });
    }

    /**
     * Only status 200 counts as success, and its body, which may be null, is passed under the
     * given code. Any other status falls into the error branches: a 404 becomes SERVER_ERROR, and
     * a 201 or 204 ends in the last branch with response.message(). With no callback nothing
     * happens at all, not even the 401 broadcast.
     */
    public static void handleResponse(ApiRequester requester, Response response, int request) {
        if (requester.callback != null) {
            if (response.code() == 200) {
                requester.callback.onResult(request, response.body());
            } else {
                if (response.code() == 500 || response.code() == 404) {
                    requester.callback.onResult(0, Constant.SERVER_ERROR);
                } else if (response.code() == 502) {
                    requester.callback.onResult(0, Constant.BAD_GATEWAY);
                } else if (response.code() == 401) {
                    // The callback receives UNAUTHORIZED_ERROR before the broadcast is sent. The
                    // broadcast goes through Global.CONTEXT, so that context must already be set.
                    requester.callback.onResult(0, Constant.UNAUTHORIZED_ERROR);
                    Intent intent = new Intent("PUSH_LOGOUT");
                    LocalBroadcastManager.getInstance(Global.CONTEXT).sendBroadcast(intent);
                } else {
                    requester.callback.onResult(0, response.message());
                }
            }
        }
    }

    // Same as handleResponse, but hands over the whole response instead of its body
    public static void handleRawResponse(ApiRequester requester, int request, Response response) {
        // The request code comes before the response here, the reverse of handleResponse's
        // parameter order. The error statuses map exactly as they do there.
        if (requester.callback != null) {
            if (response.code() == 200) {
                requester.callback.onResult(request, response);
            } else {
                if (response.code() == 500 || response.code() == 404) {
                    requester.callback.onResult(0, Constant.SERVER_ERROR);
                } else if (response.code() == 502) {
                    requester.callback.onResult(0, Constant.BAD_GATEWAY);
                } else if (response.code() == 401) {
                    requester.callback.onResult(0, Constant.UNAUTHORIZED_ERROR);
                    Intent intent = new Intent("PUSH_LOGOUT");
                    LocalBroadcastManager.getInstance(Global.CONTEXT).sendBroadcast(intent);
                } else {
                    requester.callback.onResult(0, response.message());
                }
            }
        }
    }

    /**
     * Turns a transport failure into one Constant error, always reported under code 0. The
     * branches run from the most to the least specific exception type.
     */
    public static void handleFailure(ApiRequester requester, Throwable t) {
        ResponseCallback callback = requester.callback;
        if (callback != null) {
            // SocketTimeoutException is itself an IOException, so it must be tested first.
            // Otherwise timeouts would fall into the IOException branch and be reported as host,
            // service or unknown errors.
            if (t instanceof SocketTimeoutException) {
                callback.onResult(0, Constant.SLOW_NETWORK_ERROR);
            } else if (t instanceof IOException) {
                // For other I/O failures connectivity decides first. When
                // Utility.isInternetAvailable() is false, every I/O failure, even an
                // UnknownHostException, becomes NETWORK_ERROR.
                if (Utility.isInternetAvailable()) {
                    if (t instanceof UnknownHostException) {
                        requester.callback.onResult(0, Constant.HOST_ERROR);
                    } else if (t instanceof UnknownServiceException) {
                        requester.callback.onResult(0, Constant.SERVICE__ERROR);
                    } else {
                        requester.callback.onResult(0, Constant.UNKNOWN_ERROR);
                    }
                } else {
                    requester.callback.onResult(0, Constant.NETWORK_ERROR);
                }
            } else {
                // Anything that is not an IOException is reported as CONVERSION_ERROR, for example
                // an exception thrown while Gson parses the body.
                callback.onResult(0, Constant.CONVERSION_ERROR);
            }
        }
    }
}

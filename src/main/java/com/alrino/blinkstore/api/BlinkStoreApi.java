/*
 * Declares the Retrofit description of the store backend, where each method maps an endpoint path
 * to a GET or POST and to the response model the configured converter should produce. Callers get
 * an implementation from ApiClient.getService() and enqueue or execute the returned Call
 * themselves. Every method takes a caller-supplied Token-Secured header. Other inputs travel in
 * the URL query, in a form-encoded body or as a request object converted into the body. Responses
 * parameterised with Gson's JsonElement leave the part typed by that parameter as a raw JSON tree
 * for the caller to read.
 */
package com.alrino.blinkstore.api;

import com.google.gson.JsonElement;
import com.alrino.blinkstore.models.AddFavouriteDishResponse;
import com.alrino.blinkstore.models.ChangePassResponse;
import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.LoyaltyResponse;
import com.alrino.blinkstore.models.RestaurantGeofenceResponse;
import com.alrino.blinkstore.models.SplashOfferResponse;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.UpdateDetailRequest;
import com.alrino.blinkstore.models.UpdateDetailResponse;
import com.alrino.blinkstore.models.UserLocationResponse;
import com.alrino.blinkstore.models.WalletResponse;
import com.alrino.blinkstore.models.address.AddAddressRequest;
import com.alrino.blinkstore.models.address.DeleteAddressResponse;
import com.alrino.blinkstore.models.address.GetAddressResponse;
import com.alrino.blinkstore.models.category.IndividualCategoryResponse;
import com.alrino.blinkstore.models.login.ForgotPasswordResponse;
import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.models.login.RegistrationRequest;
import com.alrino.blinkstore.models.login.ResetPasswordResponse;
import com.alrino.blinkstore.models.login.SendSmsResponse;
import com.alrino.blinkstore.models.order.ConfirmOrderRequest;
import com.alrino.blinkstore.models.order.ConfirmOrderResponse;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.models.order.OrderRequest;
import com.alrino.blinkstore.models.order.OrderResponse;
import com.alrino.blinkstore.models.order.PlaceOrderResponse;
import com.alrino.blinkstore.models.order.PromoDetailResponse;
import com.alrino.blinkstore.models.order.PromoUseResponse;
import com.alrino.blinkstore.models.order.RejectOrderRequest;
import com.alrino.blinkstore.models.order.RejectOrderResponse;
import com.alrino.blinkstore.models.payment.AuthorizeRequest;
import com.alrino.blinkstore.models.payment.AuthorizeResponse;
import com.alrino.blinkstore.models.payment.AuthorizeWithoutTokenRequest;
import com.alrino.blinkstore.models.payment.CardDiscountResponse;
import com.alrino.blinkstore.models.payment.CardResponse;
import com.alrino.blinkstore.models.payment.CardSaveRequest;
import com.alrino.blinkstore.models.payment.ConfirmDetailRequest;
import com.alrino.blinkstore.models.payment.ConfirmDetailResponse;
import com.alrino.blinkstore.models.payment.CreateTokenRequest;
import com.alrino.blinkstore.models.payment.CreateTokenResponse;
import com.alrino.blinkstore.models.payment.DeleteCardResponse;
import com.alrino.blinkstore.models.payment.EnrollCardRequest;
import com.alrino.blinkstore.models.payment.PaymentMethodResponse;
import com.alrino.blinkstore.models.payment.ProcessResultRequest;
import com.alrino.blinkstore.models.payment.ProcessResultResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BlinkStoreApi {

    @FormUrlEncoded
    @POST("userLogin")
    Call<LoginResponse> login(@Header("Token-Secured") String token, @Query("username") String email, @Field("password") String password, @Query("udid") String udid);

    @GET("userLogout")
    Call<JSONObject> logout(@Header("Token-Secured") String header);

    /**
     * addAddress returns the same GetAddressResponse type, so both replies are parsed with one
     * model.
     */
    @GET("getAddress")
    Call<GetAddressResponse<JsonElement>>getAddresses(@Header("Token-Secured") String header);

    /**
     * restId is an int here but a String in getStoreMenu, getLoyaltyPoints and getHomeFeatures, so
     * the same id may need converting depending on the call.
     */
    @GET("getSplash")
    Call<SplashOfferResponse>getSplashOffer(@Header("Token-Secured") String header,@Query("city_name") String city_name,@Query("restId") int restId);

    @POST("userAddress")
    Call<GetAddressResponse<JsonElement>>addAddress(@Header("Token-Secured") String header, @Body AddAddressRequest request);

    /**
     * Deletion is a GET with the address id in the query string, not an HTTP DELETE.
     */
    @GET("deleteUserAddress")
    Call<DeleteAddressResponse>deleteAddress(@Header("Token-Secured") String header,@Query("addressId") int addressId);

    @GET("getCardToken")
    Call<CardResponse>getCardToken(@Header("Token-Secured") String header);

    @GET("getDishFavourite")
    Call<FavouriteDishResponse>getFavouriteDish(@Header("Token-Secured") String header,@Query("restId") int restId,@Query("restbrId") int restbrId);

    @GET("dishFavourite")
    Call<AddFavouriteDishResponse>addFavouriteDish(@Header("Token-Secured") String header,@Query("restId") int restId,@Query("restbrId") int restbrId,@Query("dishId") int dishId);

    /**
     * favouriteId is a String here, while the add call takes numeric restaurant, branch and dish
     * ids.
     */
    @GET("deleteDishFavourite")
    Call<AddFavouriteDishResponse>deleteDishFavourite(@Header("Token-Secured") String header,@Query("favouriteId") String favouriteId);

    /**
     * getUserOrders and getOrderById share the user_order_list endpoint; this variant selects by
     * start and limit, the other by orderId.
     */
    @GET("user_order_list")
    Call<OrderResponse<JsonElement>>getUserOrders(@Header("Token-Secured") String header, @Query("restId") int restId, @Query("restbrId") int brId,@Query("start") int start,@Query("limit") int limit);

    @GET("user_order_list")
    Call<OrderResponse<JsonElement>>getOrderById(@Header("Token-Secured") String header, @Query("restId") int restId, @Query("restbrId") int brId, @Query("orderId") String orderId);

    @POST("order_update")
    Call<ConfirmOrderResponse>updateOrder(@Header("Token-Secured") String header, @Body ConfirmOrderRequest request);

    /**
     * sectionIds is one string, so callers must combine any list of section ids into that single
     * value before calling.
     */
    @GET("card_discounts")
    Call<CardDiscountResponse> getCardDiscounts(@Header("Token-Secured") String header, @Query("restId") int restId, @Query("branchId") int branchId, @Query("sectionIds") String sectionIds);

    @POST("order_save")
    Call<PlaceOrderResponse>saveOrder(@Header("Token-Secured") String header, @Body OrderRequest request);

    @POST("order_reject")
    Call<RejectOrderResponse>rejectOrder(@Header("Token-Secured") String header, @Body RejectOrderRequest request);

    @GET("deleteToken")
    Call<DeleteCardResponse>deleteCard(@Header("Token-Secured") String header, @Query("cardId") String cardId);

    @GET("paymentMethod")
    Call<PaymentMethodResponse>getPaymentMethods(@Header("Token-Secured") String header);

    @GET("getPromoCodeWhiteLabel")
    Call<PromoDetailResponse>getPromoCodeDetail(@Header("Token-Secured") String header, @Query("restId") int restId, @Query("branchId") int branchId, @Query("code") String code, @Query("sectionIds") String sectionIds);

    @GET("usePromoCode")
    Call<PromoUseResponse>usePromoCode(@Header("Token-Secured") String header, @Query("promoId") String promoId);

    @GET("forgotPassword")
    Call<ForgotPasswordResponse>forgotPassword(@Header("Token-Secured") String header, @Query("email") String email);

    @GET("sendSms")
    Call<SendSmsResponse>sendSmsWithEmail(@Header("Token-Secured") String header, @Query("email") String email,@Query("number") String number);

    @GET("sendSmsOtp")
    Call<SendSmsResponse>sendSmsOtp(@Header("Token-Secured") String header,@Query("number") String number);



    /**
     * The reset code and username go in the query string, while only the new password goes in the
     * form body.
     */
    @FormUrlEncoded
    @POST("newPassword")
    Call<ResetPasswordResponse>resetPassword(@Header("Token-Secured") String header,@Query("code") String code, @Query("usrname") String email, @Field("password") String password);

    /**
     * Both passwords go in the form body under pwd and oldpwd; ChangePasswordFragment sends them
     * already passed through Utility.getEncodedValue.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    Call<ChangePassResponse>changePassword(@Header("Token-Secured") String header,@Field("pwd") String password,@Field("oldpwd") String oldPassword);

    /**
     * Unlike most calls, the restaurant and branch ids are Strings here, so numeric ids must be
     * converted by the caller.
     */
    @GET("getStoreMenu")
    Call<MenuResponse>getStoreMenu(@Header("Token-Secured") String header,@Query("restId") String restId, @Query("restbrId") String restbrId);

    @GET("getRestaurantBranch")
    Call<IndividualCategoryResponse<JsonElement>> getRestaurantBranch(@Header("Token-Secured") String header,@Query("brId") int brId);

    @GET("getRestaurantGeofences")
    Call<RestaurantGeofenceResponse> getRestaurantGeofences(@Header("Token-Secured") String header, @Query("restId") int restId);

    @GET("get_wallet")
    Call<WalletResponse> getWallet(@Header("Token-Secured") String header);

    @GET("loyalty_points")
    Call<LoyaltyResponse> getLoyaltyPoints(@Header("Token-Secured") String header, @Query("restId") String restId);

    @GET("homeFeatures")
    Call<TrendingResponse> getHomeFeatures(@Header("Token-Secured") String header, @Query("restId") String restId, @Query("rest_brId") String restbrId);

    /**
     * deviceType is sent as an int, and the udid argument is sent under the query key uid.
     */
    @GET("userCity")
    Call<UserLocationResponse>getUserCity(@Header("Token-Secured") String header, @Query("city") String cityDetail, @Query("deviceType") int deviceType, @Query("app_language") String appLanguage, @Query("uid") String udid);

    @POST("userRegister")
    Call<LoginResponse> registerUser(@Header("Token-Secured") String header, @Body RegistrationRequest request);

    /**
     * confirmDetail3DSecure and enrollCard3DSecure post to the same dSecure endpoint with the same
     * query key and response type, so the two requests differ only in the JSON body.
     */
    @POST("dSecure")
    Call<ConfirmDetailResponse> confirmDetail3DSecure(@Header("Token-Secured") String header, @Query("3DSecureId") String threeDSecureId, @Body ConfirmDetailRequest request);

    @POST("dSecure")
    Call<ConfirmDetailResponse> enrollCard3DSecure(@Header("Token-Secured") String header, @Query("3DSecureId") String threeDSecureId, @Body EnrollCardRequest request);

    /**
     * Carries the 3DSecureId in the query string under the same key the dSecure calls use.
     */
    @POST("processAcsResult")
    Call<ProcessResultResponse> processAcsResult(@Header("Token-Secured") String header, @Query("3DSecureId") String threeDSecureId, @Body ProcessResultRequest request);

    /**
     * The reply is declared as a plain String rather than a response model.
     */
    @POST("addCardToken")
    Call<String> addCardToken(@Header("Token-Secured") String header, @Body CardSaveRequest request);

    /**
     * authorizePayment and authorizePaymentWithoutToken share the authorize endpoint and query
     * keys, and the caller picks one by which body model it has, AuthorizeRequest or
     * AuthorizeWithoutTokenRequest.
     */
    @POST("authorize")
    Call<AuthorizeResponse> authorizePayment(@Header("Token-Secured") String header, @Query("orderId") String orderId, @Query("transactionId") String transactionId,@Body AuthorizeRequest request);

    @POST("authorize")
    Call<AuthorizeResponse> authorizePaymentWithoutToken(@Header("Token-Secured") String header, @Query("orderId") String orderId, @Query("transactionId") String transactionId,@Body AuthorizeWithoutTokenRequest request);

    @POST("createToken")
    Call<CreateTokenResponse> createToken(@Header("Token-Secured") String header, @Body CreateTokenRequest request);

    @POST("updateUserDetail")
    Call<UpdateDetailResponse> updateUserDetail(@Header("Token-Secured") String header, @Body UpdateDetailRequest request);

}

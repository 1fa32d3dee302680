/*
 * Drives ApiRequester and the app's Retrofit callback classes against a StandInServer on local
 * port 8099 under Robolectric, recording each ResponseCallback result as a request code plus a
 * payload. Retrofit on Android delivers enqueue callbacks on the main thread, so await and next
 * idle the main looper until the expected number of results is in, and tests read results strictly
 * in call order. A LocalBroadcastManager receiver counts PUSH_LOGOUT broadcasts so 401 handling
 * can be checked. Later tests call handleResponse and handleFailure directly with built errors and
 * exceptions to pin their mapping to Constant error strings.
 */
package com.alrino.blinkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrino.blinkstore.api.ApiClient;
import com.alrino.blinkstore.api.ApiRequester;
import com.alrino.blinkstore.api.BlinkStoreApi;
import com.alrino.blinkstore.api.CardListCallback;
import com.alrino.blinkstore.api.ChangePassCallback;
import com.alrino.blinkstore.api.DeleteCardCallback;
import com.alrino.blinkstore.api.DeviceInfoCallback;
import com.alrino.blinkstore.api.MenuCallback;
import com.alrino.blinkstore.api.SendSmsCallback;
import com.alrino.blinkstore.api.TrendingCallback;
import com.alrino.blinkstore.models.ApiResponse;
import com.alrino.blinkstore.models.ChangePassResponse;
import com.alrino.blinkstore.models.FavouriteDishResponse;
import com.alrino.blinkstore.models.RestaurantGeofenceResponse;
import com.alrino.blinkstore.models.SplashOfferResponse;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.category.IndividualCategoryResponse;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.models.payment.CardResponse;
import com.alrino.blinkstore.parsers.IndividualResponseParser;
import com.alrino.blinkstore.stub.StandInServer;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The data layer against the stand-in server: every ApiRequester call and callback class delivers
 * its code, and the error mapping of handleResponse / handleFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    StandInServer server;
    ApiRequester requester;
    Context context;
    /**
     * Parallel lists: entry i of codes and entry i of payloads come from the same onResult call,
     * so an index into one is valid for the other.
     */
    final List<Integer> codes = new ArrayList<>();
    final List<Object> payloads = new ArrayList<>();
    /**
     * Counts PUSH_LOGOUT broadcasts; it changes only when the main looper is idled, which is why
     * tests idle before reading it.
     */
    int logouts;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test on a fixed port, so tearDown must stop it or the next test's
        // bind fails.
        server = new StandInServer(8099);
        // the port may still be held by an earlier run for a moment
        for (int tries = 0; ; tries++) {
            try {
                server.start();
                break;
            } catch (java.net.BindException e) {
                // Up to 100 sleeps of 300 ms, about 30 s in all, before the BindException is
                // rethrown.
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(300);
            }
        }
        context = MyApplication.context;
        // Both fields are static, so clearing them keeps a client or session from an earlier test
        // out of this one.
        ApiClient.service = null;
        Global.SESSION = null;
        requester = new ApiRequester();
        // Every result lands here; next and await only ever look at what this callback appended.
        requester.callback = new ApiRequester.ResponseCallback() {
            @Override
            public void onResult(int request, Object response) {
                codes.add(request);
                payloads.add(response);
            }
        };
        // Counts PUSH_LOGOUT broadcasts; without signIn, session-bound calls are expected to raise
        // this count.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                logouts++;
            }
        }, new IntentFilter("PUSH_LOGOUT"));
    }

    @After
    public void tearDown() {
        // Frees port 8099 for the next test's setUp.
        server.stop();
    }

    /** Runs the main looper until count results (and broadcasts) are in, at most 10 s. */
    void await(int count) throws InterruptedException {
        // A 10 s deadline polled every 10 ms; the final idle flushes anything posted after the
        // last result, such as a logout broadcast, and the message lists all payloads on failure.
        long end = System.currentTimeMillis() + 10000;
        while (codes.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("results: " + payloads, count, codes.size());
    }

    /** Waits for the next result, checks its code and, for a body, its status; returns the payload. */
    Object next(int code) throws InterruptedException {
        // Waits for exactly one more result than is present now, so each call must be followed by
        // its own next before the following call is issued.
        await(codes.size() + 1);
        Object payload = payloads.get(payloads.size() - 1);
        assertEquals("payload: " + payload, code, (int) codes.get(codes.size() - 1));
        // Only ApiResponse bodies are checked for status "200"; raw Response wrappers and error
        // strings pass through unchecked.
        if (payload instanceof ApiResponse) {
            assertEquals("200", ((ApiResponse<?>) payload).getResponse().getStatus());
        }
        return payload;
    }

    /** Signs in as the seed's guest through ApiRequester.login and stores the session. */
    void signIn() throws InterruptedException {
        // The session token arrives in the "Session" response header, not the body, so it is
        // copied onto the user before initSignInParam, which is what fills Global.SESSION.
        requester.login("10001", "guest@blinkstore.test", "fcm-token");
        Response<LoginResponse> response = (Response<LoginResponse>) next(12);
        LoginResponse.Data user = response.body().getResponse().getData();
        assertEquals("200", response.body().getResponse().getStatus());
        assertEquals("Guest User", user.getName());
        user.setToken(response.headers().get("Session"));
        Utility.initSignInParam(context, user);
        assertNotNull(Global.SESSION);
    }

    @Test
    public void publicCallsDeliverTheirCodes() throws Exception {
        // The branch calls below rely on Global starting at restaurant 1, branch 11.
        assertEquals(1, Global.REST_ID);
        assertEquals(11, Global.BRANCH_ID);

        requester.getRestaurantBranch(11);
        IndividualCategoryResponse<JsonElement> branch = (IndividualCategoryResponse<JsonElement>) next(22);
        final List<TypeResponse> restaurants = new ArrayList<>();
        // The parser hands its list to a listener; the assertions read restaurants right after
        // allParser, so they rely on the listener having run within that call.
        IndividualResponseParser parser = new IndividualResponseParser();
        parser.setCallBackListener(new IndividualResponseParser.CallBackListener() {
            @Override
            public void onParse(ArrayList<TypeResponse> categoryData) {
                restaurants.addAll(categoryData);
            }
        });
        parser.allParser(branch.getResponse().getData());
        assertEquals("SAR", restaurants.get(0).getCurrency());
        assertEquals("11", restaurants.get(0).getRestaurantBranches().get(0).getId());
        assertEquals("Blink Burger", Utility.getCurrentLanguageValue(restaurants.get(0).getName()));
        // getRestaurantDetailMap(restaurant, 0) reads the first branch, whose id "11" comes out
        // under the BRANCH_ID key.
        assertEquals("11", Utility.getRestaurantDetailMap(restaurants.get(0), 0).get("BRANCH_ID"));

        requester.getSplashOffer("Riyadh", 1);
        SplashOfferResponse offers = (SplashOfferResponse) next(47);
        assertEquals("101", offers.getResponse().getData().get(0).getDishId());

        // an unknown user: HTTP 200 carrying status "401"
        requester.login("nobody", "x", "t");
        Response<LoginResponse> rejected = (Response<LoginResponse>) next(12);
        // The login code is still delivered for a rejection, so callers must inspect the body
        // status themselves.
        assertEquals("401", rejected.body().getResponse().getStatus());
    }

    @Test
    public void userCallsDeliverTheirCodes() throws Exception {
        signIn();
        // Each next below also asserts body status "200", so each call must succeed for the
        // signed-in guest.
        requester.getUserOrders(1, 11, 0, 2);
        next(16);
        requester.updateUserDetail("1", "guest2@blinkstore.test", "", "");
        next(78);
        requester.confirmOrder("1004", "**** 1111", "ref-1", "{}");
        next(39);
        requester.rejectOrder("1003", "{\"error\":\"declined\"}");
        next(33);
        requester.deleteAddress(1);
        next(15);
        requester.getWallet();
        next(48);
        requester.getLoyaltyPoints("1");
        next(73);
        requester.getCardDiscounts(1, 11, "");
        next(57);

        // confirming the rejected order again is refused by the server
        requester.confirmOrder("1003", "", "", "");
        // await rather than next, because next would demand status "200" and this refusal carries
        // "400".
        await(codes.size() + 1);
        assertEquals("400", ((ApiResponse<?>) payloads.get(payloads.size() - 1)).getResponse().getStatus());
    }

    @Test
    public void favouritesAddListDelete() throws Exception {
        signIn();
        // its parameters reach the server as restId, restbrId, dishId
        requester.addFavouriteDish(1, 11, 103);
        next(75);
        requester.getFavouriteDish(1, 11);
        FavouriteDishResponse favourites = (FavouriteDishResponse) next(74);
        String added = null;
        // The delete below needs the favourite's own id, so it is looked up by dish id "103" in
        // the list.
        for (FavouriteDishResponse.Data favourite : favourites.getResponse().getData()) {
            if (favourite.getDishId().equals("103")) {
                added = favourite.getId();
            }
        }
        assertNotNull(added);
        requester.deleteDishFavourite(added);
        next(76);
        requester.getFavouriteDish(1, 11);
        // Removing one favourite shrinks the list by exactly one.
        assertEquals(favourites.getResponse().getData().size() - 1,
                ((FavouriteDishResponse) next(74)).getResponse().getData().size());
    }

    @Test
    public void callbackClassesDeliverTheirCodes() throws Exception {
        BlinkStoreApi api = ApiClient.getService();
        // The call is built twice: first with an empty auth value only to obtain its Request,
        // which Utility.getAuthentication turns into the auth value for the real call.
        api.getStoreMenu(Utility.getAuthentication(api.getStoreMenu("", "1", "11").request()), "1", "11")
                .enqueue(new MenuCallback(requester));
        MenuResponse menu = (MenuResponse) next(60);
        assertFalse(menu.getResponse().getData().get(0).getDishSections().isEmpty());
        api.getHomeFeatures(Utility.getAuthentication(api.getHomeFeatures("", "1", "11").request()), "1", "11")
                .enqueue(new TrendingCallback(requester));
        TrendingResponse trending = (TrendingResponse) next(79);
        assertFalse(trending.getResponse().getData().get(0).getDishes().isEmpty());
        api.getUserCity(Utility.getAuthentication(api.getUserCity("", "Riyadh", 2, "English", "t").request()), "Riyadh", 2, "English", "t")
                .enqueue(new DeviceInfoCallback(requester));
        next(80);
        api.sendSmsOtp(Utility.getAuthentication(api.sendSmsOtp("", "+966500000002").request()), "+966500000002")
                .enqueue(new SendSmsCallback(requester));
        next(42);

        // The card calls below need a session, unlike the four calls above.
        signIn();
        api.getCardToken(Utility.getAuthentication(api.getCardToken("").request()))
                .enqueue(new CardListCallback(requester));
        CardResponse cards = (CardResponse) next(55);
        // The first card id from the listing feeds deleteCard.
        String cardId = cards.getResponse().getData().get(0).getId();
        api.deleteCard(Utility.getAuthentication(api.deleteCard("", cardId).request()), cardId)
                .enqueue(new DeleteCardCallback(requester));
        next(56);

        String pwd = Utility.getEncodedValue("newSecret1");
        String old = Utility.getEncodedValue("secret123");
        // passwords go in the body, not in the address that servers and proxies log
        for (Request r : new Request[]{api.login("", "10", pwd, "t").request(),
                api.changePassword("", pwd, old).request(), api.resetPassword("", "1", "a@b.c", pwd).request()})
            assertFalse(r.url().toString(), r.url().toString().contains(pwd) || r.url().toString().contains(old));
        api.changePassword(Utility.getAuthentication(api.changePassword("", pwd, old).request()), pwd, old)
                .enqueue(new ChangePassCallback(requester));
        Response<ChangePassResponse> changed = (Response<ChangePassResponse>) next(7);
        assertEquals("200", changed.body().getResponse().getStatus());
        assertEquals("Password changed", changed.body().getResponse().getData().getDetails());
        // A successful change answers with a new Session header.
        assertNotNull(changed.headers().get("Session"));
        // the old password no longer matches
        api.changePassword(Utility.getAuthentication(api.changePassword("", pwd, old).request()), pwd, old)
                .enqueue(new ChangePassCallback(requester));
        // The same old password no longer matches after the change, so the body carries "400"
        // while the code stays the same.
        Response<ChangePassResponse> refused = (Response<ChangePassResponse>) next(7);
        assertEquals("400", refused.body().getResponse().getStatus());
    }

    @Test
    public void withoutSessionTheServerAnswers401() throws Exception {
        // No signIn, and setUp left Global.SESSION null: one result with code 0 and
        // UNAUTHORIZED_ERROR, plus one logout broadcast.
        requester.getLoyaltyPoints("1");
        next(0);
        assertEquals(Constant.UNAUTHORIZED_ERROR, payloads.get(0));
        assertEquals(1, logouts);

        // getWallet and rejectOrder only broadcast the logout
        requester.getWallet();
        requester.rejectOrder("1003", "");
        // These two calls deliver no result, so await cannot be used; the loop polls the logout
        // count instead, and codes stays at 1.
        long end = System.currentTimeMillis() + 10000;
        while (logouts < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, logouts);
        assertEquals(1, codes.size());

        // a forged session is refused as well
        Global.SESSION = "forged";
        requester.getFavouriteDish(1, 11);
        next(0);
        assertEquals(Constant.UNAUTHORIZED_ERROR, payloads.get(1));
    }

    /**
     * Builds a Retrofit error Response with the given status and message and a "{}" body; okhttp's
     * Builder needs a request, protocol and message or build fails.
     */
    static Response<Object> error(int code, String message) {
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message(message)
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://localhost/").build()).build();
        return Response.error(ResponseBody.create(MediaType.parse("application/json"), "{}"), raw);
    }

    @Test
    public void handleResponseMapsStatuses() throws Exception {
        ApiRequester.handleResponse(requester, error(404, "Not Found"), 22);
        ApiRequester.handleResponse(requester, error(500, "Server Error"), 22);
        ApiRequester.handleResponse(requester, error(502, "Bad Gateway"), 22);
        ApiRequester.handleResponse(requester, error(418, "I'm a teapot"), 22);
        ApiRequester.handleRawResponse(requester, 12, error(502, "Bad Gateway"));
        ApiRequester.handleRawResponse(requester, 12, error(503, "Unavailable"));
        // None of the non-401 statuses broadcast a logout.
        assertEquals(0, logouts);
        ApiRequester.handleResponse(requester, error(401, "Unauthorized"), 22);
        ApiRequester.handleRawResponse(requester, 12, error(401, "Unauthorized"));
        // The broadcasts only arrive once the main looper runs; each of the two 401s adds one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logouts);
        assertEquals(java.util.Arrays.asList(Constant.SERVER_ERROR, Constant.SERVER_ERROR, Constant.BAD_GATEWAY,
                "I'm a teapot", Constant.BAD_GATEWAY, "Unavailable", Constant.UNAUTHORIZED_ERROR,
                Constant.UNAUTHORIZED_ERROR), payloads);
        // Every error mapping reports code 0, whatever request code was passed in.
        for (int code : codes) {
            assertEquals(0, code);
        }
        // a 201 is no success either
        ApiRequester.handleResponse(requester, Response.success(201, "x"), 22);
        // Index 8 is the ninth result, the one from the 201.
        assertEquals(0, (int) codes.get(8));
        // without a callback nothing is delivered
        requester.callback = null;
        ApiRequester.handleResponse(requester, error(500, "Server Error"), 22);
        // Still nine: a null callback drops the result.
        assertEquals(9, codes.size());
    }

    @Test
    public void handleFailureMapsExceptions() {
        // Mapping with a network present: timeout to SLOW_NETWORK_ERROR, unknown host to
        // HOST_ERROR, unknown service to SERVICE__ERROR, a plain IOException to UNKNOWN_ERROR,
        // JsonSyntaxException to CONVERSION_ERROR.
        ApiRequester.handleFailure(requester, new SocketTimeoutException());
        ApiRequester.handleFailure(requester, new UnknownHostException());
        ApiRequester.handleFailure(requester, new UnknownServiceException());
        ApiRequester.handleFailure(requester, new IOException());
        ApiRequester.handleFailure(requester, new JsonSyntaxException("bad"));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network an UnknownHostException becomes NETWORK_ERROR, while a timeout
        // still gives SLOW_NETWORK_ERROR.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Utility.isInternetAvailable());
        ApiRequester.handleFailure(requester, new UnknownHostException());
        ApiRequester.handleFailure(requester, new SocketTimeoutException());
        assertEquals(java.util.Arrays.asList(Constant.SLOW_NETWORK_ERROR, Constant.HOST_ERROR, Constant.SERVICE__ERROR,
                Constant.UNKNOWN_ERROR, Constant.CONVERSION_ERROR, Constant.NETWORK_ERROR, Constant.SLOW_NETWORK_ERROR),
                payloads);
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // With nothing listening the connection is refused, an IOException, so the result is code
        // 0 with UNKNOWN_ERROR.
        server.stop();
        requester.getWallet();
        next(0);
        assertEquals(Constant.UNKNOWN_ERROR, payloads.get(0));
    }

    @Test
    public void signInGeofenceAndLanguageAreStored() {
        assertNull(Utility.getLoggedInData(context));
        LoginResponse.Data user = new LoginResponse.Data();
        user.setToken("abc");
        Utility.initSignInParam(context, user);
        // Clearing the static shows that getLoggedInData reads the stored copy, not
        // Global.SESSION.
        Global.SESSION = null;
        assertEquals("abc", Utility.getLoggedInData(context).getToken());
        // clearSignIn removes both the stored user and Global.SESSION.
        Utility.clearSignIn(context);
        assertNull(Utility.getLoggedInData(context));
        assertNull(Global.SESSION);

        // With nothing saved getBranchGeofence is false; after saveBranchGeofence it is true and
        // refills Global.SELECTED_GEOFENCE, which was nulled just before.
        Global.SELECTED_GEOFENCE = null;
        assertFalse(Utility.getBranchGeofence());
        RestaurantGeofenceResponse.Data geofence = new RestaurantGeofenceResponse.Data();
        geofence.city = "{\"en\":\"Riyadh\",\"ar\":\"الرياض\"}";
        Utility.saveBranchGeofence(context, geofence);
        Global.SELECTED_GEOFENCE = null;
        assertTrue(Utility.getBranchGeofence());
        // Language values are JSON objects keyed by language; the default value picks "en".
        assertEquals("Riyadh", Utility.getDefaultLanguageValue(Global.SELECTED_GEOFENCE.getCity()));

        assertEquals("Burger", Utility.getCurrentLanguageValue("{\"en\":\"Burger\",\"ar\":\"برجر\"}"));
        // Switching to "ar" gives language index 1, a right-to-left layout and the Arabic current
        // value, while the default value stays English.
        Utility.setLanguagePreferences(context, "ar");
        assertEquals(1, Utility.getLanguageIndex());
        assertTrue(Utility.isLayoutRtl(context));
        assertEquals("برجر", Utility.getCurrentLanguageValue("{\"en\":\"Burger\",\"ar\":\"برجر\"}"));
        assertEquals("Burger", Utility.getDefaultLanguageValue("{\"en\":\"Burger\",\"ar\":\"برجر\"}"));
        // The language preference is stored, so it is set back to English for tests that expect
        // English text.
        Utility.setLanguagePreferences(context, "en");
    }
}

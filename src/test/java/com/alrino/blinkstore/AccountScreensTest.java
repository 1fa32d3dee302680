/*
 * Runs Robolectric tests of the account screens, each against a fresh StandInServer on port 8099
 * with the shared Global fields reset first. Each test drives real activities and fragments, then
 * uses waitFor to run the main looper until the asynchronous server replies have taken effect, and
 * finally checks Global, the stored preferences, adapters and toasts. Helpers sign in through
 * LoginActivity, host a fragment inside an activity, read ListView rows, load menu data straight
 * through ApiClient, and delete cards on the server directly. The tests expect the server to start
 * with two cards, ids 1 and 2, and a signed-in password of secret123.
 */
package com.alrino.blinkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.activities.LoginActivity;
import com.alrino.blinkstore.activities.SplashActivity;
import com.alrino.blinkstore.api.ApiClient;
import com.alrino.blinkstore.api.BlinkStoreApi;
import com.alrino.blinkstore.api.CardListFragment;
import com.alrino.blinkstore.api.ChangePasswordFragment;
import com.alrino.blinkstore.api.EventData;
import com.alrino.blinkstore.api.FavouriteFragment;
import com.alrino.blinkstore.api.HomeFragment;
import com.alrino.blinkstore.api.LanguageFragment;
import com.alrino.blinkstore.api.OffersFragment;
import com.alrino.blinkstore.api.ProfileFragment;
import com.alrino.blinkstore.api.SearchFragment;
import com.alrino.blinkstore.api.SwipeCallback;
import com.alrino.blinkstore.stub.StandInServer;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The account screens against the stand-in server: Facebook sign-in, logout on a 401, saved
 * cards, password change, language, favourites, search, location and a trending group.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Replaced in each setUp; tearDown stops it so the port is free for the next test.
     */
    StandInServer server;
    Context context;

    /**
     * Binding retries every 200 ms and gives up at i == 600, so there are 601 attempts and about
     * 120 seconds of sleeping before the BindException is rethrown.
     */
    @Before
    public void setUp() throws Exception {
        // Another test run may hold the port for a while.
        for (int i = 0; server == null; i++) {
            try {
                server = new StandInServer(8099);
                server.start();
            } catch (java.net.BindException e) {
                // Resetting to null keeps the loop condition true; if start had thrown after the
                // assignment, the loop would otherwise end with a server that never bound.
                server = null;
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        // The application Robolectric created for this test; helpers pass it to Utility to read
        // the stored sign-in and language.
        context = MyApplication.context;
        // LocalBroadcastManager keeps the first test's application: start from this one's.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Statics survive between tests in the same JVM. A null SESSION means signed out, which
        // getAuthentication turns into an empty session prefix.
        Global.SESSION = null;
        Global.SELECTED_GEOFENCE = null;
        Global.CARD_LIST = new ArrayList<>();
        Global.MENU_RESPONSE = new ArrayList<>();
        Global.TRENDING_RESPONSE = new ArrayList<>();
        Global.FAVOURITE_DISHES = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times, 20 ms apart, which is about 4 seconds plus idling. Each pass first
     * runs pending main-looper tasks so that callbacks posted by network replies can run, and the
     * AssertionError fires only after every pass has failed.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Signs in through LoginActivity and the Facebook stand-in; returns the session. */
    String signIn() throws InterruptedException {
        // The activity finishing is taken as the sign-in having completed, so the session is read
        // only after that.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_facebook).performClick();
        waitFor(login::isFinishing);
        return Global.SESSION;
    }

    /** An activity holding R.id.frameLayout with fragment in it. */
    AppCompatActivity host(Fragment fragment) {
        // activity_splash is used only because it contains R.id.frameLayout; commitNow makes the
        // fragment's view exist before this method returns.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_splash);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitNow();
        return activity;
    }

    static Fragment withArgs(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads adapter items instead of views, so no layout pass is needed. The assertions compare
     * the rows with Strings, so these screens' adapters must hold the display text itself.
     */
    static List<Object> rows(View root) {
        ListView list = root.findViewById(R.id.list);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Calls run synchronously through execute(), with an empty auth header and the same arguments
     * for both calls, and fill the Global lists that the screens read.
     */
    void loadMenu() throws Exception {
        BlinkStoreApi api = ApiClient.getService();
        Global.MENU_RESPONSE = api.getStoreMenu("", "1", "11").execute().body().getResponse().getData();
        Global.TRENDING_RESPONSE = api.getHomeFeatures("", "1", "11").execute().body().getResponse().getData();
    }

    /** Deletes a card on the server behind the app's back. */
    void deleteOnServer(String cardId) throws Exception {
        // The inner call is never sent: it is built only to get the URL path, which
        // getAuthentication hashes as SESSION + ":" + path before the real request goes out with
        // that header.
        BlinkStoreApi api = ApiClient.getService();
        api.deleteCard(Utility.getAuthentication(api.deleteCard("", cardId).request()), cardId).execute();
    }

    @Test
    public void facebookSignInStoresTheSession() throws Exception {
        String session = signIn();
        assertNotNull(session);
        assertEquals(session, Utility.getLoggedInData(context).getToken());
        assertEquals("guest@blinkstore.test", Utility.getLoggedInData(context).getEmail());
        // the next start of the app's process restores the session
        Global.SESSION = null;
        ((MyApplication) context).onCreate();
        // Running onCreate again must read the stored login back into SESSION, so the value has to
        // equal the one from sign-in.
        assertEquals(session, Global.SESSION);
    }

    @Test
    public void unknownFacebookUserIsToldWhy() throws Exception {
        // The button is bypassed: onResult is fed request code 10 and a profile JSON that the
        // server does not know.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onResult(10, new JSONObject().put("id", "99999").put("email", "nobody@blinkstore.test"));
        waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed sign-in the activity must stay open, with no login stored.
        assertTrue(!login.isFinishing());
        assertNull(Utility.getLoggedInData(context));
    }

    @Test
    public void expiredSessionLogsOutToLoginActivity() throws Exception {
        signIn();
        // A session the server does not know (expired).
        Global.SESSION = "0123456789abcdef";
        // The card list request goes out with the unknown session; the 401 must clear SESSION and
        // the stored login, show UNAUTHORIZED_ERROR and start LoginActivity from the hosting
        // activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new CardListFragment()).commitNow();
        waitFor(() -> Global.SESSION == null);
        assertNull(Utility.getLoggedInData(context));
        assertEquals(Constant.UNAUTHORIZED_ERROR, ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileReachesItsScreens() throws Exception {
        // The buttons and screens arrays pair up by index; each button must replace the fragment
        // with a back-stack entry so that back returns to ProfileFragment.
        AppCompatActivity activity = host(new ProfileFragment());
        int[] buttons = {R.id.btn_cards, R.id.btn_change_password, R.id.btn_language};
        Class<?>[] screens = {CardListFragment.class, ChangePasswordFragment.class, LanguageFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Idling runs the posted fragment transaction before the shown fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            assertEquals(screens[i], shown.getClass());
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ProfileFragment);
        }
    }

    /**
     * The loading indicator turning GONE is taken as the card request having finished; then both
     * Global.CARD_LIST and the adapter must hold the expected count.
     */
    CardListFragment openCards(int expected) throws Exception {
        CardListFragment fragment = new CardListFragment();
        host(fragment);
        waitFor(() -> fragment.loadingIndicator.getVisibility() == View.GONE);
        assertEquals(expected, Global.CARD_LIST.size());
        assertEquals(expected, fragment.adapter.getItemCount());
        return fragment;
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so a 1080x1920
     * layout is forced first; a position that is not laid out gives null.
     */
    RecyclerView.ViewHolder holderAt(CardListFragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The row must leave the adapter at once while the snackbar is up; only after the server
     * confirms does Global.CARD_LIST drop card 1, and the snackbar goes.
     */
    @Test
    public void swipingACardDeletesIt() throws Exception {
        signIn();
        CardListFragment fragment = openCards(2);
        assertEquals("VISA **** 1111", ((TextView) holderAt(fragment, 0).itemView.findViewById(R.id.view_foreground)).getText().toString());
        // onSwiped is called directly rather than driving a touch gesture; the holder is fetched
        // right before so it matches the current row 0.
        new SwipeCallback(0, ItemTouchHelper.LEFT, SwipeCallback.SwipeType.Card, fragment).onSwiped(holderAt(fragment, 0), ItemTouchHelper.LEFT);
        assertEquals(1, fragment.adapter.getItemCount());
        assertTrue(fragment.snackbar.isShownOrQueued());
        waitFor(() -> Global.CARD_LIST.size() == 1);
        assertEquals("2", Global.CARD_LIST.get(0).getId());
        assertTrue(!fragment.snackbar.isShownOrQueued());
        assertEquals(View.GONE, fragment.errorLayout.getVisibility());
        // The server no longer has it.
        openCards(1);
    }

    @Test
    public void swipingASecondCardBeforeTheFirstReplyDeletesBoth() throws Exception {
        // The second delete is sent before the first reply arrives; both must succeed, so the list
        // ends empty on the app and on the server.
        signIn();
        CardListFragment fragment = openCards(2);
        fragment.onItemMoved(holderAt(fragment, 0), ItemTouchHelper.LEFT, 0);
        // card 2 is now the first row
        fragment.onItemMoved(holderAt(fragment, 0), ItemTouchHelper.LEFT, 0);
        waitFor(() -> Global.CARD_LIST.isEmpty());
        assertEquals(0, fragment.adapter.getItemCount());
        BlinkStoreApi api = ApiClient.getService();
        // The same sign-then-send pattern as deleteOnServer; status "404" from the card request is
        // read here as the server holding no cards.
        assertEquals("404", api.getCardToken(Utility.getAuthentication(api.getCardToken("").request())).execute().body().getResponse().getStatus());
    }

    @Test
    public void deletingTheLastCardShowsNoCardFound() throws Exception {
        // Card 1 is removed on the server first, so only one card loads, and deleting it leaves
        // the list empty, which must show errorLayout with its message.
        signIn();
        deleteOnServer("1");
        CardListFragment fragment = openCards(1);
        fragment.onItemMoved(holderAt(fragment, 0), ItemTouchHelper.LEFT, 0);
        waitFor(() -> Global.CARD_LIST.isEmpty());
        assertEquals(View.VISIBLE, fragment.errorLayout.getVisibility());
        assertEquals("No card found", ((TextView) fragment.getView().findViewById(R.id.text_error)).getText().toString());
    }

    @Test
    public void failedDeletePutsTheCardBack() throws Exception {
        signIn();
        CardListFragment fragment = openCards(2);
        // Card 2 is deleted on the server after the list has loaded, so the app's own delete of
        // row 1 fails.
        deleteOnServer("2");
        fragment.onItemMoved(holderAt(fragment, 1), ItemTouchHelper.LEFT, 1);
        // The row goes at once; after the failure it must come back, with SERVICE_ERROR shown,
        // Global.CARD_LIST left at 2 and the snackbar dismissed.
        assertEquals(1, fragment.adapter.getItemCount());
        waitFor(() -> fragment.adapter.getItemCount() == 2);
        assertEquals(Constant.SERVICE_ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(2, Global.CARD_LIST.size());
        assertTrue(!fragment.snackbar.isShownOrQueued());
    }

    /**
     * Opens the form through the profile button so a back stack exists, fills the three fields and
     * taps update. It returns the container, because the fragment inside it changes after a
     * success.
     */
    View passwordForm(String current, String fresh, String confirm) {
        AppCompatActivity activity = host(new ProfileFragment());
        activity.findViewById(R.id.btn_change_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.text_password_current)).setText(current);
        ((EditText) activity.findViewById(R.id.text_password_new)).setText(fresh);
        ((EditText) activity.findViewById(R.id.text_confirm_new)).setText(confirm);
        activity.findViewById(R.id.btn_update).performClick();
        return activity.findViewById(R.id.frameLayout);
    }

    @Test
    public void passwordFormChecksItsFields() {
        // Each row holds the current, new and confirm values and then the expected toast; the
        // toast is read right after the tap with no waitFor. The rows cover an empty field, fewer
        // than 8 characters, a mismatch, and a new password equal to the current one.
        String[][] cases = {
                {"secret123", "", "", "Field cannot be left empty"},
                {"secret123", "short", "short", "Password must be at least 8 characters"},
                {"secret123", "newsecret1", "newsecret2", "Passwords do not match"},
                {"secret123", "secret123", "secret123", "New password must be different from current password"}};
        for (String[] c : cases) {
            passwordForm(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void passwordChangeStoresTheNewSession() throws Exception {
        // A successful change must bring a new token that replaces both the stored login and
        // SESSION.
        String oldSession = signIn();
        View frame = passwordForm("secret123", "newsecret1", "newsecret1");
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        String session = Utility.getLoggedInData(context).getToken();
        assertNotEquals(oldSession, session);
        assertEquals(session, Global.SESSION);
        // Back on the profile screen.
        waitFor(() -> frame.findViewById(R.id.btn_cards) != null);
        // The old password is gone: changing from it again fails.
        passwordForm("secret123", "other1234", "other1234");
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessage() throws Exception {
        // The toast must carry the server's message, and the sign-in must stay stored.
        signIn();
        passwordForm("wrongpass1", "newsecret1", "newsecret1");
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Utility.getLoggedInData(context));
    }

    @Test
    public void choosingALanguageStoresItAndRestarts() {
        // The list shows Constant.languageList's names. Picking Arabic opens a dialog whose
        // positive button saves the language, starts SplashActivity and calls System.exit(10).
        AppCompatActivity activity = host(new LanguageFragment());
        View root = activity.findViewById(R.id.frameLayout);
        assertEquals(Arrays.asList("English", "Arabic"), rows(root));
        ListView list = root.findViewById(R.id.list);
        shadowOf(list).performItemClick(1);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        // This manager turns the exit into a SecurityException so the JVM keeps running;
        // checkPermission is overridden to allow everything else, and the previous manager is
        // restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reaching this line means the exit never happened.
            throw new AssertionError("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 10", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Index 1 is Arabic in Constant.languageList.
        assertEquals(1, Utility.getLanguageIndex());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Locale.setDefault is JVM-wide, so English is applied again for the tests that follow.
        Utility.setLanguagePreferences(context, "en");
    }

    @Test
    public void favouritesAfterSigningInListTheUsersMenuDishes() throws Exception {
        // The menu is in Global before sign-in, so the favourites screen must fetch favourites
        // itself and list only dishes found in the loaded menu.
        loadMenu();
        // Desserts off today's menu: the Chocolate Cake favourite is left out
        Global.MENU_RESPONSE.remove(2);
        // signed in from another screen: nothing has loaded the favourites yet
        signIn();
        View root = host(new FavouriteFragment()).findViewById(R.id.frameLayout);
        waitFor(() -> !rows(root).isEmpty());
        assertEquals(Arrays.asList("Cheeseburger"), rows(root));
    }

    @Test
    public void searchMatchesNamesIgnoringCase() throws Exception {
        // Rows are read right after each setText, so filtering must happen synchronously as the
        // text changes.
        loadMenu();
        View root = host(new SearchFragment()).findViewById(R.id.frameLayout);
        EditText field = root.findViewById(R.id.edit_search);
        field.setText("CHEESE");
        assertEquals(Arrays.asList("Cheeseburger"), rows(root));
        field.setText("zzz");
        assertTrue(rows(root).isEmpty());
    }

    @Test
    public void firstStartChoosesAnAreaThenHomeChangesIt() throws Exception {
        // With no geofence set, the splash screen lists the areas, and picking the only one must
        // open HomeFragment in the same container.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.findViewById(R.id.frameLayout);
        waitFor(() -> rows(root).size() == 1);
        assertEquals("Olaya, Riyadh", rows(root).get(0));
        shadowOf((ListView) root.findViewById(R.id.list)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) splash.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        waitFor(() -> Global.TRENDING_RESPONSE.size() > 0 && !home.progressHud.isShowing());

        final List<EventData> events = new ArrayList<>();
        // Registered after the first pick, so only the broadcast from changing the area is
        // counted; setUp's manager reset lets this receiver hear the app's sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.add((EventData) intent.getSerializableExtra("EVENT"));
            }
        }, new IntentFilter("EVENT_UPDATE"));
        // Tapping the location opens the area list again in the same container; picking must send
        // exactly one EVENT_UPDATE carrying LOCATION and UpdateArea, keep the same HomeFragment
        // and leave no dialog showing.
        root.findViewById(R.id.layout_location).performClick();
        waitFor(() -> root.findViewById(R.id.list) != null && rows(root).size() == 1);
        shadowOf((ListView) root.findViewById(R.id.list)).performItemClick(0);
        // back on the same home screen, which reloads with no progress dialog left up
        waitFor(() -> Global.TRENDING_RESPONSE.size() > 0 && !home.progressHud.isShowing());
        assertSame(home, splash.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
        assertEquals(1, events.size());
        assertTrue(events.get(0).values.containsKey("LOCATION"));
        assertTrue(events.get(0).values.containsKey("UpdateArea"));
        assertEquals("Olaya", home.mainTitle.getText().toString());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void trendingGroupListsItsDishesWithPrices() throws Exception {
        // POSITION picks the trending group loaded by loadMenu, and DETAIL supplies only the
        // CURRENCY used in each row.
        loadMenu();
        Bundle args = new Bundle();
        args.putInt("POSITION", 1);
        HashMap<String, String> details = new HashMap<>();
        details.put("CURRENCY", "SAR");
        // Put as Serializable because a Bundle takes a map only in that form.
        args.putSerializable("DETAIL", details);
        View root = host(withArgs(new OffersFragment(), args)).findViewById(R.id.frameLayout);
        assertEquals("Sweet picks", ((TextView) root.findViewById(R.id.text_title)).getText().toString());
        // the home cards' rule and format: the discount price when there is one
        assertEquals(Arrays.asList("Chocolate Cake  SAR 12", "Orange Juice  SAR 9"), rows(root));
    }
}

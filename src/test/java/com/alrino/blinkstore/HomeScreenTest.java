/*
 * Launches SplashActivity under Robolectric against a StandInServer on port 8099 and checks the
 * HomeFragment it places in R.id.frameLayout: categories, trending groups, the offer banner, the
 * cart bar and the order dialogs. setUp resets the static Global menu, cart and session state and
 * saves a geofence before each launch, so every test starts with an empty cart unless it seeds
 * one. Loading is asynchronous, so tests wait with waitFor until trending and the banner are
 * filled, then drive views with performClick followed by a 300 ms looper idle. The last three
 * tests call filterMenuForDay and filterSectionsForDay directly on a bare HomeFragment with JSON
 * menus built around the current time.
 */
package com.alrino.blinkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.activities.SplashActivity;
import com.alrino.blinkstore.api.ApiClient;
import com.alrino.blinkstore.api.CartItem;
import com.alrino.blinkstore.api.DishFragment;
import com.alrino.blinkstore.api.HomeFragment;
import com.alrino.blinkstore.api.SectionFragment;
import com.alrino.blinkstore.models.RestaurantGeofenceResponse;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.stub.StandInServer;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The home screen, started from SplashActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    StandInServer server;
    SplashActivity activity;
    /**
     * Set by launch from the fragment in R.id.frameLayout; the helpers read its views and adapters
     * directly.
     */
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        // These Global collections are static and outlive a test, so each one is reset here.
        Global.MENU_RESPONSE = new ArrayList<>();
        Global.TRENDING_RESPONSE = new ArrayList<>();
        Global.BRANCH_RESPONSE = new LinkedHashMap<>();
        Global.RESTAURANT = null;
        Global.CART_ITEM.clear();
        Global.CART_ITEM_QUANTITY.clear();
        Global.ITEM_TYPE = "";
        Global.SESSION = null;
        ApiClient.service = null;
        // Robolectric does not create the manifest's providers: Picasso's gets its context here
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Gson reads this single-quoted JSON leniently; the city and area_name values are
        // themselves language-keyed JSON strings, and the English area name "Olaya" becomes the
        // home title asserted later.
        Utility.saveBranchGeofence(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{id:'1',city:'{\"en\":\"Riyadh\",\"ar\":\"الرياض\"}',geofences:[{id:'1',area_name:'{\"en\":\"Olaya\",\"ar\":\"العليا\"}'}]}",
                RestaurantGeofenceResponse.Data.class));
        startServer();
    }

    /** Other test runs on this machine may hold the port for a while. */
    void startServer() throws Exception {
        // A new server on each attempt, up to 120 retries 500 ms apart, about 60 s, before the
        // BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                server = new StandInServer(8099);
                server.start();
                return;
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void idle() {
        // Advances the looper clock 300 ms, running posted and delayed tasks due in that span,
        // such as those a click schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms real sleep plus 25 ms of looper time, about 5 s, so network
        // threads and main-thread work both progress; the trailing idle lets the views settle.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
        idle();
    }

    void launch() throws InterruptedException {
        // setup runs the activity through create, start and resume, so the home fragment is
        // already in the frame when it is read.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    void launchLoaded() throws InterruptedException {
        launch();
        // Loading counts as done only when both the trending list has rows and the banner is
        // shown.
        waitFor(() -> home.trendingAdapter.getItemCount() > 0 && home.bannerLayout.getVisibility() == View.VISIBLE);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only visible
        // positions can be asked for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row holder of dish subPos in trending group pos. */
    CartItem dish(int pos, int subPos) {
        // Each trending row holds its own RecyclerView of dishes, so a dish is addressed by group
        // and then by position.
        RecyclerView dishes = row(home.trendingRecycler, pos).findViewById(R.id.recyclerView);
        return (CartItem) dishes.findViewHolderForAdapterPosition(subPos);
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    int quantity(String dishId, String key) {
        // Counts are kept per dish id and then per variant key, e.g. "Simple" for the cola or
        // "101-4:41" for a Cheeseburger with a chosen option.
        return Global.CART_ITEM_QUANTITY.get(dishId).get(key);
    }

    /** In the order dialog: the option's row, the given choice, and Confirm. */
    void choose(Dialog order, int option, int choice) {
        // The option row opens a second dialog, the latest one, where the choice is picked and
        // confirmed before returning to the order dialog.
        click(row((RecyclerView) order.findViewById(R.id.recyclerView), option));
        Dialog sub = ShadowDialog.getLatestDialog();
        click(row((RecyclerView) sub.findViewById(R.id.recyclerView), choice));
        click(sub.findViewById(R.id.btn_confirm));
    }

    /** Add on the Cheeseburger, then Cooking: the given choice, and Add in the order dialog. */
    void orderCheeseburger(int choice) {
        CartItem burger = dish(0, 0);
        // Once the burger is in the cart its add button gives way to the selector, so a second
        // order goes through "+".
        click(burger.selector.getVisibility() == View.VISIBLE ? burger.selector.plusButton : burger.addButton);
        Dialog order = ShadowDialog.getLatestDialog();
        choose(order, 0, choice);
        click(order.findViewById(R.id.btn_add));
    }

    @Test
    public void homeLoadsBranchMenuAndTrendingAndShowsCategoriesAndGroups() throws Exception {
        launchLoaded();
        assertEquals("1", Global.RESTAURANT.getId());
        assertEquals("Olaya", home.mainTitle.getText().toString());
        RecyclerView categories = home.getView().findViewById(R.id.recycler_view_category);
        // Three categories come from the loaded menus.
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Drinks", text(row(categories, 1), R.id.text_name));
        assertEquals(2, home.trendingAdapter.getItemCount());
        assertEquals("Trending now", text(row(home.trendingRecycler, 0), R.id.text_name));
        assertEquals("Sweet picks", text(row(home.trendingRecycler, 1), R.id.text_name));
        assertEquals("Cheeseburger", dish(0, 0).name.getText().toString());
        // a discount price is shown instead of the price
        assertEquals("SAR 15", dish(0, 0).price.getText().toString());
        assertEquals("SAR 5", dish(0, 2).price.getText().toString());
        assertEquals(View.VISIBLE, dish(0, 2).addButton.getVisibility());
        // The error and refresh layout stays hidden after a successful load.
        assertEquals(View.GONE, home.refreshLayout.getVisibility());
    }

    @Test
    public void theBannerKeepsOffersForTheLanguageLoopsPausesOnTouchAndOpensTheirDish() throws Exception {
        launchLoaded();
        // the Arabic-only offer is left out in English
        assertEquals(2, home.splashOffers.size());
        assertEquals("101", home.splashOffers.get(0).getDishId());
        assertEquals(2, home.bannerPager.getIndicatorCount());
        View offer = home.bannerPager.getChildAt(0);
        int page = home.bannerPager.getCurrentItem();
        // While a finger is down the banner does not advance even after 6 s of looper time; after
        // ACTION_UP, 6 s advances it by exactly one page.
        offer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page, home.bannerPager.getCurrentItem());
        offer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page + 1, home.bannerPager.getCurrentItem());
        // a swipe: the pager takes the drag and the offer gets ACTION_CANCEL, not ACTION_UP
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Three events 40 ms apart moving from x 300 to 100; afterwards automatic advancing
            // continues.
            home.bannerPager.dispatchTouchEvent(MotionEvent.obtain(0, i * 40, actions[i], 300 - i * 100, 10, 0));
        }
        page = home.bannerPager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page + 1, home.bannerPager.getCurrentItem());
        click(offer);
        // Tapping the offer for dish "101" replaces the frame with a DishFragment showing the
        // Cheeseburger.
        DishFragment dish = (DishFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertEquals("Cheeseburger", text(dish.getView(), R.id.text_name));
        // an offer whose dish is in a later tab: Fries, the Beef section's second sub-section
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The offer's dishId is set directly so the same banner view now points at Fries.
        home.splashOffers.get(0).dishId = "108";
        // listed in the Drinks menu too: one tap still opens one dish screen
        Dishes fries = Global.MENU_RESPONSE.get(0).getDishSections().get(0).getDishSubSections().get(1).getDishs().get(0);
        Global.MENU_RESPONSE.get(1).getDishSections().get(0).getDishSubSections().get(0).getDishs().add(fries);
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        click(offer);
        // The back stack grows by exactly one despite the dish appearing in two menus.
        assertEquals(screens + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        dish = (DishFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertEquals("Fries", text(dish.getView(), R.id.text_name));
        // a tap on the dish screen does not reach the home dish hidden below it
        int[] at = new int[2];
        // Window coordinates of the second home dish, offset by 20 px so the touch falls inside
        // it.
        dish(0, 1).itemView.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
        idle();
        // The same DishFragment stays in the frame after the touch.
        assertSame(dish, activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    @Test
    public void aCategoryTapOpensItsSections() throws Exception {
        launchLoaded();
        click(row((RecyclerView) home.getView().findViewById(R.id.recycler_view_category), 0));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof SectionFragment);
    }

    @Test
    public void aDishWithoutOptionsIsAddedRaisedAndLoweredFromTrending() throws Exception {
        launchLoaded();
        CartItem cola = dish(0, 2);
        // The cola has no options, so it is added directly under the "Simple" key: 1 item, SAR
        // 5.00; "+" makes 2 items, SAR 10.00.
        click(cola.addButton);
        assertEquals(1, quantity("105", "Simple"));
        assertEquals(View.VISIBLE, cola.selector.getVisibility());
        assertEquals(View.GONE, cola.addButton.getVisibility());
        assertEquals(View.VISIBLE, home.cartLayout.getVisibility());
        assertEquals("1 Item", home.cartItemText.getText().toString());
        assertEquals("SAR 5.00", home.cartAmountText.getText().toString());

        click(cola.selector.plusButton);
        assertEquals(2, quantity("105", "Simple"));
        assertEquals("2", cola.selector.countText.getText().toString());
        assertEquals("2 Items", home.cartItemText.getText().toString());
        assertEquals("SAR 10.00", home.cartAmountText.getText().toString());

        click(cola.selector.minusButton);
        assertEquals(1, quantity("105", "Simple"));
        // The second decrease removes the dish from both cart maps, brings back its add button and
        // hides the cart bar.
        click(cola.selector.minusButton);
        assertTrue(Global.CART_ITEM_QUANTITY.isEmpty() && Global.CART_ITEM.isEmpty());
        assertEquals(View.VISIBLE, cola.addButton.getVisibility());
        assertEquals(View.GONE, home.cartLayout.getVisibility());
    }

    @Test
    public void aDishWithOptionsGoesThroughTheOrderDialogAndIsLoweredPerVariant() throws Exception {
        launchLoaded();
        CartItem burger = dish(0, 0);
        // The Cheeseburger has options, so adding opens the order dialog, showing its SAR 15
        // discount price.
        click(burger.addButton);
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("SAR 15", text(order.getWindow().getDecorView(), R.id.text_price));
        // Cooking is required
        click(order.findViewById(R.id.btn_add));
        assertEquals(activity.getString(R.string.select_required_options), ShadowToast.getTextOfLatestToast());
        assertTrue(Global.CART_ITEM_QUANTITY.isEmpty());
        // Cancel closes the order dialog without adding anything.
        click(order.findViewById(R.id.btn_cancel));

        // Two different Cooking choices give two variant keys of count 1 each: 2 items at 15 make
        // SAR 30.00.
        orderCheeseburger(0);
        orderCheeseburger(1);
        assertEquals(1, quantity("101", "101-4:41"));
        assertEquals(1, quantity("101", "101-4:42"));
        assertEquals("2", burger.selector.countText.getText().toString());
        assertEquals("2 Items", home.cartItemText.getText().toString());
        assertEquals("SAR 30.00", home.cartAmountText.getText().toString());

        // "-" lists the variants; each decrease lowers only its own
        click(burger.selector.minusButton);
        Dialog variants = ShadowDialog.getLatestDialog();
        RecyclerView list = variants.findViewById(R.id.recyclerView);
        // One row per variant; the first reads "Cooking: Medium".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cooking: Medium", text(row(list, 0), R.id.text_detail));
        // Lowering a variant at count 1 removes its key from both maps and its row from the list.
        click(row(list, 0).findViewById(R.id.btn_down));
        assertFalse(Global.CART_ITEM_QUANTITY.get("101").containsKey("101-4:41"));
        assertFalse(Global.CART_ITEM.get("101").containsKey("101-4:41"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", burger.selector.countText.getText().toString());
        assertEquals("1 Item", home.cartItemText.getText().toString());

        // Removing the last variant empties the cart and closes the variants dialog.
        click(row(list, 0).findViewById(R.id.btn_down));
        assertTrue(Global.CART_ITEM_QUANTITY.isEmpty() && Global.CART_ITEM.isEmpty());
        assertFalse(variants.isShowing());
        assertEquals(View.VISIBLE, burger.addButton.getVisibility());
        assertEquals(View.GONE, home.cartLayout.getVisibility());
    }

    @Test
    public void aLinkedRequiredOptionClearedByANewParentPickMustBeChosenAgain() throws Exception {
        launchLoaded();
        click(dish(0, 1).addButton);
        Dialog order = ShadowDialog.getLatestDialog();
        choose(order, 0, 1); // Size: Large
        choose(order, 1, 0); // Drink: Large Cola
        choose(order, 1, 1); // Drink again: Large Juice
        choose(order, 0, 0); // Size: Regular, which clears the drink
        // The drink cleared by the new size is required, so Add is refused with a toast and
        // nothing reaches the cart.
        click(order.findViewById(R.id.btn_add));
        assertEquals(activity.getString(R.string.select_required_options), ShadowToast.getTextOfLatestToast());
        assertTrue(Global.CART_ITEM_QUANTITY.isEmpty());
    }

    @Test
    public void aDishOfAnotherDeliveryTypeIsRefusedWithAnAlert() throws Exception {
        launchLoaded();
        // The cola goes in first, setting the cart's delivery type to "0".
        click(dish(0, 2).addButton);
        // Switching the second group's second dish to type "1" makes it clash with the cola.
        Global.TRENDING_RESPONSE.get(1).getDishes().get(1).special_delivery_type = "1";
        click(dish(1, 1).addButton);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("You cannot add take-away and delivery items together"));
        // The refused dish stays out of the cart and the cart keeps type "0".
        assertFalse(Global.CART_ITEM_QUANTITY.containsKey("106"));
        assertEquals("0", Global.ITEM_TYPE);
    }

    @Test
    public void loadingPrunesCartDishesNoLongerOnTheMenu() throws Exception {
        // One Dishes object with only its id set stands in each cart entry, with count 3 under
        // "Simple", until loading replaces it.
        Dishes cola = new Dishes();
        cola.id = "105";
        for (String id : new String[]{"105", "108", "999"}) {
            LinkedHashMap<String, Dishes> dishes = new LinkedHashMap<>();
            dishes.put("Simple", cola);
            LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
            counts.put("Simple", 3);
            Global.CART_ITEM.put(id, dishes);
            Global.CART_ITEM_QUANTITY.put(id, counts);
        }
        // a Combo Meal (103) of size Regular without its required drink
        Global.CART_ITEM.put("103", new LinkedHashMap<>());
        Global.CART_ITEM.get("103").put("103-1:11", cola);
        Global.CART_ITEM_QUANTITY.put("103", new LinkedHashMap<>());
        Global.CART_ITEM_QUANTITY.get("103").put("103-1:11", 1);
        launchLoaded();
        // 999 is unknown and 103 lacks a required option; 108 (Fries), in a later sub-section, stays
        assertEquals("[105, 108]", Global.CART_ITEM_QUANTITY.keySet().toString());
        assertEquals("[105, 108]", Global.CART_ITEM.keySet().toString());
        // the cart entries now point at the menu's dishes
        assertEquals("5", Global.CART_ITEM.get("105").get("Simple").getPrice());
        assertEquals("7", Global.CART_ITEM.get("108").get("Simple").getPrice());
        // Only 105 and 108 remain at count 3 each: 6 items, and 3 × 5 + 3 × 7 = SAR 36.00.
        assertEquals("6 Items", home.cartItemText.getText().toString());
        assertEquals("SAR 36.00", home.cartAmountText.getText().toString());
        assertEquals("3", dish(0, 2).selector.countText.getText().toString());
    }

    @Test
    public void theRefreshButtonRetriesAfterAnError() throws Exception {
        // a server without the restaurant answers every call with an error
        server.stop();
        // The server reads its seed from the standin.seed property at start; clearing it in
        // finally makes later servers use their normal seed.
        Path empty = Files.createTempFile("seed", ".json");
        Files.write(empty, "{restaurants:[]}".getBytes());
        System.setProperty("standin.seed", empty.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("standin.seed");
        }
        launch();
        // With no restaurant the home shows the refresh layout with an error text and leaves
        // Global.RESTAURANT null.
        waitFor(() -> home.refreshLayout.getVisibility() == View.VISIBLE);
        assertFalse(home.errorText.getText().toString().isEmpty());
        assertNull(Global.RESTAURANT);

        Thread.sleep(300);
        idle();
        server.stop();
        // A server with the normal seed; the refresh tap hides the error layout at once and
        // reloads.
        startServer();
        click(home.getView().findViewById(R.id.btn_refresh));
        assertEquals(View.GONE, home.refreshLayout.getVisibility());
        waitFor(() -> home.trendingAdapter.getItemCount() == 2 && home.bannerLayout.getVisibility() == View.VISIBLE);
        // After the retry all three categories and both trending groups are shown.
        assertEquals(3, home.categoryAdapter.getItemCount());
    }

    // ---- day and time rules of filterMenuForDay / filterSectionsForDay

    static final SimpleDateFormat TIME = new SimpleDateFormat("hh:mm a", Locale.US);

    /**
     * Formats the current time plus an offset in the menus' 12-hour minute form, e.g. at(-30) at
     * 14:10 gives "01:40 PM".
     */
    static String at(int minutesFromNow) {
        return TIME.format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    /**
     * All seven day flags start at "0" and the chosen day is repeated after them with "1"; the
     * replace in the first day test edits that repeated entry.
     */
    static String item(String day, String from, String till) {
        return "{sun:'0',mon:'0',tues:'0',wed:'0',thurs:'0',fri:'0',sat:'0'," + day + ":'1',available_from:'" + from
                + "',available_till:'" + till + "',dishSections:[]}";
    }

    /**
     * Each JSON string is parsed on its own into one MenuResponse.Data, in the given order.
     */
    static ArrayList<MenuResponse.Data> menus(String... items) {
        ArrayList<MenuResponse.Data> list = new ArrayList<>();
        for (String json : items)
            list.add(new Gson().fromJson(json, MenuResponse.Data.class));
        return list;
    }

    @Test
    public void menusFollowTheirDayFlagsAndTimeWindow() {
        HomeFragment fragment = new HomeFragment();
        // The window runs from 30 minutes ago to 30 minutes ahead, so it is open now. Days are
        // numbered from Sunday as 1, so Saturday is 7; 9 matches no day.
        ArrayList<MenuResponse.Data> open = menus(item("tues", at(-30), at(30)));
        // Tuesday is day 3
        assertEquals(1, fragment.filterMenuForDay(open, 3).size());
        assertEquals(0, fragment.filterMenuForDay(open, 4).size());
        assertEquals(0, fragment.filterMenuForDay(open, 9).size());
        // a window that ends before it starts runs past midnight and includes now
        assertEquals(1, fragment.filterMenuForDay(menus(item("sun", at(60), at(30))), 1).size());
        // a window later today does not
        assertEquals(0, fragment.filterMenuForDay(menus(item("sun", at(30), at(60))), 1).size());
        // only "1" counts as on
        assertEquals(0, fragment.filterMenuForDay(menus(item("sun", at(-30), at(30)).replace("sun:'1'", "sun:'yes'")), 1).size());
    }

    @Test
    public void theExactOpeningAndClosingMinutesAreExcluded() {
        HomeFragment fragment = new HomeFragment();
        String now;
        int opening, closing;
        // Repeats the two checks if the minute changed while they ran, so "now" is the current
        // minute when the checks are made.
        do {
            now = at(0);
            opening = fragment.filterMenuForDay(menus(item("sat", now, at(30))), 7).size();
            closing = fragment.filterMenuForDay(menus(item("sat", at(-30), now)), 7).size();
        } while (!now.equals(at(0)));
        assertEquals(0, opening);
        assertEquals(0, closing);
        // One minute either side of now lies inside the window.
        assertEquals(1, fragment.filterMenuForDay(menus(item("sat", at(-1), at(1))), 7).size());
    }

    @Test
    public void sectionsFollowTheSameRules() {
        HomeFragment fragment = new HomeFragment();
        ArrayList<DishSection> sections = new ArrayList<>();
        // Three Friday (day 6) cases: a window past midnight that includes now, one later today,
        // and one on another day; only the first is kept.
        sections.add(new Gson().fromJson(item("fri", at(60), at(30)), DishSection.class));
        sections.add(new Gson().fromJson(item("fri", at(30), at(60)), DishSection.class));
        sections.add(new Gson().fromJson(item("mon", at(-30), at(30)), DishSection.class));
        ArrayList<DishSection> kept = fragment.filterSectionsForDay(sections, 6);
        assertEquals(1, kept.size());
        assertEquals(sections.get(0), kept.get(0));
    }
}

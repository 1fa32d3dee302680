/*
 * Runs the menu screens under Robolectric against a StandInServer on port 8099, checking the
 * category page, the subsection tabs (also under right-to-left), the cart bar, the cart screen and
 * the dish screen. Each test's setUp loads the menu and the branch into Global, empties the cart
 * maps, clears the session and opens Host, whose frame layout holds whichever fragment a test
 * shows. Global is shared by the fragments and the assertions, so setUp resets its cart and
 * session fields before every test, and tearDown stops the server and restores the default locale.
 * The helpers show fragments with commitNow, then run the main looper for 500 ms so posted work
 * finishes before any assertion.
 */
package com.alrino.blinkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.activities.LoginActivity;
import com.alrino.blinkstore.api.ApiClient;
import com.alrino.blinkstore.api.DishFragment;
import com.alrino.blinkstore.api.DishListFragment;
import com.alrino.blinkstore.api.DishMenuFragment;
import com.alrino.blinkstore.api.SectionFragment;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.parsers.IndividualResponseParser;
import com.alrino.blinkstore.stub.StandInServer;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;
import com.alrino.blinkstore.utilities.ValueSelector;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;

/** The menu screens on the stand-in server's menu: sections, subsection tabs, cart bar, cart, dish. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    /**
     * Bare host activity. The app theme is set before super.onCreate, so AppCompat widgets in the
     * inflated layout get the theme they need.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle state) {
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            setContentView(R.layout.activity_splash); // the app's FrameLayout R.id.frameLayout
        }
    }

    /**
     * Started fresh in each setUp and stopped in tearDown, so every test reads the same menu from
     * a new server.
     */
    StandInServer server;
    /**
     * The default locale when the test started; tearDown puts it back so a language switch in one
     * test does not reach the next.
     */
    Locale locale;
    Host host;
    /**
     * The first section of the first category in the fetched menu; the tests expect it to hold two
     * subsections, Classic and Sides.
     */
    DishSection beef;

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        server = new StandInServer(8099);
        server.start();
        // execute() runs the call synchronously, so the menu is in Global before Host or any
        // fragment is created.
        Global.MENU_RESPONSE = ApiClient.getService().getStoreMenu("", "1", "11").execute().body().getResponse().getData();
        IndividualResponseParser parser = new IndividualResponseParser();
        // The listener is registered before allParser runs, so the first parsed restaurant is
        // already in Global.RESTAURANT when setUp continues.
        parser.setCallBackListener(restaurants -> Global.RESTAURANT = restaurants.get(0));
        parser.allParser(ApiClient.getService().getRestaurantBranch("", 11).execute().body().getResponse().getData());
        beef = Global.MENU_RESPONSE.get(0).getDishSections().get(0);
        // Global fields are static and outlive a test, so the cart maps are emptied and the
        // session cleared here; with a null session the cart bar sends the user to login.
        Global.CART_ITEM.clear();
        Global.CART_ITEM_QUANTITY.clear();
        Global.SESSION = null;
        // Android creates Picasso's provider at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        host = Robolectric.setupActivity(Host.class);
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    /**
     * Advances the paused main looper's clock by 500 ms, so delayed tasks also run; click and show
     * depend on this before they read any view.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    Fragment top() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    View row(View parent, int position) {
        // Gets the row's view holder from the RecyclerView; it is only present for positions that
        // have been laid out, so tests ask only for rows on screen.
        return ((RecyclerView) parent.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    View dialog() {
        // The decor view of the most recently shown dialog; callers call it again after each click
        // because a click can open a newer dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Puts the fragment in the host, with key/value and an empty DETAIL as arguments. */
    Fragment show(Fragment fragment, String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        bundle.putSerializable("DETAIL", new HashMap<String, String>());
        fragment.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The dish rows of the pager's current page. */
    ViewGroup rows(DishMenuFragment menu) {
        // Asks the pager's adapter for the fragment at the current item, so rows are read from the
        // page the user sees, which is not always page 0.
        DishListFragment page = (DishListFragment) menu.viewPager.getAdapter().instantiateItem(menu.viewPager, menu.viewPager.getCurrentItem());
        return page.getView().findViewById(R.id.layout_dishes);
    }

    ValueSelector counter(DishMenuFragment menu, int row) {
        return rows(menu).getChildAt(row).findViewById(R.id.selector);
    }

    String tab(DishMenuFragment menu, int index) {
        return text(menu.tabLayout.getTabAt(index).getCustomView(), R.id.tab_text);
    }

    /** "+" twice on the Double Burger, then "+" on the Cheeseburger with Cooking: Well done. */
    void addDishes(DishMenuFragment menu) {
        // The first two "+" taps add the Double Burger twice directly. The "+" on row 0 opens the
        // Cheeseburger order dialog. Row 0 of that dialog opens an option dialog, where row 1 is
        // picked and confirmed. Add is then pressed on the order dialog, which is kept in a local
        // variable because dialog() by then returns a newer dialog.
        click(counter(menu, 1).plusButton);
        click(counter(menu, 1).plusButton);
        click(counter(menu, 0).plusButton);
        View order = dialog();
        assertEquals("Cheeseburger", text(order, R.id.text_item_name));
        click(row(order, 0));
        click(row(dialog(), 1));
        click(dialog().findViewById(R.id.btn_confirm));
        click(order.findViewById(R.id.btn_add));
    }

    @Test
    public void aCategoryShowsItsSectionsAndASectionOneTabPerSubsection() {
        // Shows the category at position 0; its first row opens the Beef section as a
        // DishMenuFragment.
        View view = show(new SectionFragment(), "POSITION", 0).getView();
        assertEquals("Burgers", text(view, R.id.main_title));
        assertEquals("Chicken", text(row(view, 1), R.id.text_name));

        click(row(view, 0));
        DishMenuFragment menu = (DishMenuFragment) top();
        assertEquals("Beef", text(menu.getView(), R.id.main_title));
        assertEquals(2, menu.tabLayout.getTabCount());
        assertEquals("Classic", tab(menu, 0));
        assertEquals("Sides", tab(menu, 1));
        ViewGroup rows = rows(menu);
        assertEquals(3, rows.getChildCount());
        assertEquals("Double Burger", text(rows.getChildAt(1), R.id.text_name));
        assertEquals("SAR 24", text(rows.getChildAt(1), R.id.text_price));
        assertEquals("SAR 15", text(rows.getChildAt(0), R.id.text_price)); // the discount price
    }

    @Test
    public void tabsAreReversedUnderRtl() {
        Utility.setLanguagePreferences(host, "ar");
        // The names are read after the language switch, so they are the Arabic values the tabs
        // should show.
        String classic = Utility.getCurrentLanguageValue(beef.getDishSubSections().get(0).getName());
        String sides = Utility.getCurrentLanguageValue(beef.getDishSubSections().get(1).getName());
        DishMenuFragment menu = (DishMenuFragment) show(new DishMenuFragment(), "SECTION", beef);
        // Under RTL the tab order is reversed, so Sides is tab 0 and Classic is tab 1.
        assertEquals(sides, tab(menu, 0));
        assertEquals(classic, tab(menu, 1));
        assertEquals(1, menu.viewPager.getCurrentItem()); // the first subsection, now the last tab
        assertEquals("تشيز برجر", text(rows(menu).getChildAt(0), R.id.text_name));
        // the same order when the cart closes over it and when it is opened again
        menu.refresh();
        assertEquals(sides, tab(menu, 0));
        menu = (DishMenuFragment) show(new DishMenuFragment(), "SECTION", beef);
        assertEquals(sides, tab(menu, 0));
        assertEquals(classic, tab(menu, 1));
    }

    @Test
    public void addingFromATabUpdatesTheCartBarWhichHidesWhenTheCartEmpties() {
        DishMenuFragment menu = (DishMenuFragment) show(new DishMenuFragment(), "SECTION", beef);
        addDishes(menu);
        // The first key names the dish and the second its option choice: 2 of the plain Double
        // Burger, and 1 Cheeseburger under the key of the chosen cooking option.
        assertEquals(2, (int) Global.CART_ITEM_QUANTITY.get("102").get("Simple"));
        assertEquals(1, (int) Global.CART_ITEM_QUANTITY.get("101").get("101-4:42"));
        assertEquals(1, counter(menu, 0).count);
        // 2 Double Burgers plus 1 Cheeseburger give 3 items; 2 × 24 + 1 × 15 = 63.
        assertEquals("3 Items", menu.itemCountText.getText().toString());
        assertEquals("SAR 63.00", menu.amountText.getText().toString());

        // Removing the Cheeseburger and one Double Burger leaves 1 × 24, and the label switches to
        // the singular "Item".
        click(counter(menu, 0).minusButton);
        click(counter(menu, 1).minusButton);
        assertEquals("1 Item", menu.itemCountText.getText().toString());
        assertEquals("SAR 24.00", menu.amountText.getText().toString());
        // Removing the last item empties both cart maps, and the bar is hidden.
        click(counter(menu, 1).minusButton);
        assertTrue(Global.CART_ITEM_QUANTITY.isEmpty() && Global.CART_ITEM.isEmpty());
        assertEquals(View.GONE, menu.cartLayout.getVisibility());
    }

    @Test
    public void theCartBarOpensTheCartWhichListsItAndRefreshesItsOpenerOnClose() {
        DishMenuFragment menu = (DishMenuFragment) show(new DishMenuFragment(), "SECTION", beef);
        // With no session, the cart bar starts LoginActivity. Once a session is set, an empty cart
        // shows the select-an-item toast.
        click(menu.cartLayout);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Global.SESSION = "session";
        click(menu.cartLayout);
        assertEquals(host.getString(R.string.select_an_item), ShadowToast.getTextOfLatestToast());

        addDishes(menu);
        click(menu.cartLayout);
        View cart = top().getView();
        ViewGroup items = cart.findViewById(R.id.layout_items);
        assertEquals(2, items.getChildCount());
        View burger = items.getChildAt(1);
        assertEquals("Cheeseburger", text(burger, R.id.text_name));
        assertEquals("Cooking: Well done", text(burger, R.id.text_detail));
        assertEquals("1 x", text(burger, R.id.text_count));
        assertEquals("SAR 15.00", text(burger, R.id.text_price));
        // The Double Burger line is listed first: 2 × 24 = 48, and with the Cheeseburger's 15 it
        // makes the 63 total.
        assertEquals("SAR 48.00", text(items.getChildAt(0), R.id.text_price));
        assertEquals("Total SAR 63.00", text(cart, R.id.text_total));

        // The adapter is kept so the test can check that closing the cart replaced it.
        Object adapter = menu.viewPager.getAdapter();
        click(cart.findViewById(R.id.btn_back));
        assertTrue(top() instanceof DishMenuFragment);
        assertNotSame(adapter, menu.viewPager.getAdapter()); // refresh rebuilt the tabs
    }

    @Test
    public void aDishScreenShowsTheDish() {
        // Dish 1 of the Classic subsection is the Double Burger. commitNow attaches it at once, so
        // its view is readable without idling.
        DishFragment dish = DishFragment.newInstance(beef.getDishSubSections().get(0).getDishs().get(1), false);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, dish).commitNow();
        assertEquals("Double Burger", text(dish.getView(), R.id.text_name));
        assertEquals("SAR 24", text(dish.getView(), R.id.text_price));
    }
}

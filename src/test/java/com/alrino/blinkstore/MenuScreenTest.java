package com.alrino.blinkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrino.blinkstore.activities.LoginActivity;
import com.alrino.blinkstore.api.ApiClient;
import com.alrino.blinkstore.api.CartFragment;
import com.alrino.blinkstore.api.DishFragment;
import com.alrino.blinkstore.api.DishListFragment;
import com.alrino.blinkstore.api.DishMenuFragment;
import com.alrino.blinkstore.api.SectionFragment;
import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.parsers.IndividualResponseParser;
import com.alrino.blinkstore.stub.StandInServer;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.ValueSelector;
import com.google.gson.JsonElement;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** The menu screens (sections, subsection tabs, cart bar, cart, dish) on the stand-in server's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.frameLayout);
            setContentView(frame);
        }
    }

    StandInServer server;
    Host host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(8099);
        server.start();
        ApiClient.service = null;
        Global.MENU_RESPONSE = ApiClient.getService().getStoreMenu("", "1", "11").execute().body().getResponse().getData();
        JsonElement branch = ApiClient.getService().getRestaurantBranch("", 11).execute().body().getResponse().getData();
        IndividualResponseParser parser = new IndividualResponseParser();
        parser.setCallBackListener(new IndividualResponseParser.CallBackListener() {
            @Override
            public void onParse(ArrayList<TypeResponse> categoryData) {
                Global.RESTAURANT = categoryData.get(0);
            }
        });
        parser.allParser(branch);
        Global.CART_ITEM.clear();
        Global.CART_ITEM_QUANTITY.clear();
        Global.ITEM_TYPE = "";
        Global.SESSION = null;
        // Android creates Picasso's provider at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        host = Robolectric.setupActivity(Host.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    Fragment top() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    Fragment show(Fragment fragment, String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        bundle.putSerializable("DETAIL", new HashMap<String, String>());
        fragment.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitNow();
        idle();
        return fragment;
    }

    DishMenuFragment showBeef() {
        return (DishMenuFragment) show(new DishMenuFragment(), "SECTION", Global.MENU_RESPONSE.get(0).getDishSections().get(0));
    }

    /** The dish rows of the pager's current page. */
    ViewGroup rows(DishMenuFragment menu) {
        Fragment page = (Fragment) menu.viewPager.getAdapter().instantiateItem(menu.viewPager, menu.viewPager.getCurrentItem());
        assertTrue(page instanceof DishListFragment);
        return page.getView().findViewById(R.id.layout_dishes);
    }

    void tap(DishMenuFragment menu, int row, boolean up) {
        ValueSelector selector = rows(menu).getChildAt(row).findViewById(R.id.selector);
        (up ? selector.plusButton : selector.minusButton).performClick();
        idle();
    }

    void clickRow(Dialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** "+" on the Cheeseburger, then Cooking: Well done and Add in the order dialog. */
    void addCheeseburgerWellDone(DishMenuFragment menu) {
        tap(menu, 0, true);
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("Cheeseburger", text(order.getWindow().getDecorView(), R.id.text_item_name));
        clickRow(order, 0);
        Dialog sub = ShadowDialog.getLatestDialog();
        clickRow(sub, 1);
        sub.findViewById(R.id.btn_confirm).performClick();
        idle();
        order.findViewById(R.id.btn_add).performClick();
        idle();
    }

    @Test
    public void aCategoryShowsItsSectionsAndASectionOneTabPerSubsection() {
        View view = show(new SectionFragment(), "POSITION", 0).getView();
        assertEquals("Burgers", text(view, R.id.main_title));
        RecyclerView sections = view.findViewById(R.id.recyclerView);
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("Chicken", text(sections.findViewHolderForAdapterPosition(1).itemView, R.id.text_name));

        sections.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        DishMenuFragment menu = (DishMenuFragment) top();
        assertEquals("Beef", text(menu.getView(), R.id.main_title));
        assertEquals(2, menu.tabLayout.getTabCount());
        assertEquals("Classic", text(menu.tabLayout.getTabAt(0).getCustomView(), R.id.tab_text));
        assertEquals("Sides", text(menu.tabLayout.getTabAt(1).getCustomView(), R.id.tab_text));
        ViewGroup rows = rows(menu);
        assertEquals(3, rows.getChildCount());
        assertEquals("Double Burger", text(rows.getChildAt(1), R.id.text_name));
        assertEquals("SAR 24", text(rows.getChildAt(1), R.id.text_price));
        // a discount price replaces the price
        assertEquals("SAR 15", text(rows.getChildAt(0), R.id.text_price));
    }

    @Test
    @Config(qualifiers = "ldrtl")
    public void tabsAreReversedUnderRtl() {
        DishMenuFragment menu = showBeef();
        assertEquals("Sides", text(menu.tabLayout.getTabAt(0).getCustomView(), R.id.tab_text));
        assertEquals("Classic", text(menu.tabLayout.getTabAt(1).getCustomView(), R.id.tab_text));
        // the pager opens on the first subsection, now the last tab
        assertEquals(1, menu.viewPager.getCurrentItem());
        assertEquals("Cheeseburger", text(rows(menu).getChildAt(0), R.id.text_name));
    }

    @Test
    public void addingFromATabUpdatesTheCartBarWhichHidesWhenTheCartEmpties() {
        DishMenuFragment menu = showBeef();
        tap(menu, 1, true);
        tap(menu, 1, true);
        assertEquals(2, (int) Global.CART_ITEM_QUANTITY.get("102").get("Simple"));
        assertEquals(View.VISIBLE, menu.cartLayout.getVisibility());
        assertEquals("2 Items", menu.itemCountText.getText().toString());
        assertEquals("SAR 48.00", menu.amountText.getText().toString());

        addCheeseburgerWellDone(menu);
        assertEquals(1, (int) Global.CART_ITEM_QUANTITY.get("101").get("101-4:42"));
        assertEquals("1", ((ValueSelector) rows(menu).getChildAt(0).findViewById(R.id.selector)).countText.getText().toString());
        assertEquals("3 Items", menu.itemCountText.getText().toString());
        assertEquals("SAR 63.00", menu.amountText.getText().toString());

        tap(menu, 0, false);
        tap(menu, 1, false);
        assertEquals("1 Item", menu.itemCountText.getText().toString());
        tap(menu, 1, false);
        assertTrue(Global.CART_ITEM_QUANTITY.isEmpty() && Global.CART_ITEM.isEmpty());
        assertEquals(View.GONE, menu.cartLayout.getVisibility());
    }

    @Test
    public void theCartBarOpensTheCartWhichListsItAndRefreshesItsOpenerOnClose() {
        DishMenuFragment menu = showBeef();
        menu.cartLayout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        Global.SESSION = "session";
        menu.cartLayout.performClick();
        assertEquals(host.getString(R.string.select_an_item), ShadowToast.getTextOfLatestToast());

        tap(menu, 1, true);
        tap(menu, 1, true);
        addCheeseburgerWellDone(menu);
        menu.cartLayout.performClick();
        idle();
        CartFragment cart = (CartFragment) top();
        ViewGroup items = cart.getView().findViewById(R.id.layout_items);
        assertEquals(2, items.getChildCount());
        View burger = items.getChildAt(1);
        assertEquals("Cheeseburger", text(burger, R.id.text_name));
        assertEquals("Cooking: Well done", text(burger, R.id.text_detail));
        assertEquals("1 x", text(burger, R.id.text_count));
        assertEquals("SAR 15.00", text(burger, R.id.text_price));
        assertEquals("2 x", text(items.getChildAt(0), R.id.text_count));
        assertEquals("SAR 48.00", text(items.getChildAt(0), R.id.text_price));
        assertEquals("Total SAR 63.00", text(cart.getView(), R.id.text_total));

        Object adapter = menu.viewPager.getAdapter();
        cart.getView().findViewById(R.id.btn_back).performClick();
        idle();
        assertTrue(top() instanceof DishMenuFragment);
        // refresh rebuilt the tabs
        assertNotSame(adapter, menu.viewPager.getAdapter());
    }

    @Test
    public void aDishScreenShowsTheDish() {
        DishSection beef = Global.MENU_RESPONSE.get(0).getDishSections().get(0);
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, DishFragment.newInstance(beef.getDishSubSections().get(0).getDishs().get(1), false)).commitNow();
        View view = top().getView();
        assertEquals("Double Burger", text(view, R.id.text_name));
        assertEquals("SAR 24", text(view, R.id.text_price));
    }
}

/*
 * Unit-tests several small UI helpers one by one under Robolectric, each on a plain
 * AppCompatActivity: a tooltip window, a set of view animations that reports one start and one
 * end, a swipe callback, a cancel dialog, a phone field tied to a country code picker, a country
 * input's focus handling, and a scroll listener that moves a header. CancelDialog.cancelListener
 * is static, so tearDown clears it after each test. Most tests drive views directly and run queued
 * main-looper work with idle. The animation tests instead advance the clock with idleFor so their
 * timed animations can finish.
 */
package com.alrino.blinkstore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.api.*;
import com.checkout.android_sdk.Input.CountryInput;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window, a decor
        // view and a window manager the tests can use.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CancelDialog.cancelListener = null;
    }

    private void idle() {
        // Runs only the tasks that are already due, without moving the clock; the timed animation
        // tests use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tooltipIsShownThenHidden() {
        Tooltip tooltip = new Tooltip(activity);
        tooltip.messageView.setText("Swipe to delete");
        tooltip.hide(); // never shown: nothing to remove
        // The tooltip window needs the activity's window token before the window manager will add
        // its view.
        tooltip.layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        activity.getWindowManager().addView(tooltip.tooltipView, tooltip.layoutParams);
        assertNotNull(tooltip.tooltipView.getParent());
        tooltip.hide();
        assertNull(tooltip.tooltipView.getParent());
    }

    @Test
    public void animationSetReportsOneStartAndOneEnd() {
        View first = new View(activity), second = new View(activity);
        // Index 0 counts start callbacks and index 1 counts end callbacks; an array lets the
        // anonymous listener change them.
        final int[] calls = new int[2];
        ViewAnimationSet set = new ViewAnimationSet();
        set.animators.add(new AnimatorEntry(first));
        set.animators.add(new AnimatorEntry(second));
        set.listener = new ViewPropertyAnimatorListenerAdapter() {
            @Override public void onAnimationStart(View view) { calls[0]++; }
            @Override public void onAnimationEnd(View view) { calls[1]++; }
        };
        // The durations are 100 and 200 ms, so exactly one start and one end show that the set
        // reports once for the whole group, not once per view.
        first.animate().alpha(0f).setDuration(100);
        second.animate().translationX(50f).setDuration(200);
        set.start();
        assertTrue(set.started);
        // 500 ms is longer than the longer 200 ms animation, so both have finished before the
        // counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(new int[]{1, 1}, calls);
        assertEquals(0f, first.getAlpha(), 0f);
        assertEquals(50f, second.getTranslationX(), 0f);
        assertFalse(set.started);
    }

    @Test
    public void animationSetRunsAgainAfterAnEndWithoutListenerAndCountsAGoneViewAsEnded() {
        View first = new View(activity);
        final int[] ends = {0};
        ViewAnimationSet set = new ViewAnimationSet();
        set.animators.add(new AnimatorEntry(first));
        first.animate().alpha(0f).setDuration(100);
        // This first run has no listener; its end must still reset started, or the second start
        // below could not be checked.
        set.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(set.started);
        AnimatorEntry gone = new AnimatorEntry(new View(activity));
        gone.view.clear(); // as if collected
        set.animators.add(gone);
        set.listener = new ViewPropertyAnimatorListenerAdapter() {
            @Override public void onAnimationEnd(View view) { ends[0]++; }
        };
        first.animate().alpha(1f).setDuration(100);
        set.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, first.getAlpha(), 0f);
        // The entry with the cleared view counts as ended, so the end callback fires once, when
        // the still-present view finishes.
        assertEquals(1, ends[0]);
        assertFalse(set.started);
    }

    @Test
    public void checkInRowsMoveWholeWhenSwipedAndCleared() {
        View row = new View(activity);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {};
        RecyclerView list = new RecyclerView(activity);
        // A left-swipe callback of type CheckIn. The test expects the whole row to be moved
        // through its translationX.
        SwipeCallback callback = new SwipeCallback(0, ItemTouchHelper.LEFT, SwipeCallback.SwipeType.CheckIn, null);
        // A swipe of dX = -40 moves the row to translationX -40, and clearView returns it to 0.
        callback.onChildDraw(new Canvas(), list, holder, -40f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        assertEquals(-40f, row.getTranslationX(), 0f);
        callback.clearView(list, holder);
        assertEquals(0f, row.getTranslationX(), 0f);
    }

    @Test
    public void cancelButtonDismissesDialog() {
        CancelDialog dialog = new CancelDialog(activity);
        dialog.show();
        View cancel = dialog.findViewById(R.id.btn_cancel);
        // The button's behaviour depends on the static listener: with none it throws
        // NullPointerException, and with a plain CancelListener it throws ClassCastException and
        // the dialog stays open. Only a DialogOwner.CancelHandler lets the click dismiss the
        // dialog.
        assertThrows(NullPointerException.class, cancel::performClick);
        CancelDialog.cancelListener = new CancelListener() {};
        assertThrows(ClassCastException.class, cancel::performClick);
        assertTrue(dialog.isShowing());
        CancelDialog.cancelListener = new DialogOwner.CancelHandler() {};
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void validPhoneNumberShowsCheckAndCapsLength() {
        CountryCodePicker ccp = new CountryCodePicker(activity);
        // Auto-formatting is off so the field holds plain digits that can be compared. The picker
        // is set to US to match the 10-digit example number in the hint.
        ccp.setNumberAutoFormattingEnabled(false);
        ccp.setCountryForNameCode("US");
        EditText phone = new EditText(activity);
        phone.setHint("2015550123");
        new PhoneFieldHolder(ccp, phone);
        // Fourteen digits are cut to the 10 allowed by the LengthFilter. The number is then valid,
        // so the right-hand drawable (index 2) shows the check. With six digits it is removed.
        phone.setText("20155501239999");
        assertEquals("2015550123", phone.getText().toString());
        assertNotNull(phone.getCompoundDrawables()[2]);
        assertEquals(10, ((InputFilter.LengthFilter) phone.getFilters()[0]).getMax());
        phone.setText("201555");
        assertNull(phone.getCompoundDrawables()[2]);
    }

    @Test
    public void focusingCountryInputClicksItAndHidesKeyboard() {
        LinearLayout form = new LinearLayout(activity);
        EditText name = new EditText(activity);
        CountryInput country = new CountryInput(activity);
        final int[] clicks = {0};
        country.setOnClickListener(v -> clicks[0]++);
        country.setOnFocusChangeListener(new FocusKeyboardListener(country));
        form.addView(name);
        form.addView(country);
        activity.setContentView(form);
        idle();
        name.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the name field first, so the test can see the country field
        // hide it.
        imm.showSoftInput(name, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Moving focus to the country field fires its click listener once, which opens its popup,
        // and hides the keyboard.
        country.requestFocus();
        assertEquals(1, clicks[0]);
        assertTrue(country.isPopupShowing());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // a tap on the field (a picker) brings no keyboard up either
        country.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        country.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void headerMovesWithScrolledContent() {
        FrameLayout screen = new FrameLayout(activity);
        NestedScrollView scroll = new NestedScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        // A 2000-pixel child gives the scroll view room to scroll; -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT.
        content.addView(new View(activity), new LinearLayout.LayoutParams(-1, 2000));
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(-1, -2);
        below.topMargin = 100; // the content starts under the header
        scroll.addView(content, below);
        View header = new View(activity);
        screen.addView(scroll);
        screen.addView(header, new FrameLayout.LayoutParams(-1, 100));
        NestedScrollHelper helper = new NestedScrollHelper();
        helper.onScrollChange(scroll, 0, 10, 0, 0); // views not set yet: skipped
        // The helper is registered first and its views are set afterwards, but all before any real
        // scroll happens.
        scroll.setOnScrollChangeListener(helper);
        helper.headerView = header;
        helper.contentView = content;
        activity.setContentView(screen);
        idle();
        // Scrolling to 60 moves the 100-pixel header up by 60. At 500 it stops at -100, its full
        // height, and at 0 it is back in place.
        scroll.scrollTo(0, 60);
        assertEquals(-60f, header.getTranslationY(), 0f);
        scroll.scrollTo(0, 500);
        assertEquals(-100f, header.getTranslationY(), 0f);
        scroll.scrollTo(0, 0);
        assertEquals(0f, header.getTranslationY(), 0f);
    }
}

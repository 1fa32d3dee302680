/*
 * Drives the app end to end under Robolectric against a local StandInServer on port 8099. The
 * server starts first, then SplashActivity is built, the first row of its list is clicked if the
 * layout has one, and the run polls until the frame holds a HomeFragment and the shared Global
 * menu and trending lists are filled. Polling goes through waitFor, which advances the main
 * looper's clock so that posted work and replies run. The window's root view is then laid out, its
 * visible text is printed by print, and it is drawn into a PNG.
 */
package com.alrino.blinkstore;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrino.blinkstore.activities.SplashActivity;
import com.alrino.blinkstore.api.HomeFragment;
import com.alrino.blinkstore.stub.StandInServer;
import com.alrino.blinkstore.utilities.Global;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Not a test: the README's start command. Starts the stand-in server and the app in Robolectric,
 * picks the first delivery area as a user would, waits for the home screen, prints what it shows
 * and writes a screenshot (-Dscreenshot=FILE, default target/home-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(8099);
        server.start();
        // The finally block stops the server even when a wait, the drawing or the file write
        // throws.
        try {
            // Android creates the manifest's content providers at start; Robolectric does not.
            Robolectric.setupContentProvider(PicassoProvider.class);
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ListView areas = activity.findViewById(R.id.list);
            // findViewById gives null when the shown layout has no R.id.list, and the area step is
            // then skipped.
            if (areas != null) {
                waitFor(() -> areas.getCount() > 0);
                System.out.println("Area chosen: " + areas.getItemAtPosition(0));
                areas.performItemClick(areas, 0, 0);
            }
            // waitFor returns quietly once its rounds run out, so a home screen that never arrives
            // still gets printed and saved as it stands.
            waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment
                    && Global.MENU_RESPONSE.size() > 0 && Global.TRENDING_RESPONSE.size() > 0);
            // A condition that is never true makes waitFor run all 100 rounds, which is 100 × 50
            // ms = 5 seconds of looper time.
            waitFor(() -> false); // lets images, the banner and animations settle
            View root = activity.getWindow().getDecorView();
            // Measuring again at the current size before layout and draw makes the bitmap reflect
            // views that changed during the waits.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            System.out.println("Home screen shows:");
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path resolves against the working directory, and FileOutputStream throws
            // if its folder does not exist.
            String file = System.getProperty("screenshot", "target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } finally {
            server.stop();
        }
    }

    static void print(View view) {
        // INVISIBLE and GONE views are skipped together with all their children, and text is
        // printed with the same indent at any depth.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Each round moves the paused main looper 50 ms ahead, running the tasks due by then,
            // and sleeps 20 ms so that work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}

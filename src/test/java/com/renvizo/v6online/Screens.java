/*
 * Shared helpers for the Robolectric tests. server() resets app statics left by an earlier test
 * and starts a fresh OrdersServer whose address the app reads from a system property; tests call
 * it before starting any activity. waitFor polls a condition while advancing the main looper,
 * since the app's requests answer on their own threads. next and start turn an activity's started
 * intent into a running activity, and texts flattens the visible text of a view tree for list
 * assertions.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.LocationService;
import app.core.SyncService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ordersserver.OrdersServer;

/** Test helper: the stand-in server, waiting on the app's request threads, and the screens they open. */
public final class Screens {

    /**
     * Starts the stand-in with its default data on a free port and points the app at it; GetUpdates
     * waits for a change as long as it does standalone. The device
     * gets an id, as a real one has (Robolectric leaves it unset, and sign-in sends it), and the
     * location permission is granted. App statics outlive a test, so an earlier test's sync service
     * and position journal are stopped first, and FileProvider forgets the file roots of the earlier
     * test's data directory.
     */
    public static OrdersServer server() throws Exception {
        // Reflection on FileProvider's private static cache; clearing it makes the provider
        // compute its roots again for this test's data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (SyncService.instance != null) {
            // The earlier sync service gets acquire called on it and the static reference is
            // dropped.
            SyncService.instance.acquire();
            SyncService.instance = null;
        }
        if (LocationService.instance != null) {
            // Cancels the timer of the location service an earlier test started.
            LocationService.instance.timer.cancel();
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b677");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Port 0 lets the system choose a free port; url() then gives the address the app uses.
        OrdersServer server = OrdersServer.start(0);
        server.loadDefaults();
        server.setUpdatesWait(20000);
        // Must be set before any activity starts, as that is when the app reads its base URL.
        System.setProperty("v6online.baseUrl", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds; the requests run on their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds; a condition still false after that fails the test with "timed out".
        assertTrue("timed out", waitFor(condition, 20000));
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked first, so one that already holds returns without idling. Each
        // turn sleeps 20 ms of real time and advances the main looper's clock by 500 ms, so
        // delayed posts in the app also run.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return true;
    }

    /** Waits until the activity starts another one, and starts that one. */
    public static Activity next(Activity from) throws InterruptedException {
        Activity next = next(from, 20000);
        assertTrue("no activity started", next != null);
        return next;
    }

    public static Activity next(Activity from, long millis) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda keeps it in the
        // array at the moment the condition turns true.
        return waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis) ? start(started[0]) : null;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Needs an explicit component; an intent without one would fail on getComponent().
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, and the walk is depth first with a parent's text before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        // The decor view holds the whole window, dialogs aside.
        return texts(activity.getWindow().getDecorView());
    }

    private Screens() {
    }
}

/*
 * Checks MainActivity as reached from the splash, with a login already saved in the LOGIN_DATA
 * preferences. serverWithSavedLogin prepares the OrdersServer with start-screen data, one order
 * and two messages. startMain follows the splash to the intent it starts and builds MainActivity
 * from that intent, so a test may call it twice to see a first and a repeated start. Tests wait on
 * fragments by tag and then compare the visible texts, the server's session and received-call
 * records, or the files left in the app's storage.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renvizo.v6online.Screens.texts;
import static com.renvizo.v6online.Screens.waitFor;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ordersserver.OrdersServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A licence account with a start screen, an order and two unread messages, saved as the app's login. */
    private static OrdersServer serverWithSavedLogin() throws Exception {
        OrdersServer server = Screens.server();
        server.registerAccount("K1", 1);
        // StartInfo feeds the home screen: numbered Desc and Info pairs give a label and a value,
        // and LineSpace02 leaves Info02 without a label, as the expected texts show.
        server.loadData(new JSONObject().put("StartInfo", new JSONObject().put("UserName", "Jane Driver")
                .put("Desc01", "Vehicle").put("Info01", "TRK-7").put("LineSpace02", 1).put("Info02", "Depot North")
                .put("UserMessagesCaption", "Messages").put("OrdersCaption", "Orders")));
        // These two messages give the unread count of 2 on the home screen.
        server.addMessage("K1", 1, 5, "Dispatch", "Hello", null);
        server.addOrder("K1", 7, 1, "Tour 7");
        server.addMessage("K1", 1, 5, "Dispatch", "Load at gate 3", null);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the splash finds the licence as soon as it starts.
        context.getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", "K1").putInt("LoginTypeSYS", 1).commit();
        // The sign-in sends the device's Android id, so one is set here.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        return server;
    }

    /** Starts the app at the splash and follows it to MainActivity. */
    private static ActivityController<MainActivity> startMain() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent[] started = new Intent[1];
        // Waits for the splash's started intent and checks that it targets MainActivity before
        // building that screen with the same intent.
        waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    @Test
    public void savedLoginOpensHomeScreenWithServerData() throws Exception {
        OrdersServer server = serverWithSavedLogin();
        startMain();
        // The first start signed in and saved its session token; the next start logs in with it.
        MainActivity main = startMain().get();
        // Only one session exists after both starts.
        assertEquals(1, server.sessionCount("K1"));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MAIN_CONTENT") != null);

        // The unread message count shows as 2, while the orders line shows no unread badge.
        assertEquals(Arrays.asList("User", "Jane Driver", "Vehicle", "TRK-7", "Depot North", "Messages", "2", "Orders",
                "Copyright"), texts(main.findViewById(R.id.main_fragment)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.unread_orders).getVisibility());

        main.findViewById(R.id.usermessages_line).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("USER_MESSAGES") != null);
        assertEquals(View.VISIBLE, main.toolbarBackButton.getVisibility());

        // Back on the home screen, the orders line opens the orders, whose status icon is fetched
        // from the server's images/ into the image cache's folder.
        main.toolbarBackButton.performClick();
        // Both conditions are needed: the back button hides once the home screen returns, and the
        // orders line must exist again before it can be clicked.
        waitFor(() -> main.toolbarBackButton.getVisibility() == View.INVISIBLE && main.findViewById(R.id.orders_line) != null);
        main.findViewById(R.id.orders_line).performClick();
        // The icon file appearing in the cache shows that the orders list has drawn its status.
        waitFor(() -> new File(main.getFilesDir(), "images/state_tour_opened.png").exists());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ORDERS") != null);
        server.stop();
    }

    @Test
    public void startInfoLinesLoadWhereTheLocaleWritesOtherDigits() throws Exception {
        Locale before = Locale.getDefault();
        // An Arabic locale for Egypt formats numbers with other digits, and reading the start info
        // lines must still work; the finally block restores the default for later tests.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            serverWithSavedLogin();
            MainActivity main = startMain().get();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MAIN_CONTENT") != null);
            assertTrue(texts(main.findViewById(R.id.main_fragment)).containsAll(Arrays.asList("Vehicle", "TRK-7", "Depot North")));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void tourLoginHomeShowsSignOutInsteadOfContentAndMessages() throws Exception {
        OrdersServer server = serverWithSavedLogin();
        // A second account, registered with 0, replaces the saved licence, and its LoginTypeSYS of
        // 0 gives the tour variant of the home screen.
        server.registerAccount("T1", 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", "T1")
                .putInt("LoginTypeSYS", 0).commit();
        MainActivity main = startMain().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MAIN_CONTENT") != null);
        assertEquals("Sign out", ((TextView) main.findViewById(R.id.remove_licence_button)).getText().toString());
        assertEquals("Tours", ((TextView) main.findViewById(R.id.orders_line_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.line_placeholder).getVisibility());
        assertTrue(main.findViewById(R.id.usermessages_line).getVisibility() != View.VISIBLE);
        server.stop();
    }

    @Test
    public void offlineStartNeedsEveryCachedFile() throws Exception {
        OrdersServer server = serverWithSavedLogin();
        startMain();
        // The first online start has filled the cache, so after the server stops, the next start
        // must run from cached files alone.
        server.stop();

        MainActivity offline = startMain().get();
        waitFor(() -> texts(offline).contains("Jane Driver"));

        // Deleting a single cached file is enough to make the offline splash stop at its error
        // text and start nothing.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache/UnitsList").delete();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> splash.errorText.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void goingBehindAndBackSendsDeviceState() throws Exception {
        OrdersServer server = serverWithSavedLogin();
        ActivityController<MainActivity> main = startMain();
        // Each change of visibility sends one SetDeviceState. The counts are awaited one by one so
        // the Active flags arrive in order: active on start, inactive after stop, active after
        // resume.
        waitFor(() -> server.received("SetDeviceState").size() == 1);

        main.pause().stop();
        waitFor(() -> server.received("SetDeviceState").size() == 2);
        main.start().resume();
        waitFor(() -> server.received("SetDeviceState").size() == 3);
        assertEquals("[true, false, true]", Arrays.toString(server.received("SetDeviceState").stream()
                .map(data -> data.optBoolean("Active")).toArray()));
        server.stop();
    }
}

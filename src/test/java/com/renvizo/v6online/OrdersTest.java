/*
 * Tests the orders list and an order's station list against an OrdersServer filled through order
 * and station. The app is started from a saved licence login, so it goes straight on to
 * MainActivity. Each test opens the orders fragment from the home screen, finds status buttons by
 * their text, and taps them or answers the dialog they open. It then compares the visible texts
 * with the workflow events the server received. click and answer idle the main looper after each
 * tap so the redraw is done before texts are read, and stop tears the activity down because static
 * state outlives a test.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.renvizo.v6online.Screens.texts;
import static com.renvizo.v6online.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.StatusButtonView;
import app.priroren.ui.OrdersFragment;

import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ordersserver.OrdersServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * This is one licence account, registered with 1 by account and saved as the login by start.
     */
    private static final String KEY = "LIC-6";

    @Test
    public void listShowsServerOrdersAndTapOpensStations() throws Exception {
        OrdersServer server = account();
        // Order 501 is at position 2 and 502 at position 1, so the list shows Tour A first; the
        // extra Desc and Info pair appears only under Tour B.
        order(server, 501, 2, "Tour B").put("Desc02", "Customer").put("Info02", "Miller");
        order(server, 502, 1, "Tour A");
        // Only order 501 gets a station, and its HeaderRight text appears beside the station's
        // name.
        station(server, 501, 601, 1).put("HeaderRight", "08:00");
        MainActivity main = start();
        RecyclerView list = openOrders(main).orders;
        assertEquals(Arrays.asList("Tour A", "Start tour", "Tour B", "Start tour", "Customer", "Miller"), texts(list));

        // With the orders sorted by position, child 1 is Tour B's row.
        list.getChildAt(1).performClick();
        // The station screen repeats the order's row above its stations.
        assertEquals(Arrays.asList("Tour B", "Start tour", "Customer", "Miller", "Station 1", "08:00", "Reached"), texts(stations(main)));
        stop(server, main);
    }

    @Test
    public void emptyListShowsInfoTextUntilRefreshBringsAnOrder() throws Exception {
        OrdersServer server = account();
        MainActivity main = start();
        OrdersFragment orders = openOrders(main);
        assertEquals(Arrays.asList("No orders"), texts(orders.getView()));

        server.addOrder(KEY, 503, 1, "Tour C");
        // The list picks up the new order through its own refresh, and the longer bound passed to
        // waitFor leaves room for that.
        waitFor(() -> texts(orders.getView()).contains("Tour C"), 30000);
        assertEquals(Arrays.asList("Tour C"), texts(orders.getView()));
        stop(server, main);
    }

    @Test
    public void statusButtonsSendSetWorkflowAndShowTheNewState() throws Exception {
        OrdersServer server = account();
        order(server, 502, 1, "Tour A");
        station(server, 502, 601, 1);
        MainActivity main = start();
        RecyclerView list = openOrders(main).orders;

        // Start tour sends #TourStart# for order 502, and the row then offers End tour and an undo
        // of the start.
        click(button(list, "Start tour"));
        assertEquals(Arrays.asList("Tour A", "End tour", "Undo start"), texts(list));
        assertSent(server, 502, "#TourStarted#", "#TourStart#", 502);

        list.getChildAt(0).performClick();
        View stations = stations(main);
        // Reaching the station sends only #StationReach#; the tour stays started.
        click(button(stations, "Reached"));
        assertEquals(Arrays.asList("Tour A", "End tour", "Undo start", "Station 1", "Start", "Undo reached"), texts(stations));
        // Ending the tour while a station is under way asks first.
        click(button(stations, "End tour"));
        answer("Another station is still open.", DialogInterface.BUTTON_POSITIVE);
        // Only the first two texts are checked, because the order row now offers just Undo end.
        assertEquals(Arrays.asList("Tour A", "Undo end"), texts(stations).subList(0, 2));
        // The events are listed in order, each with its id; the station stays at #StationReached#
        // because ending the tour sends nothing for it.
        assertSent(server, 502, "#TourEnded#", "#TourStart#", 502, "#StationReach#", 601, "#TourEnd#", 502);
        assertEquals("#StationReached#", server.stationState(KEY, 601));
        stop(server, main);
    }

    @Test
    public void reverseEventIsSentOnlyAfterYes() throws Exception {
        OrdersServer server = account();
        order(server, 502, 1, "Tour A").put("State", "#TourStarted#");
        MainActivity main = start();
        RecyclerView list = openOrders(main).orders;

        // A plain click on an undo button opens no dialog; the undo is asked for by a long click
        // instead.
        click(button(list, "Undo start"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The answers are No, then a dismiss (0), then Yes. The row must still show the started
        // state before each answer, so only the Yes sends -#TourStart#.
        for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, 0, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(Arrays.asList("Tour A", "End tour", "Undo start"), texts(list));
            button(list, "Undo start").performLongClick();
            answer("Undo this step?", which);
        }
        assertEquals(Arrays.asList("Tour A", "Start tour"), texts(list));
        assertSent(server, 502, "#TourOpened#", "-#TourStart#", 502);
        stop(server, main);
    }

    @Test
    public void failedStationChecksShowTheirDialogAndSendOnlyOnYes() throws Exception {
        OrdersServer server = account();
        server.addOrder(KEY, 502, 1, "Tour A").put("State", "#TourStarted#");
        station(server, 502, 601, 1).put("State", "#StationEnded#");
        station(server, 502, 602, 2).put("State", "#StationEnded#");
        // Station 1: a required field of its goods position (PPID 77) has no value.
        server.addStationEntry(KEY, 601, "OrderStGdsSubHeaders", new JSONObject("{ViewERH:1,Pos:1,MinPPID:77,CatalogueItemSYS:1}"));
        server.addStationEntry(KEY, 601, "CatalogueItems", new JSONObject("{ID:9,Caption:'Seal number',LevelSYS:4,OrdersStID:601,"
                + "OrdererID:3,PPID:77,GdsID:0,CatalogueTypeSYS:1,InputRH:1,InputTypeSYS:1,InputLength:20,InputDocActTypeID:0}"));
        // Station 2: its orderer needs loading equipment, and none is counted.
        server.addStationEntry(KEY, 602, "OrderStGdsHeaders", new JSONObject("{OrdererID:3,Pos:1,OrdersStGdsHeader:'Miller',PackageItemSYS:2}"));
        MainActivity main = start();
        openOrders(main).orders.getChildAt(0).performClick();
        RecyclerView stations = (RecyclerView) stations(main);

        // Child 0 is the order row, so children 1 and 2 are the two stations.
        click(button(stations.getChildAt(1), "Leave"));
        // No leaves station 601 at #StationEnded#, while the Yes for 602 sends #StationLeave#.
        answer("Required fields are not filled in. Continue anyway?", DialogInterface.BUTTON_NEGATIVE);
        click(button(stations.getChildAt(2), "Leave"));
        answer("No loading equipment was entered. Continue anyway?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Station 1", "Leave", "Undo end", "Station 2", "Undo leave"), texts(stations).subList(1, 6));
        assertSent(server, 602, "#StationLeft#", "#StationLeave#", 602);
        assertEquals("#StationEnded#", server.stationState(KEY, 601));
        stop(server, main);
    }

    /** An order and a station with their status buttons. */
    private static JSONObject order(OrdersServer server, int id, int pos, String header) throws Exception {
        // addOrder returns the order's JSON object, and the tests add fields such as State to it
        // before the app starts.
        return server.addOrder(KEY, id, pos, header).put("WorkflowLine01", "#TourStateSimple#");
    }

    private static JSONObject station(OrdersServer server, int order, int id, int pos) throws Exception {
        return server.addStation(KEY, order, id, pos, "Station " + pos).put("WorkflowLine01", "#StationStateSimple#");
    }

    private static OrdersServer account() throws Exception {
        OrdersServer server = Screens.server();
        server.registerAccount(KEY, 1);
        return server;
    }

    /** The app as started again after an earlier sign-in with the licence: its saved login. */
    private static MainActivity start() throws Exception {
        // The login is saved as after a licence-only sign-in, so the splash goes straight on to
        // MainActivity, which Screens.next returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", KEY).putInt("LoginTypeSYS", 1).commit();
        return (MainActivity) Screens.next(Robolectric.setupActivity(SplashActivity.class));
    }

    /** Backgrounds the app (ends its sync cycle) and closes it (drops its receivers): statics outlive a test. */
    private static void stop(OrdersServer server, MainActivity main) {
        // Pause, stop and destroy are called on the activity directly, because no controller was
        // kept for it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        server.stop();
    }

    /** The home screen's orders line, then the list as it shows. */
    private static OrdersFragment openOrders(MainActivity main) throws Exception {
        waitFor(() -> shown(main, "MAIN_CONTENT") != null);
        shown(main, "MAIN_CONTENT").findViewById(R.id.orders_line).performClick();
        waitFor(() -> shown(main, "ORDERS") != null);
        return (OrdersFragment) main.getSupportFragmentManager().findFragmentByTag("ORDERS");
    }

    private static View stations(MainActivity main) throws Exception {
        waitFor(() -> shown(main, "ORDER_STS") != null);
        return shown(main, "ORDER_STS").findViewById(R.id.recyclerView);
    }

    private static View shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment counts only when its view exists and is shown, so a fragment still held by
        // the manager but not shown gives null.
        return fragment == null || fragment.getView() == null || !fragment.getView().isShown() ? null : fragment.getView();
    }

    /** Answers the dialog shown with the given message with one of its buttons (0 = dismissed). */
    private static void answer(String message, int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked first, so the answer goes to the expected dialog.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        if (which == 0) {
            // A value of 0 cancels instead of clicking, and the looper is idled so the cancel is
            // handled before isShowing is checked.
            dialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            click(dialog.getButton(which));
        }
        assertFalse(dialog.isShowing());
        // reset clears the latest dialog, so the next answer, or a check that no dialog opened,
        // starts fresh.
        ShadowAlertDialog.reset();
    }

    /** A tap, and the redraw it posts. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View button(View view, String text) {
        // Searches depth first for the first StatusButtonView whose texts include the given text,
        // and returns null if there is none.
        if (view instanceof StatusButtonView && texts(view).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the state of the order or station (ids from 600), then checks all SetWorkflow events and ids. */
    private static void assertSent(OrdersServer server, int id, String state, Object... events) throws Exception {
        // Waiting for the state ensures the last event has reached the server before the full list
        // is compared.
        waitFor(() -> state.equals(stateOf(server, id)));
        JSONArray sent = new JSONArray();
        for (JSONObject event : server.received(KEY, "SetWorkflow")) {
            // Names and ids alternate in one flat array, in the same layout as the events
            // argument.
            sent.put(event.getString("EventName")).put(event.getInt("ID"));
        }
        assertEquals(new JSONArray(Arrays.asList(events)).toString(), sent.toString());
    }

    private static String stateOf(OrdersServer server, int id) {
        try {
            // Ids from 600 up are stations and lower ones are orders, as set up in these tests.
            return id >= 600 ? server.stationState(KEY, id) : server.orderState(KEY, id);
        } catch (Exception e) {
            // Checked exceptions are wrapped so that stateOf can serve as the waitFor condition.
            throw new IllegalStateException(e);
        }
    }
}

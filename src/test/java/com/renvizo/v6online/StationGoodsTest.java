/*
 * Exercises the station goods screen and what it opens: its lines, a line emptied by a later sync,
 * the footer link, camera documents, the catalogue form, and undoing an order's step. account()
 * seeds licence KEY with order 10, station 20, one header for orderer 5, one sub-header for
 * position PPID 30 with camera and catalogue buttons, and one goods line. openOrders runs the
 * splash with that licence stored and taps the orders line; openGoods then taps through the orders
 * and station lists until the goods fragment shows. Each test stops its server at the end.
 */
package com.renvizo.v6online;

import static com.renvizo.v6online.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.format.UrlClickSpan;
import app.priroren.ui.CatalogueItemsFragment;
import app.priroren.ui.OrderStGdsFragment;

import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPopupMenu;

import ordersserver.OrdersServer;

/** A station's goods, camera documents, catalogue form; cancelling an order. */
@RunWith(RobolectricTestRunner.class)
public class StationGoodsTest {
    private static final String KEY = "LIC-GDS";
    /**
     * Enough bytes to compare what the app sends with what was written.
     */
    private static final byte[] JPEG = {-1, -40, -1, -39}; // FF D8 FF D9
    private OrdersServer server;
    /**
     * The JSON the server keeps for order 10; tests edit it in place to change what the app loads.
     */
    private JSONObject order;
    private MainActivity main;

    @Test
    public void goodsListOfARegisteredOrderShowsItsLines() throws Exception {
        account();
        OrderStGdsFragment goods = openGoods();
        assertTrue(Screens.texts(goods.getView()).containsAll(Arrays.asList("Depot", "Acme", "Position 1", "Pallets", "12 pcs")));
        server.stop();
    }

    @Test
    public void goodsLineDropsItsRightInfoOnceTheServerEmptiesIt() throws Exception {
        account();
        // Goes to the first goods line of station 0's detail and sets its right info before the
        // screen opens.
        JSONObject line = order.getJSONArray("OrderSts").getJSONObject(0).getJSONObject("OrderStDetail")
                .getJSONArray("OrderStGds").getJSONObject(0).put("InfoRight", "3 left");
        OrderStGdsFragment goods = openGoods();
        assertTrue(Screens.texts(goods.getView()).contains("3 left"));
        // Changes the line while holding the server's lock, since the app's sync may be reading
        // the same data.
        synchronized (server) {
            line.put("InfoRight", "");
        }
        server.addMessage(KEY, 1, 7, "Dispatch", "Any news", null); // a change that the app syncs
        // Waits until the sync has redrawn the line without the old text.
        waitFor(() -> !Screens.texts(goods.getView()).contains("3 left"));
        server.stop();
    }

    @Test
    @Config(qualifiers = "h1000dp") // the footer in view
    public void footerLinkGoesToTheAppsOwnHandler() throws Exception {
        account();
        // A footer whose text holds an address, so it gets a link span.
        order.getJSONArray("OrderSts").getJSONObject(0).getJSONObject("OrderStDetail").put("FooterInfo01", "Route: https://example.com/depot");
        ArrayList<View> found = new ArrayList<>();
        recycler(openGoods()).findViewsWithText(found, "example.com/depot", View.FIND_VIEWS_WITH_TEXT);
        Spanned footer = (Spanned) ((TextView) found.get(0)).getText();
        // The address carries the app's UrlClickSpan and no plain URLSpan.
        assertEquals(0, footer.getSpans(0, footer.length(), URLSpan.class).length);
        assertEquals(1, footer.getSpans(0, footer.length(), UrlClickSpan.class).length);
        server.stop();
    }

    @Test
    public void cameraResultSendsImageAndInfoCancelDeletesFile() throws Exception {
        account();
        OrderStGdsFragment goods = openGoods();
        // Chooses document type 2 in the camera button's popup menu.
        takePicture(subHeader(goods, R.id.orderstgds_camera), 2);
        // Writes into the file the fragment gave the camera, as a camera app would.
        Files.write(goods.cameraFile.toPath(), JPEG);
        answerCamera(Activity.RESULT_OK);

        JSONObject info = first("SetDocumentInfo");
        String document = first("SendDocument").getString("Document");
        assertEquals(document, info.getString("Document"));
        assertArrayEquals(JPEG, server.document(document));
        assertEquals(2, info.getInt("DocTypeID"));
        JSONObject links = info.getJSONObject("LinkIDs");
        // The link ids come from the sub-header: station 20, orderer 5, PPID 30.
        assertEquals("20 5 30", links.getInt("OrdersStID") + " " + links.getInt("OrdererID") + " " + links.getInt("PPID"));

        takePicture(subHeader(goods, R.id.orderstgds_camera), 1);
        File cancelled = goods.cameraFile;
        // A cancelled picture deletes its file and sends no second document.
        answerCamera(Activity.RESULT_CANCELED);
        assertFalse(cancelled.exists());
        assertEquals(1, server.callCount("SendDocument"));
        server.stop();
    }

    @Test
    @Config(qualifiers = "h1000dp") // every row of the form in view
    public void catalogueFormRefusesEmptyRequiredFieldSendsFilledOne() throws Exception {
        account();
        server.setText("workflow_no_set_required_fields", "Save without all required?");
        String[] captions = {"Seal", "Count", "Date", "Photo"};
        // Four rows, InputTypeSYS 1 to 4; only the first has CatalogueTypeSYS 1, and it is the one
        // the form asks about when empty. IDs run 61 to 64.
        for (int input = 1; input <= 4; input++) { // text (required), number, date (left empty), document
            server.addStationEntry(KEY, 20, "CatalogueItems", new JSONObject("{LevelSYS:4,OrdersStID:20,OrdererID:5,PPID:30,GdsID:0,"
                    + "InputLength:0,InputDocActTypeID:0,Value:null}").put("ID", 60 + input).put("Caption", captions[input - 1])
                    .put("CatalogueTypeSYS", input == 1 ? 1 : 2).put("InputRH", input).put("InputTypeSYS", input));
        }
        subHeader(openGoods(), R.id.orderstgds_catalogueitems).performClick();
        waitFor(() -> shown("CATALOGUE_ITEMS") != null);
        CatalogueItemsFragment form = (CatalogueItemsFragment) shown("CATALOGUE_ITEMS");
        View send = form.getView().findViewById(R.id.send_button);

        // Sent with Seal empty, the form asks first; the negative button stays on the form.
        send.performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save without all required?", shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        ((EditText) parent(form.getView(), "Seal").findViewById(R.id.input)).setText("S-4711");
        ((EditText) parent(form.getView(), "Count").findViewById(R.id.input)).setText("24");
        takePicture(parent(form.getView(), "Photo").findViewById(R.id.document), 1);
        Files.write(form.cameraFile.toPath(), JPEG);
        answerCamera(Activity.RESULT_OK);
        // The count of shown dialogs stays the same, so this send asks nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        send.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Values come in row order: the empty date is null, and the photo row carries the document
        // name SendDocument used.
        JSONArray items = first("SetCatalogueItems").getJSONArray("CatalogueItems");
        assertEquals(4, items.length());
        assertEquals("S-4711", items.getJSONObject(0).getString("Value"));
        assertEquals(24, items.getJSONObject(1).getInt("Value"));
        assertTrue(items.getJSONObject(2).isNull("Value"));
        assertEquals(first("SendDocument").getString("Document"), items.getJSONObject(3).getString("Value"));
        assertEquals(1, items.getJSONObject(3).getInt("DocTypeID"));
        server.stop();
    }

    /** The program cancels an order by the reverse event of its status: a long press, then "yes". */
    @Test
    public void cancellingAnOrderAsksAndReachesServer() throws Exception {
        account();
        // With the tour started, the order shows the status button "Undo start".
        order.put("State", "#TourStarted#").put("WorkflowLine01", "#TourStateSimple#");
        openOrders();
        waitFor(() -> shown("ORDERS") != null && parent(shown("ORDERS").getView(), "Undo start") != null);
        View undo = parent(shown("ORDERS").getView(), "Undo start");

        // performLongClick returns true only when a listener handled the long press.
        assertTrue(undo.performLongClick());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Undo this step?", shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        JSONObject event = first("SetWorkflow");
        // The reverse event is the step's name with a leading minus and the order ID:
        // "-#TourStart# 10".
        assertEquals("-#TourStart# 10", event.getString("EventName") + " " + event.getInt("ID"));
        server.stop();
    }

    /** The data of the first call of the method that the server accepted. */
    private JSONObject first(String method) throws Exception {
        // Calls reach the server on request threads, so this waits for the first one.
        waitFor(() -> !server.received(method).isEmpty());
        return server.received(method).get(0);
    }

    /** Licence, order 10, its station 20: orderer 5, position 7 (ppid 30), one line. */
    private void account() throws Exception {
        server = Screens.server();
        server.registerAccount(KEY, 1);
        order = server.addOrder(KEY, 10, 0, "Tour 10");
        server.addStation(KEY, 10, 20, 0, "Depot");
        server.addStationEntry(KEY, 20, "OrderStGdsHeaders", new JSONObject("{OrdererID:5,Pos:0,OrdersStGdsHeader:Acme}"));
        server.addStationEntry(KEY, 20, "OrderStGdsSubHeaders", new JSONObject("{ViewERH:7,Pos:0,MinPPID:30,MinOrdersStID:20,"
                + "MinOrdererID:5,Desc01:'Position 1',CameraSYS:1,CatalogueItemSYS:1,PackageItemSYS:0}"));
        server.addStationEntry(KEY, 20, "OrderStGds",
                new JSONObject("{PPID:30,GdsID:40,Pos:0,ViewERH:7,OrdererID:5,Desc01:Pallets,Info01:'12 pcs'}"));
    }

    /** The app started again after a sign-in with the licence, then its orders. */
    private void openOrders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The saved licence with login type 1; commit writes it before the splash reads it.
        context.getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", KEY).putInt("LoginTypeSYS", 1).commit();
        main = (MainActivity) Screens.next(Robolectric.setupActivity(SplashActivity.class));
        waitFor(() -> shown("MAIN_CONTENT") != null);
        shown("MAIN_CONTENT").getView().findViewById(R.id.orders_line).performClick();
    }

    private OrderStGdsFragment openGoods() throws Exception {
        openOrders();
        for (String list : new String[]{"ORDERS", "ORDER_STS"}) {
            // Row 0 in the orders list, row 1 in the station list.
            int row = list.equals("ORDERS") ? 0 : 1;
            waitFor(() -> shown(list) != null && recycler(shown(list)).getChildCount() > row);
            recycler(shown(list)).getChildAt(row).performClick();
        }
        // Waits until more than three rows of goods are laid out, so header, sub-header and line
        // are there.
        waitFor(() -> shown("ORDER_ST_GDS") != null && recycler(shown("ORDER_ST_GDS")).getChildCount() > 3);
        return (OrderStGdsFragment) shown("ORDER_ST_GDS");
    }

    private static View subHeader(OrderStGdsFragment goods, int button) {
        RecyclerView list = recycler(goods);
        int i = 0;
        // The first row with a catalogue button is the sub-header; with none, getChildAt returns
        // null past the last row and the loop throws.
        while (list.getChildAt(i).findViewById(R.id.orderstgds_catalogueitems) == null) {
            i++;
        }
        View found = list.getChildAt(i).findViewById(button);
        // The button must be visible on screen, not only present in the row.
        assertTrue(found.isShown());
        return found;
    }

    /** A camera button, a document type, and an app that takes pictures. */
    private void takePicture(View camera, int docType) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the app finds a camera to
        // start.
        ComponentName app = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
        camera.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item whose id is the document type.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(docType));
    }

    /** The camera app covers the screen, then answers, as on Android. */
    private void answerCamera(int resultCode) {
        // Pauses main before the result and resumes it after, then idles so the work posted on
        // return runs.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, resultCode, null);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The parent of the view showing the text (a status button, a form row), or null. */
    private static View parent(View in, String text) {
        ArrayList<View> found = new ArrayList<>();
        in.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first view showing the text decides; its parent is the whole button or form row.
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    private static RecyclerView recycler(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private Fragment shown(String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment counts only while its view is shown, so one covered by a later fragment is
        // not returned.
        return fragment != null && fragment.getView() != null && fragment.getView().isShown() ? fragment : null;
    }
}

package com.renvizo.v6online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renvizo.v6online.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.priroren.ui.OrderStGdsFragment;

import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import ordersserver.OrdersServer;

@RunWith(RobolectricTestRunner.class)
public class StationGoodsTest {
    private static final String KEY = "LIC-GDS";

    @Test
    public void goodsListShowsTheStationsLines() throws Exception {
        OrdersServer server = account();
        MainActivity main = start();
        OrderStGdsFragment goods = openGoods(main);
        List<String> texts = Screens.texts(goods.getView());
        assertTrue(texts.toString(), texts.contains("Acme"));
        assertTrue(texts.toString(), texts.contains("Pallets"));
        assertTrue(texts.toString(), texts.contains("12 pcs"));
        server.stop();
    }

    @Test
    public void cameraDocumentReachesServerWithItsInfoAndCancelledCameraDeletesItsFile() throws Exception {
        OrdersServer server = account();
        MainActivity main = start();
        OrderStGdsFragment goods = openGoods(main);
        addCamera();
        takePicture(main, goods, 2);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};
        Files.write(goods.cameraFile.toPath(), jpeg);
        answerCamera(main, Activity.RESULT_OK);

        waitFor(() -> !server.received(KEY, "SetDocumentInfo").isEmpty());
        JSONObject info = server.received(KEY, "SetDocumentInfo").get(0);
        String document = server.received(KEY, "SendDocument").get(0).getString("Document");
        assertEquals(document, info.getString("Document"));
        assertArrayEquals(jpeg, server.document(document));
        assertEquals(2, info.getInt("DocTypeID"));
        JSONObject links = info.getJSONObject("LinkIDs");
        assertEquals(20, links.getInt("OrdersStID"));
        assertEquals(5, links.getInt("OrdererID"));
        assertEquals(30, links.getInt("PPID"));

        takePicture(main, goods, 1);
        File cancelled = goods.cameraFile;
        assertTrue(cancelled.exists());
        answerCamera(main, Activity.RESULT_CANCELED);
        assertFalse(cancelled.exists());
        assertEquals(1, server.callCount("SendDocument"));
        server.stop();
    }

    /** An app that takes pictures. */
    private static void addCamera() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** The camera button of the goods' position, then the document type from the menu. */
    private static void takePicture(MainActivity main, OrderStGdsFragment goods, int docType) {
        RecyclerView list = recycler(goods);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.orderstgds_catalogueitems) != null) {
                list.getChildAt(i).findViewById(R.id.orderstgds_camera).performClick();
            }
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(docType));
    }

    /** The camera app's answer, delivered to the activity as Android does. */
    private static void answerCamera(MainActivity main, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OrdersServer account() throws Exception {
        OrdersServer server = Screens.server();
        server.registerAccount(KEY, 1);
        server.addOrder(KEY, 10, 0, "Tour 10");
        server.addStation(KEY, 10, 20, 0, "Depot");
        server.addStationEntry(KEY, 20, "OrderStGdsHeaders",
                new JSONObject().put("OrdererID", 5).put("Pos", 0).put("OrdersStGdsHeader", "Acme"));
        server.addStationEntry(KEY, 20, "OrderStGdsSubHeaders", new JSONObject().put("ViewERH", 7).put("Pos", 0)
                .put("MinPPID", 30).put("MinOrdersStID", 20).put("MinOrdererID", 5).put("Desc01", "Position 1")
                .put("CameraSYS", 1).put("CatalogueItemSYS", 1).put("PackageItemSYS", 0));
        server.addStationEntry(KEY, 20, "OrderStGds", new JSONObject().put("PPID", 30).put("GdsID", 40).put("Pos", 0)
                .put("ViewERH", 7).put("OrdererID", 5).put("Desc01", "Pallets").put("Info01", "12 pcs"));
        return server;
    }

    /** The app as started again after an earlier sign-in with the licence. */
    private static MainActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b677");
        context.getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", KEY).putInt("LoginTypeSYS", 1).commit();
        return (MainActivity) Screens.next(Robolectric.setupActivity(SplashActivity.class));
    }

    /** Home screen → orders → the order → its station. */
    private static OrderStGdsFragment openGoods(MainActivity main) throws Exception {
        waitFor(() -> shown(main, "MAIN_CONTENT") != null);
        shown(main, "MAIN_CONTENT").getView().findViewById(R.id.orders_line).performClick();
        clickRow(main, "ORDERS", 0);
        clickRow(main, "ORDER_STS", 1);
        waitFor(() -> shown(main, "ORDER_ST_GDS") != null);
        OrderStGdsFragment goods = (OrderStGdsFragment) shown(main, "ORDER_ST_GDS");
        waitFor(() -> recycler(goods).getChildCount() > 3);
        return goods;
    }

    private static void clickRow(MainActivity main, String tag, int row) throws Exception {
        waitFor(() -> shown(main, tag) != null && recycler(shown(main, tag)).getChildCount() > row);
        recycler(shown(main, tag)).getChildAt(row).performClick();
    }

    private static RecyclerView recycler(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static Fragment shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getView() != null && fragment.getView().isShown() ? fragment : null;
    }
}

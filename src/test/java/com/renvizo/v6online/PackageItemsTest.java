/*
 * Drives the station goods screen under Robolectric against an OrdersServer seeded with one header
 * and one sub-header that both carry a package button, and checks the package items screen they
 * open. The @Before method seeds account K1, order 10, station 20 and its entries, then starts
 * SplashActivity by a view link so the app signs in and reaches its next activity, kept as main.
 * Each test goes through openPackageItems, which adds the goods fragment to the back stack and
 * taps the chosen button. Results arrive on request threads, so every check waits on child
 * fragments tagged PACKAGE_ITEMS_LIST or PACKAGE_ITEMS_EDIT, or on the server's call counts.
 */
package com.renvizo.v6online;

import static com.renvizo.v6online.Screens.texts;
import static com.renvizo.v6online.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.priroren.ui.OrderStGdsFragment;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.renvizo.v6online.activities.SignatureActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ordersserver.OrdersServer;

@RunWith(RobolectricTestRunner.class)
public class PackageItemsTest {
    /**
     * Started anew for each test and stopped in stop(), so entries and received calls from one
     * test never reach the next.
     */
    private OrdersServer server;
    /**
     * The activity Screens.next started after the splash; fragments are added to its support
     * fragment manager, and the signing and sharing intents are read from its shadow.
     */
    private AppCompatActivity main;

    /** Licence K1, station 20 of order 10: goods of orderer 5 (header) and of kind 7 (sub-header), signed in by link. */
    @Before
    public void signIn() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        server = Screens.server();
        server.registerAccount("K1", 1);
        server.addOrder("K1", 10, 1, "Tour");
        server.addStation("K1", 10, 20, 1, "Station");
        // entry writes each object into the station 20 list named first; the header (OrdererID 5)
        // gives package button 0 and the sub-header (MinPPID 7) gives button 1, both through
        // PackageItemSYS 1.
        entry("OrderStGdsHeaders", "OrdererID", 5, "Pos", 1, "OrdersStGdsHeader", "Goods", "PackageItemSYS", 1);
        entry("OrderStGdsSubHeaders", "MinPPID", 7, "Pos", 1, "ViewERH", 9, "PackageItemSYS", 1);
        entry("OrderStGds", "PPID", 8, "GdsID", 8, "Pos", 1, "ViewERH", 9, "OrdererID", 5);
        // Detail rows keyed by OrdersStID and OrdererID: the first supplies the header,
        // description, info and icon that button 0 shows, the second the "Boxes" header that
        // button 1 shows.
        entry("PackageItemDetails", "OrdersStID", 20, "OrdererID", 5, "Header", "Pallets", "Desc01", "Driver", "Info01", "Max", "Icon", "p.png");
        entry("PackageItemDetails", "OrdersStID", 7, "OrdererID", 9, "Header", "Boxes");
        // Counts for button 1: in 1 less 0 damaged gives 1, out 4 less 1 damaged gives 3, and 3
        // less 1 gives the shown 2.
        entry("PackageItems", "MinID", 900, "OrdersStID", 7, "OrdererID", 6, "UnitID", 2, "Input", 1, "InputDamaged", 0, "Output", 4, "OutputDamaged", 1);
        // Count rows for station 20 and orderer 5; the button 0 list expects only the Euro pallet
        // row with 2, 2 and 0.
        server.addPackageItem("K1", 20, 5, 1, 3, 1, 2, 0);
        server.addPackageItem("K1", 20, 5, 3, 0, 0, 0, 0);
        // The icon bytes the server hands out for p.png; the first test waits for them to be
        // loaded.
        server.addImage("p.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAG0lEQVR4XmOYRyJgQBcgBEY1EANGNRADaK8BAP2L2hB4LTXjAAAAAElFTkSuQmCC"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("v6online://start?licence=K1"));
        // Screens.next waits until the splash starts another activity and builds that one.
        main = (AppCompatActivity) Screens.next(Robolectric.buildActivity(SplashActivity.class, link).setup().get());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void packageButtonsShowTheItemAndTheCountsOfItsOrdererOrKind() throws Exception {
        // A one-element array, so the anonymous receiver can set a flag that the waitFor lambda
        // reads.
        boolean[] iconLoaded = new boolean[1];
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                iconLoaded[0] = true;
            }
        }, new IntentFilter("imageLoaded"));
        Fragment items = openPackageItems(0);
        assertEquals(Arrays.asList("Pallets", "Driver", "Max", "Euro pallet", "2", "2", "0"), texts(items.getView()));
        // On the first open the icon is not loaded yet, so its loading indicator is visible.
        assertEquals(View.VISIBLE, items.getView().findViewById(R.id.packageitem_icon_loading).getVisibility());
        waitFor(() -> iconLoaded[0]);
        // Two back presses leave the package items screen and the goods fragment that
        // openPackageItems added, so the next call adds both anew.
        main.onBackPressed();
        main.onBackPressed();
        items = openPackageItems(0);
        // Opened again after the "imageLoaded" broadcast, the icon view already has a drawable.
        assertNotNull(((ImageView) items.getView().findViewById(R.id.packageitem_icon)).getDrawable());
        main.onBackPressed();
        main.onBackPressed();
        items = openPackageItems(1);
        assertEquals(Arrays.asList("Boxes", "Mesh box", "1", "3", "2"), texts(items.getView()));
    }

    @Test
    public void countsEnteredForANewAndAnExistingProductReachTheServer() throws Exception {
        Fragment items = openPackageItems(0);
        // The add button opens a popup list of units; position 2 must be the mesh box, which the
        // request then sends as UnitID 2.
        list(items).findViewById(R.id.add).performClick();
        ListView units = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Mesh box", units.getAdapter().getItem(2).toString());
        units.performItemClick(null, 2, units.getAdapter().getItemId(2));
        // The empty last field is sent as OutputDamaged 0.
        save(items, "5", "1", "2", "");
        // Saving posts on a request thread, so the test waits on the server's count of
        // SetPackageItem calls.
        waitFor(() -> server.callCount("SetPackageItem") == 1);
        // withoutTimestamp drops the field that changes on every call, so the rest compares as a
        // fixed string.
        assertEquals("{\"OrdersStID\":20,\"OrdererID\":5,\"UnitID\":2,\"Input\":5,\"InputDamaged\":1,\"Output\":2,\"OutputDamaged\":0}",
                withoutTimestamp(server.received("SetPackageItem").get(0)));
        // The new row shows 5 less 1 = 4, 2 less 0 = 2, and 2 less 4 = -2, so the third count is
        // output less input.
        assertEquals(Arrays.asList("Euro pallet", "2", "2", "0", "Mesh box", "4", "2", "-2"), texts(list(items)).subList(0, 8));

        // The first edit button belongs to the Euro pallet row (UnitID 1); only the input becomes
        // 7, and the null counts keep 1, 2 and 0.
        list(items).findViewById(R.id.edit).performClick();
        save(items, "7", null, null, null);
        waitFor(() -> server.callCount("SetPackageItem") == 2);
        assertEquals("{\"OrdersStID\":20,\"OrdererID\":5,\"UnitID\":1,\"Input\":7,\"InputDamaged\":1,\"Output\":2,\"OutputDamaged\":0}",
                withoutTimestamp(server.received("SetPackageItem").get(1)));
    }

    @Test
    public void signatureMakesAPdfOfTheCountsThatIsSharedAndDeletedAfterwards() throws Exception {
        Fragment items = openPackageItems(0);
        // The sign button starts SignatureActivity for a result; its intent is taken from main's
        // shadow and started by Screens.start.
        list(items).findViewById(R.id.sign).performClick();
        ShadowActivity.IntentForResult signing = shadowOf(main).getNextStartedActivityForResult();
        SignatureActivity pad = (SignatureActivity) Screens.start(signing.intent);
        // ACTION_DOWN is 0, ACTION_MOVE 2 and ACTION_UP 1, so the stroke runs through (10, 20),
        // (90, 40) and (50, 30).
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 40 * action, 20 + 10 * action, 0));
        }
        pad.findViewById(R.id.save_button).performClick();
        // The FileName extra of the pad's result is the saved signature, kept so its deletion can
        // be checked at the end.
        File signature = new File(shadowOf(pad).getResultIntent().getStringExtra("FileName"));
        // Feeds the pad's result to main under the signing intent, then idles the main looper so
        // the work that builds and shares the PDF runs.
        shadowOf(main).receiveResult(signing.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The next activity main starts for a result is a chooser that wraps the view intent for
        // the PDF.
        ShadowActivity.IntentForResult sharing = shadowOf(main).getNextStartedActivityForResult();
        Intent view = sharing.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        File pdf = new File(main.getCacheDir(), "packageitems.pdf");
        assertEquals(Intent.ACTION_CHOOSER, sharing.intent.getAction());
        // The PDF in the cache directory is handed out as a content URI, and the read grant flag
        // lets the chosen app open it.
        assertEquals(Uri.parse("content://com.renvizo.v6online.provider/cache/packageitems.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getAbsolutePath()), 1);
        // Page 1 must hold the counted row's values and no Crate row; the text is the failure
        // message.
        assertTrue(text, text.contains("Euro 3 1 2 0 0") && !text.contains("Crate"));

        // Returning from the chooser, with any result code, deletes both the PDF and the
        // signature.
        shadowOf(main).receiveResult(sharing.intent, 0, null);
        assertFalse(pdf.exists() || signature.exists());
    }

    /** Fills the edit screen's counts (null keeps a count) and taps save. */
    private void save(Fragment items, String... counts) throws Exception {
        // The edit screen is a child fragment of the items screen and appears only after its
        // transaction runs, hence the wait.
        waitFor(() -> items.getChildFragmentManager().findFragmentByTag("PACKAGE_ITEMS_EDIT") != null);
        View edit = items.getChildFragmentManager().findFragmentByTag("PACKAGE_ITEMS_EDIT").getView();
        int[] ids = {R.id.input, R.id.input_damaged, R.id.output, R.id.output_damaged};
        for (int i = 0; i < ids.length; i++) {
            // A null count leaves that field's current text, so one call can change a single
            // value.
            if (counts[i] != null) {
                ((EditText) edit.findViewById(ids[i])).setText(counts[i]);
            }
        }
        edit.findViewById(R.id.save).performClick();
        // After save the list child fragment comes back, which marks the save as handled by the
        // screen.
        waitFor(() -> list(items) != null);
    }

    private static String withoutTimestamp(JSONObject data) {
        // remove returns the removed value, so this also checks that the timestamp was sent.
        assertTrue(data.remove("V6OTimestampSYS") != null);
        return data.toString();
    }

    private void entry(String list, Object... keysAndValues) throws Exception {
        JSONObject entry = new JSONObject();
        // Arguments alternate key and value; an odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            entry.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        server.addStationEntry("K1", 20, list, entry);
    }

    /** Opens the station's goods as the station list does, and taps the header's (0) or sub-header's (1) package button. */
    private Fragment openPackageItems(int button) throws Exception {
        // The same arguments the station list passes: ORDERSEID 10 and ORDERSSTID 20.
        Bundle args = new Bundle();
        args.putInt("ORDERSEID", 10);
        args.putInt("ORDERSSTID", 20);
        Fragment goods = new OrderStGdsFragment();
        goods.setArguments(args);
        FragmentManager manager = main.getSupportFragmentManager();
        manager.beginTransaction().add(R.id.main_fragment, goods, "ORDER_ST_GDS").addToBackStack("ORDER_ST_GDS").commit();
        waitFor(() -> goods.getView() != null);
        ViewGroup rows = goods.getView().findViewById(R.id.recyclerView);
        // found counts rows that have a package button; the post-increment compares before
        // counting, so button 1 skips the header row's button and clicks the sub-header's.
        int found = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View packageButton = rows.getChildAt(i).findViewById(R.id.orderstgds_packageitems);
            if (packageButton != null && found++ == button) {
                packageButton.performClick();
            }
        }
        // list returns null while PACKAGE_ITEMS is absent, so the wait also covers the time before
        // that fragment exists.
        waitFor(() -> list(manager.findFragmentByTag("PACKAGE_ITEMS")) != null);
        return manager.findFragmentByTag("PACKAGE_ITEMS");
    }

    private static View list(Fragment items) {
        // Both a null fragment and a list child not yet added give null, which the waits above
        // rely on.
        Fragment list = items == null ? null : items.getChildFragmentManager().findFragmentByTag("PACKAGE_ITEMS_LIST");
        return list == null ? null : list.getView();
    }
}

/*
 * Calls the app's SignInRequest and LicenseRequest directly against the OrdersServer and checks
 * what they leave behind: the DataLoader statics, files in StorageFiles.primaryFile, and values in
 * shared preferences. setUp starts the server and sets the cache directory before any request. The
 * listener writes the success or error object into answer, and the tests read answer right after
 * signIn returns, so the last response is always the one checked.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.api.request.BaseRequest;
import app.api.request.LicenseRequest;
import app.api.request.LoginInfoTask;
import app.api.request.SignInRequest;
import app.core.DataLoader;
import app.core.ParcelData;
import app.core.StorageFiles;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ordersserver.OrdersServer;

/** The stand-in server (issue 3) through the app's own sign-in and licence requests. */
@RunWith(RobolectricTestRunner.class)
public class SignInRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element array, so the anonymous listener can store the response.
     */
    private final JSONObject[] answer = new JSONObject[1];
    private OrdersServer server;

    @Test
    public void signInReturnsSessionAndStoresSyncPayload() throws Exception {
        server.registerAccount("LIC-2", 2);
        server.addUser("LIC-2", "driver", null);
        server.addOrder("LIC-2", 501, 1, "Tour 501");
        server.addMessage("LIC-2", 1, 7, "Office", "Hello", null);

        signIn(new ParcelData("LIC-2", 2), "driver");
        // The session token from the response is kept both in DataLoader and in LOGIN_DATA.
        assertEquals(answer[0].getString("SessionToken"), DataLoader.sessionKey);
        assertEquals(DataLoader.sessionKey, prefs("LOGIN_DATA").getString("SessionToken", null));
        assertEquals(1, server.sessionCount("LIC-2"));
        assertEquals(2, DataLoader.languages.size());
        assertTrue(DataLoader.workflows.size() > 0);
        assertEquals(501, DataLoader.orders.get(0).id);
        assertEquals("Office", DataLoader.userMessages.get(0).title);
        assertEquals("driver", DataLoader.mainContent.title);
        // Every list the sign-in receives is stored as its own file in the cache directory.
        for (String name : new String[] {"SettingsList", "LanguagesList", "WorkflowDefinitionsList", "UnitsList",
                "DocTypesList", "UserMessagesList", "OrdersList", "StartInfo"}) {
            assertTrue(name, new File(StorageFiles.primaryFile, name).isFile());
        }
        // HashCode goes to the DATA preferences and DeviceToken to GERNERAL, both copied from the
        // response.
        assertEquals(answer[0].getInt("HashCode"), prefs("DATA").getInt("HashCode", 0));
        assertEquals(answer[0].getString("DeviceToken"), prefs("GERNERAL").getString("DeviceToken", null));
    }

    @Test
    public void tourLoginStoresOrderDetail() throws Exception {
        server.registerAccount("TOUR-0", 0);
        server.addOrder("TOUR-0", 77, 1, "Tour 77");
        // Login type 0 without a user; this sign-in also stores the order's detail.
        signIn(new ParcelData("TOUR-0", 0), null);
        assertEquals(77, DataLoader.orderDetail.orderId);
        assertTrue(new File(StorageFiles.primaryFile, "OrderDetail").isFile());
    }

    @Test
    public void unknownLicenceIsRefused() throws Exception {
        // LoginInfoTask.run calls the licence lookup on the test thread, so answer is set when it
        // returns.
        LicenseRequest info = new LicenseRequest(context, "NO-SUCH-KEY");
        info.listener = listener();
        new LoginInfoTask(info).run();
        assertEquals(OrdersServer.ERROR_UNKNOWN_LICENCE, answer[0].getInt("Number"));

        signIn(new ParcelData("NO-SUCH-KEY", 1), null);
        assertEquals(OrdersServer.ERROR_UNKNOWN_LICENCE, answer[0].getInt("Number"));
        // A refused sign-in stores no session token.
        assertNull(prefs("LOGIN_DATA").getString("SessionToken", null));
    }

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        // Replaces the device id Screens.server set with this test's own.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The cache directory SplashActivity creates at start.
        StorageFiles.primaryFile = new File(context.getFilesDir(), "cache/");
        StorageFiles.primaryFile.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn(ParcelData login, String user) {
        // Cleared so that a call without a callback leaves null, not an earlier response.
        answer[0] = null;
        SignInRequest request = new SignInRequest(context, login, user, null, false, 16);
        request.listener = listener();
        request.signIn(true);
    }

    private BaseRequest.ResponseListener listener() {
        return new BaseRequest.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                answer[0] = data;
            }

            @Override
            public void onError(JSONObject error) {
                answer[0] = error;
            }
        };
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }
}

/*
 * Runs the background paths against a local OrdersServer under Robolectric. Every test starts with
 * signIn, which creates the server and the main screen that stop tears down. Tests then queue rows
 * in RequestDatabase as the screens do, force a sync with drain and poll with waitFor until the
 * server or the database shows the outcome. They read and set shared statics such as DataLoader
 * and SyncService.instance directly, because the sync code keeps its state there.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renvizo.v6online.Screens.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.request.ApiRequest;
import app.api.request.BaseRequest;
import app.api.request.PositionUploader;
import app.core.DataLoader;
import app.core.LocationTracker;
import app.core.SyncService;
import app.storage.PositionDatabase;
import app.storage.RequestDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ordersserver.OrdersServer;

/** Work without a screen: the request queue, the idle session check, the position journal, push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * The licence key that the account is registered under and that the launch link carries.
     */
    private static final String KEY = "LIC-1";
    private static final String INFO = "{\"request\":{\"Data\":{\"Document\":\"%s\",\"DocTypeID\":1,"
            + "\"CreationDT\":\"2024-05-02T10:00:00\",\"LinkIDs\":{\"OrdersStID\":7}}}}";
    /**
     * A SetReadMessage body with an empty id list, used where only the delivery of the request is
     * checked.
     */
    private static final String READ = "{\"request\":{\"Data\":{\"MessageIDs\":[]}}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private OrdersServer server;
    /**
     * Set by signIn and taken down in stop.
     */
    private ActivityController<MainActivity> main;

    /** App statics outlive a test: going behind stops the idle checks, closing the journal, and the fix goes. */
    @After
    public void stop() {
        main.pause().stop().destroy();
        LocationTracker.lastLocation = null;
        server.stop();
    }

    @Test
    public void queuedRequestSendsItsDocumentFirstAndLeavesTheQueue() throws Exception {
        signIn();
        File photo = new File(app.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The RequestFile ties the placeholder in the body to the photo, so the sync sends
        // SendDocument before the request that names it.
        queue("SetDocumentInfo", String.format(INFO, "@@Document@@"), new RequestDatabase.RequestFile("@@Document@@", photo));
        drain();

        // Both conditions are awaited, because the row leaves the queue only after the answer.
        waitFor(() -> server.received("SetDocumentInfo").size() == 1 && queued() == 0);
        String document = server.received("SendDocument").get(0).getString("Document");
        // SetDocumentInfo carries the same reference that SendDocument sent, in place of the
        // placeholder.
        assertEquals(document, server.received("SetDocumentInfo").get(0).getString("Document"));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, server.document(document));
        // Once sent, the queued photo is deleted.
        assertFalse(photo.exists());
    }

    /** The stored count goes 1, 2, 3 over three errors; the fourth error deletes the row unsent. */
    @Test
    public void refusedRequestIsDroppedAtItsFourthError() throws Exception {
        // Paused so that no idle check runs between the manual drains.
        signIn().pause();
        // An id the server does not know makes it refuse every attempt.
        queue("SetDocumentInfo", String.format(INFO, "no-such-document"));
        for (int error = 1; error <= 3; error++) {
            // Copied to an effectively final local so the lambda may capture it.
            int count = error;
            drain();
            // The queue holds one row, so MAX is its count; waiting for the exact value makes sure
            // each error is counted before the next drain.
            waitFor(() -> query("SELECT MAX(error_count) FROM requests") == count);
        }
        drain();
        waitFor(() -> queued() == 0);
        assertTrue(server.received("SetDocumentInfo").isEmpty());
    }

    /** SyncService measures the errors with new Date() from DataLoader.timestamp, which the test moves back. */
    @Test
    public void connectionErrorsForOver20SecondsTakeTheAppOffline() throws Exception {
        signIn();
        DataLoader.timestamp = 0; // as in a new process; only going offline and back resets it
        int[] offline = new int[1];
        // A one-element array, so the anonymous receiver can change the count.
        LocalBroadcastManager.getInstance(app).registerReceiver(counter(offline), new IntentFilter("offlineStateChanged"));
        // With the server down, every send ends in a connection error.
        server.stop();
        queue("SetDocumentInfo", String.format(INFO, "@@Document@@"));
        drain();
        waitFor(() -> DataLoader.timestamp != 0);
        assertFalse(DataLoader.busy);

        // 19 s back stays within the 20 s limit, so busy stays false for the 1.5 s waited; 3 s
        // more makes 22 s, and the next failure takes the app offline.
        DataLoader.timestamp -= 19000;
        drain();
        // waitFor with a timeout returns false rather than failing, so this asserts that busy
        // never turned true.
        assertFalse(waitFor(() -> DataLoader.busy, 1500));
        DataLoader.timestamp -= 3000;
        drain();
        waitFor(() -> DataLoader.busy && offline[0] > 0);
        // Going offline keeps the request in the queue.
        assertEquals(1, queued());
    }

    @Test
    public void error2050OnQueuedRequestSignsInAgainAndSendsIt() throws Exception {
        signIn().pause();
        // The request queued below carries the old session key, which the server no longer
        // accepts.
        server.endSessions(KEY);
        queue("SetReadMessage", READ);
        drain();

        // Accepted after the session ended: only a new sign-in gives the request a valid session.
        waitFor(() -> server.received(KEY, "SetReadMessage").size() == 1 && queued() == 0);
    }

    /** Idle checks run 10 s apart from MainActivity's resume; each GetUpdates long poll waits for a change. */
    @Test
    public void idleCheckBringsNewDataAndAnExpiredSessionLogsOut() throws Exception {
        MainActivity screen = signIn().get();
        int[] refreshed = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(counter(refreshed), new IntentFilter("refreshed"));
        // A different syncManager afterwards shows that an idle check has begun.
        BaseRequest first = SyncService.instance.syncManager;
        // 25 s covers more than two 10 s idle intervals.
        assertTrue("no idle check", waitFor(() -> SyncService.instance.syncManager != first, 25000));
        // The new order is the change that the open GetUpdates poll waits for.
        server.addOrder(KEY, 41, 1, "Tour 41");
        waitFor(() -> DataLoader.orders.findOrder(41) != null && refreshed[0] > 0);
        // The next idle check then meets an ended session, which signs the app out.
        server.endSessions(KEY);

        waitFor(screen::isFinishing);
        assertTrue(Screens.next(screen) instanceof LoginActivity);
        assertNull(DataLoader.sessionKey);
        assertNull(app.getSharedPreferences("LOGIN_DATA", 0).getString("SessionToken", null));
    }

    @Test
    public void locationFixIsJournaledAndUploaded() throws Exception {
        // Without the grant, MainActivity would only ask for the permission and never request GPS
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A PositionJournalInterval of 1 makes the journal save, and so upload, within the wait.
        signIn(new JSONObject().put("SettingsList", new JSONObject().put("PositionJournalInterval", 1).put("Language", 2)));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the listener MainActivity registered, its LocationTracker.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Two uploads with one row each show that rows already sent are not sent again.
        waitFor(() -> server.received("UpdatePosition").size() >= 2);
        for (JSONObject upload : server.received("UpdatePosition").subList(0, 2)) {
            assertEquals("each upload carries only new rows", 1, upload.getJSONArray("Positions").length());
            JSONObject position = upload.getJSONArray("Positions").getJSONObject(0);
            assertEquals(48.137, position.getDouble("LatWGS"), 1e-9);
            assertEquals(11.575, position.getDouble("LonWGS"), 1e-9);
        }
    }

    @Test
    public void uploadOfAnEmptyJournalKeepsPositionsSavedMeanwhile() throws Exception {
        signIn();
        // Made before the insert, so it stands for an upload that started while the journal was
        // empty.
        PositionUploader upload = new PositionUploader(app);
        try (SQLiteDatabase db = new PositionDatabase(app).getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("latitude", 48.137);
            values.put("longitude", 11.575);
            db.insert("positions", null, values);
        }
        // Its answer must delete only what it sent, so the row saved in the meantime survives.
        upload.onSuccess(new JSONObject());
        try (SQLiteDatabase db = new PositionDatabase(app).getReadableDatabase()) {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "positions"));
        }
    }

    /** In the background no idle check runs, so only the message's sync sends the queued request. */
    @Test
    public void pushMessageShowsItsNotificationAndStartsASync() throws Exception {
        signIn().pause();
        queue("SetReadMessage", READ);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "New order").addData("body", "Tour 12 is ready").addData("badge_count", "3").build();
        // onMessageReceived is called directly, as the messaging library would call it on a push.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);

        // The channel, title and body are read from notification id 0, which this message
        // produces.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("v6-notification-channel-01", notification.getChannelId());
        assertEquals("New order", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tour 12 is ready", shadowOf(notification).getContentText().toString());
        waitFor(() -> server.received(KEY, "SetReadMessage").size() == 1 && queued() == 0);
    }

    @Test
    public void newTokenIsQueuedAndSent() throws Exception {
        signIn();
        // Called as the messaging library does when it issues a new token.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");

        waitFor(() -> server.received("UpdateNotificationToken").size() == 1 && queued() == 0);
        JSONObject data = server.received("UpdateNotificationToken").get(0);
        assertEquals("fcm-token-1", data.getString("NotificationToken"));
        // The upload pairs the new token with the DeviceToken kept in the app's preferences.
        assertEquals(app.getSharedPreferences("GERNERAL", 0).getString("DeviceToken", null), data.getString("DeviceToken"));
    }

    /** Signs in through the launch link of a licence-only account and returns the main screen. */
    private ActivityController<MainActivity> signIn(JSONObject... data) throws Exception {
        // A new server for each test; extra data is loaded before the account is registered, so
        // the sign-in finds it.
        server = Screens.server();
        for (JSONObject extra : data) {
            server.loadData(extra);
        }
        server.registerAccount(KEY, 1);
        // A long GetUpdates wait keeps each idle poll open until data changes, which the idle test
        // relies on.
        server.setUpdatesWait(60000);
        // The link carries the licence, so the splash signs in without a login form.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("v6online://start?licence=" + KEY), app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent[] started = new Intent[1];
        // Sign-in is asynchronous; the assignment inside the condition keeps the intent once the
        // splash starts the next screen.
        waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // MainActivity is built from the intent the splash started it with, and kept for stop.
        return main = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    /** Queues a request as the screens do (DocumentUploadCallback for SetDocumentInfo). */
    private void queue(String method, String body, RequestDatabase.RequestFile... files) {
        ApiRequest request = new ApiRequest(app, method, 2);
        request.sessionToken = DataLoader.sessionKey;
        // Null, not an empty list, when no files are given.
        new RequestDatabase(app).saveRequest(request, "POST", body, files.length == 0 ? null : Arrays.asList(files));
    }

    private static BroadcastReceiver counter(int[] count) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0]++;
            }
        };
    }

    /** What the screens do after queueing. */
    private static void drain() {
        SyncService.instance.stopIdleAndSync();
        SyncService.instance.syncRequests(false);
    }

    private long queued() {
        return query("SELECT COUNT(*) FROM requests");
    }

    private long query(String sql) {
        // Each query opens its own connection, so every poll reads the current rows.
        try (SQLiteDatabase db = new RequestDatabase(app).getReadableDatabase()) {
            return DatabaseUtils.longForQuery(db, sql, null);
        }
    }
}

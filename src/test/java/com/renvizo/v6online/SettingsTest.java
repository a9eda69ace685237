package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renvizo.v6online.Screens.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ordersserver.OrdersServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anotherLanguageIsStoredAndTheRestartAsksForItsTexts() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("K1", 1);
            Activity main = openSettings("K1", 1, null);
            ListView menu = languageMenu(main);
            assertEquals("Deutsch", item(menu, 0).getTitle().toString());
            assertFalse(item(menu, 0).isChecked());
            assertTrue(item(menu, 1).isChecked());

            menu.performItemClick(null, 0, 0);
            assertEquals(1, context.getSharedPreferences("GERNERAL", 0).getInt("Language", -1));
            AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("The language was changed.", shadowOf(restart).getMessage().toString());

            // The dialog's OK ends the process; the restart it asks for starts the splash anew.
            Robolectric.setupActivity(SplashActivity.class);
            waitFor(() -> server.received("Texts").size() == 2);
            List<JSONObject> texts = server.received("Texts");
            assertEquals(-1, texts.get(0).getInt("SavedLanguage"));
            assertEquals(1, texts.get(1).getInt("SavedLanguage"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCurrentLanguageAsksForNoRestart() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("K1", 1);
            Activity main = openSettings("K1", 1, null);
            languageMenu(main).performItemClick(null, 1, 0);
            assertEquals(2, context.getSharedPreferences("GERNERAL", 0).getInt("Language", -1));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signOutEndsTheSessionAndOpensLogin() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("K3", 3);
            server.addUser("K3", "driver", "secret");
            Activity main = openSettings("K3", 3, signIn(server, "K3", "driver", "secret"));
            assertEquals(1, server.sessionCount("K3"));

            View signOut = main.findViewById(R.id.sign_out_button);
            assertEquals(View.VISIBLE, signOut.getVisibility());
            signOut.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sign out now?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue(Screens.next(main) instanceof LoginActivity);
            assertEquals(1, server.callCount("SignOut"));
            assertEquals(0, server.sessionCount("K3"));
            SharedPreferences login = context.getSharedPreferences("LOGIN_DATA", 0);
            assertEquals("K3", login.getString("LicenceKey", null));
            assertNull(login.getString("SessionToken", null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void licenceRemovalClearsTheLicenceAndTheCache() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("K1", 1);
            Activity main = openSettings("K1", 1, null);
            File settings = new File(context.getFilesDir(), "cache/SettingsList");
            assertTrue(settings.exists());

            main.findViewById(R.id.remove_licence_button).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Remove the licence from this device?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue(Screens.next(main) instanceof LoginActivity);
            assertEquals(1, server.callCount("SignOut"));
            assertTrue(context.getSharedPreferences("LOGIN_DATA", 0).getAll().isEmpty());
            assertFalse(settings.exists());
            assertFalse(new File(context.getFilesDir(), "cache/OrdersList").exists());

            Activity next = Screens.next(Robolectric.setupActivity(SplashActivity.class));
            assertTrue(next instanceof LoginActivity);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(next.findViewById(R.id.licence).isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginScreenSettingsShowTheVersionAndOpenThePrivacyPolicy() throws Exception {
        OrdersServer server = Screens.server();
        try {
            Activity login = Screens.next(Robolectric.setupActivity(SplashActivity.class));
            login.findViewById(R.id.settings_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("Version 1.1.127.0", "Privacy policy", "Change language", "Remove licence"),
                    Screens.texts(login.findViewById(R.id.main_fragment)));

            login.findViewById(R.id.privacy_policy).performClick();
            Intent policy = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals("https://privacy.example/downloads/DSGVO_App.pdf", policy.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tourSignOutOnTheHomeScreenEndsTheSessionAndClearsTheLogin() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("T0", 0);
            Activity main = start("T0", 0, null);
            main.findViewById(R.id.remove_licence_button).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sign out now?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue(Screens.next(main) instanceof LoginActivity);
            assertEquals(1, server.callCount("SignOut"));
            assertEquals(0, server.sessionCount("T0"));
            assertTrue(context.getSharedPreferences("LOGIN_DATA", 0).getAll().isEmpty());
        } finally {
            server.stop();
        }
    }

    /** Starts with the saved login, opens the home screen's settings and returns MainActivity. */
    private Activity openSettings(String key, int loginType, String session) throws Exception {
        Activity main = start(key, loginType, session);
        main.findViewById(R.id.settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Activity start(String key, int loginType, String session) throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        context.getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", key)
                .putInt("LoginTypeSYS", loginType).putString("SessionToken", session).commit();
        Activity main = Screens.next(Robolectric.setupActivity(SplashActivity.class));
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private ListView languageMenu(Activity main) {
        main.findViewById(R.id.language).performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static MenuItem item(ListView menu, int position) {
        return (MenuItem) menu.getAdapter().getItem(position);
    }

    /** A sign-in of the same device, as the login screen makes it; returns the session token. */
    private static String signIn(OrdersServer server, String key, String user, String password) throws Exception {
        JSONObject data = new JSONObject().put("Key", key).put("User", user)
                .put("Password", OrdersServer.sha256Hex(password)).put("HardwareID", "a1b2c3").put("IgnoreData", true);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "SignIn?Version=7").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("request", new JSONObject().put("Data", data)).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getJSONObject("result").getJSONObject("Data").getString("SessionToken");
    }
}

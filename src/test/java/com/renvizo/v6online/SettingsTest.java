/*
 * Covers the settings screen reached from home and from login: choosing a language, signing out,
 * removing the licence, the version line and privacy link, and the tour sign-out on the home
 * screen. Each test starts its own server and stops it in finally, so a failed assertion still
 * frees it. start stores a licence in LOGIN_DATA, signing in first when a user is given, and runs
 * the splash to reach MainActivity; openSettings then taps the settings button and idles the
 * looper so the screen is laid out.
 */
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.api.request.SignInRequest;
import app.core.ParcelData;
import app.core.StorageFiles;

import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.io.File;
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

    /**
     * The application context, so the preferences read here are the ones the app writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anotherLanguageIsStoredAndTheRestartAsksForItsTexts() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("K1", 1);
            Activity main = openSettings("K1", 1, null);
            ListView menu = languageMenu(main);
            // Item 1 is checked as the current language; picking position 0 stores Language 1 and
            // position 1 stores 2, so the stored value is the position plus 1.
            assertEquals("Deutsch", item(menu, 0).getTitle().toString());
            assertFalse(item(menu, 0).isChecked());
            assertTrue(item(menu, 1).isChecked());

            menu.performItemClick(null, 0, 0);
            assertEquals(1, context.getSharedPreferences("GERNERAL", 0).getInt("Language", -1));
            // A language other than the current one brings up the restart dialog.
            AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("The language was changed.", shadowOf(restart).getMessage().toString());

            // The dialog's OK ends the process; the restart it asks for starts the splash anew.
            Robolectric.setupActivity(SplashActivity.class);
            // Two Texts requests: the first splash sends SavedLanguage -1 as none was stored, the
            // second sends the stored 1.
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
            // Picking the current language stores it again but shows no dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signOutEndsTheSessionAndOpensLogin() throws Exception {
        OrdersServer server = Screens.server();
        try {
            server.registerAccount("K2", 2);
            server.addUser("K2", "driver", null);
            Activity main = openSettings("K2", 2, "driver");
            // The sign-in in start left one session on the server.
            assertEquals(1, server.sessionCount("K2"));

            View signOut = main.findViewById(R.id.sign_out_button);
            assertEquals(View.VISIBLE, signOut.getVisibility());
            signOut.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sign out now?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Sign-out keeps the licence key in LOGIN_DATA but removes the session token.
            assertTrue(Screens.next(main) instanceof LoginActivity);
            assertEquals(1, server.callCount("SignOut"));
            assertEquals(0, server.sessionCount("K2"));
            SharedPreferences login = context.getSharedPreferences("LOGIN_DATA", 0);
            assertEquals("K2", login.getString("LicenceKey", null));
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
            // The settings list the sign-in wrote into the app's cache directory.
            File settings = new File(context.getFilesDir(), "cache/SettingsList");
            assertTrue(settings.exists());

            main.findViewById(R.id.remove_licence_button).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Remove the licence from this device?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue(Screens.next(main) instanceof LoginActivity);
            assertEquals(1, server.callCount("SignOut"));
            // Unlike sign-out, removing the licence empties LOGIN_DATA and deletes the cached
            // lists.
            assertTrue(context.getSharedPreferences("LOGIN_DATA", 0).getAll().isEmpty());
            assertFalse(settings.exists());
            assertFalse(new File(context.getFilesDir(), "cache/OrdersList").exists());

            // A fresh start with no licence stored opens login with the licence field shown.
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
            // No licence is stored here, so the splash goes straight to login.
            Activity login = Screens.next(Robolectric.setupActivity(SplashActivity.class));
            login.findViewById(R.id.settings_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly these four texts, in layout order.
            assertEquals(List.of("Version 1.1.127.0", "Privacy policy", "Change language", "Remove licence"),
                    Screens.texts(login.findViewById(R.id.main_fragment)));

            login.findViewById(R.id.privacy_policy).performClick();
            Intent policy = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            // The privacy policy opens as a view intent for its PDF address.
            assertEquals("https://privacy.example/downloads/DSGVO_App.pdf", policy.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tourSignOutOnTheHomeScreenEndsTheSessionAndClearsTheLogin() throws Exception {
        OrdersServer server = Screens.server();
        try {
            // Login type 0; on the home screen the remove licence button asks to sign out instead.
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
    private Activity openSettings(String key, int loginType, String user) throws Exception {
        Activity main = start(key, loginType, user);
        main.findViewById(R.id.settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** With a user, a sign-in as the login screen makes it has left its session to resume. */
    private Activity start(String key, int loginType, String user) throws Exception {
        if (user != null) {
            // The cache directory SplashActivity would create, set before signing in so the
            // sign-in can store its files.
            StorageFiles.primaryFile = new File(context.getFilesDir(), "cache/");
            StorageFiles.primaryFile.mkdirs();
            // Signs in as the login screen does, so the stored session is there to resume.
            new SignInRequest(context, new ParcelData(key, loginType), user, null, false).signIn(true);
        }
        // commit writes at once, before the splash reads the licence.
        context.getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", key)
                .putInt("LoginTypeSYS", loginType).commit();
        Activity main = Screens.next(Robolectric.setupActivity(SplashActivity.class));
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private ListView languageMenu(Activity main) {
        main.findViewById(R.id.language).performClick();
        // The popup's content view is the list of language entries.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static MenuItem item(ListView menu, int position) {
        // The adapter's items are MenuItems, which carry the titles and checked marks.
        return (MenuItem) menu.getAdapter().getItem(position);
    }
}

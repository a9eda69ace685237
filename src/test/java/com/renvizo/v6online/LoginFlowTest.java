/*
 * Drives the app's start-up and sign-in screens under Robolectric against an OrdersServer that
 * setUp fills with one licence account and one user. The tests check screen changes, error texts,
 * saved preferences, and the server's call and session counts. Each test builds screens through
 * start and next, which record their controllers in shown. tearDown pauses all of them through
 * leaveApp before stopping the server. The helpers build on each other: userForm submits the
 * licence, loginThroughScreens fills the user form, and both then follow the started activity.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renvizo.v6online.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DataLoader;

import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ordersserver.OrdersServer;

/** Start-up chain and login (issue 5): from the splash through the login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The licence is registered in setUp together with the user driver and the password secret,
     * and tests read it back from the LOGIN_DATA preferences.
     */
    private static final String KEY = "LIC-3";
    private OrdersServer server;
    /**
     * Holds the controllers of every screen started by start and next, in order, so that leaveApp
     * can pause them all.
     */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @Test
    public void licenceThenUserAndPasswordReachesMain() throws Exception {
        // The user name shown on the reached screen and the saved User preference together confirm
        // the sign-in as driver.
        assertTrue(Screens.texts(loginThroughScreens()).contains("driver"));
        assertEquals("driver", prefs().getString("User", null));
    }

    @Test
    public void wrongLicenceShowsItsErrorText() throws Exception {
        Activity login = next(start(null));
        submitLicence(login, "NO-SUCH-KEY");
        TextView error = login.findViewById(R.id.error_text);
        // The error comes only after the server's answer, so the text is awaited rather than read
        // at once.
        waitFor(() -> "The licence key is not correct.".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void emptyLicenceShowsEmptyKeyText() throws Exception {
        // The words come from the server's texts, synced at this start.
        server.setText("error_licencekey_empty", "Key missing.");
        Activity login = next(start(null));
        submitLicence(login, "");
        TextView error = login.findViewById(R.id.error_text);
        // This is checked without waiting, and no LoginInfo call is counted, because the empty key
        // is refused before any request is made.
        assertEquals("Key missing.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, server.callCount("LoginInfo"));
    }

    @Test
    public void tooOldAppShowsStoreButton() throws Exception {
        // With this minimum version on the server, the splash is expected to show its store button
        // rather than open another screen.
        server.setMinVersion("1.1.128.0");
        SplashActivity splash = (SplashActivity) start(null);
        waitFor(() -> splash.storeButton.getVisibility() == View.VISIBLE);
        assertEquals("Open store", splash.storeButton.getText().toString());
        splash.storeButton.performClick();
        // The button's effect is read from the recorded started intent, which is a market link for
        // the app's package.
        assertEquals("market://details?id=com.renvizo.v6online", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void userFormShowsErrorsAndSignInOfTooOldAppShowsStoreButton() throws Exception {
        Activity login = userForm();
        TextView error = login.findViewById(R.id.error_text);
        ((EditText) login.findViewById(R.id.username)).setText("driver");
        login.findViewById(R.id.licence_sign_in_button).performClick();
        assertEquals("Please enter the password.", error.getText().toString());
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.licence_sign_in_button).performClick();
        waitFor(() -> "Unknown user or wrong password.".equals(error.getText().toString()));

        // Raising the minimum version now makes the sign-in send the app back to the splash, and
        // the splash already shows its store button when it opens.
        server.setMinVersion("1.1.128.0");
        login.findViewById(R.id.licence_sign_in_button).performClick();
        SplashActivity splash = (SplashActivity) next(login);
        assertEquals(View.VISIBLE, splash.storeButton.getVisibility());
    }

    @Test
    public void launchLinkSignsInAndReachesMain() throws Exception {
        // The link carries the password as the server expects it; the splash sends it as given.
        String password = OrdersServer.sha256Hex("secret");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("v6online://login?licence=" + KEY + "&user=driver&password=" + password));
        // A view intent carrying the login link skips the login screen: the splash opens
        // MainActivity and saves both the licence and the user.
        assertTrue(next(start(link)) instanceof MainActivity);
        assertEquals(KEY, prefs().getString("LicenceKey", null));
        assertEquals("driver", prefs().getString("User", null));
        // No log line under the V6Online tag may contain the password value taken from the link.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("V6Online")) {
            assertFalse(item.msg, item.msg.contains(password));
        }
    }

    @Test
    public void versionCheckWithoutMinVersionShowsErrorAndOpensNothing() throws Exception {
        // With no minimum version on the server, the splash is expected to show its reload error
        // and start nothing.
        server.setMinVersion(null);
        SplashActivity splash = (SplashActivity) start(null);
        waitFor(() -> splash.errorText.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.error_unkown_touch_reload), splash.errorText.getText().toString());
        // waitFor must report that no started activity appeared within the bound it is given.
        assertFalse(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 2500));
    }

    @Test
    public void splashLeftDuringStartOpensLoginOnReturn() throws Exception {
        // The splash is paused right after setup, so its session check finishes while it is in the
        // background.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        shown.add(splash);
        // Once sessionChecked is set, nothing may be started while the splash is paused; resuming
        // it then opens LoginActivity.
        waitFor(() -> splash.get().sessionChecked);
        assertFalse(waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 2500));
        splash.resume();
        assertTrue(next(splash.get()) instanceof LoginActivity);
    }

    @Test
    public void savedSessionResumesAtStart() throws Exception {
        loginThroughScreens();
        String token = prefs().getString("SessionToken", null);
        // Pausing MainActivity stops its sync before the second start.
        leaveApp();
        assertTrue(next(start(null)) instanceof MainActivity);
        // A sign-in with the licence would open a second session.
        assertEquals(2, server.callCount("SignIn"));
        // One session on the server and an unchanged saved token show that the restart reused the
        // saved session.
        assertEquals(1, server.sessionCount(KEY));
        assertEquals(token, prefs().getString("SessionToken", null));
    }

    @Test
    public void licenceOnlyLoginAndExpiredSessionFallsBackToSavedLicence() throws Exception {
        // This second account's licence alone signs in, with no user form, and its 1 comes back as
        // the saved LoginTypeSYS.
        server.registerAccount("LIC-1", 1);
        Activity login = next(start(null));
        submitLicence(login, "LIC-1");
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(1, prefs().getInt("LoginTypeSYS", -1));
        leaveApp();
        // Ending the account's sessions on the server makes the saved token fail at the next
        // start.
        server.endSessions("LIC-1");
        assertTrue(next(start(null)) instanceof MainActivity);
        // The saved token is refused, then the saved licence signs in again.
        assertEquals(3, server.callCount("SignIn"));
        // Again there is one session: the old one has ended and the fallback opened exactly one
        // new one.
        assertEquals(1, server.sessionCount("LIC-1"));
    }

    @Test
    public void withoutServerSavedLoginOpensMainOnCachedData() throws Exception {
        loginThroughScreens();
        leaveApp();
        // DataLoader.busy is static: it is false once the app has been left, and true again after
        // the start that runs on cached data.
        assertFalse(DataLoader.busy);
        server.stop();
        Activity main = next(start(null));
        assertTrue(main instanceof MainActivity);
        assertTrue(DataLoader.busy);
        assertTrue(Screens.texts(main).contains("driver"));
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, and the account and user are registered before any screen
        // starts.
        server = Screens.server();
        server.registerAccount(KEY, 3);
        server.addUser(KEY, "driver", "secret");
        // A device has an Android id, which the sign-in sends as HardwareID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        // Screens are paused before the server stops, so MainActivity's sync has ended by the time
        // the server goes away.
        leaveApp();
        server.stop();
    }

    private Activity start(Intent intent) {
        // A null intent gives a plain launcher start, while a link intent reaches the splash as
        // given.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shown.add(splash);
        return splash.get();
    }

    /** As Screens.next, keeping the controller so that the screen can be left again. */
    private Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the recorded intent off the list, so each started screen is
        // followed only once; the array lets the lambda pass the intent out.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The started intent's component names the class to build, so this helper can follow any
        // screen.
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started[0]).setup();
        shown.add(controller);
        return controller.get();
    }

    /** The user leaves the app: its screens pause, which stops MainActivity's sync as on a device. */
    private void leaveApp() {
        for (ActivityController<? extends Activity> controller : shown) {
            controller.pause();
        }
        shown.clear();
    }

    private Activity userForm() throws Exception {
        Activity login = next(start(null));
        assertTrue(login instanceof LoginActivity);
        submitLicence(login, KEY);
        // The user form's fields appear only after the server accepts the licence, which is why
        // the test waits for them.
        waitFor(() -> login.findViewById(R.id.username) != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        return login;
    }

    private Activity loginThroughScreens() throws Exception {
        Activity login = userForm();
        ((EditText) login.findViewById(R.id.username)).setText("driver");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.licence_sign_in_button).performClick();
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /**
     * Fills the licence field and clicks the sign-in button, the same button that later submits
     * the user form.
     */
    private static void submitLicence(Activity login, String key) {
        ((EditText) login.findViewById(R.id.licence)).setText(key);
        login.findViewById(R.id.licence_sign_in_button).performClick();
    }

    private static SharedPreferences prefs() {
        // This is the same preferences file the app keeps its login in; mode 0 is the private
        // mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_DATA", 0);
    }
}

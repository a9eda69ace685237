/*
 * Checks the splash screen when no server answers: the error text shows, the progress bar hides,
 * the version stays visible, and a tap tries again. The base URL points at a local port that was
 * just bound and released, so the connection is refused.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renvizo.v6online.Screens.waitFor;

import android.view.View;

import com.renvizo.v6online.activities.SplashActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutServerShowsConnectionErrorAndRetriesOnTap() throws Exception {
        int closedPort;
        // Closing the socket frees the port, leaving nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("v6online.baseUrl", "http://127.0.0.1:" + closedPort + "/");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        waitFor(() -> splash.errorText.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.error_no_server_connection_touch_reload), splash.errorText.getText().toString());
        assertEquals(View.INVISIBLE, splash.progressBar.getVisibility());
        assertEquals(View.VISIBLE, splash.versionText.getVisibility());
        assertEquals("Version 1.1.127.0", splash.versionText.getText().toString());

        // The tap hides the error and shows progress; the retry fails the same way, so the error
        // comes back.
        splash.splashLayout.performClick();
        assertEquals(View.GONE, splash.errorText.getVisibility());
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        waitFor(() -> splash.errorText.getVisibility() == View.VISIBLE);
    }
}

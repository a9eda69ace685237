/*
 * Runs the app start once and prints a trace of it: the server's url, the application class and
 * first activity, every activity opened after that, and the texts of the last one. The server is
 * stopped only after the whole screen chain has been walked, so the app can reach it throughout.
 */
package com.renvizo.v6online;

import android.app.Activity;

import com.renvizo.v6online.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ordersserver.OrdersServer;

/**
 * The README's start command: the stand-in server with its start data (no account), then the app
 * from its launcher activity under Robolectric, following each screen it opens. It prints the screen
 * it reached and what that screen shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        OrdersServer server = Screens.server();
        System.out.println("Orders server stand-in on " + server.url());
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("Started " + screen.getApplication().getClass().getSimpleName() + ", " + screen.getLocalClassName());
        // Each pass hands the newly opened screen to the next call, so the chain is followed until
        // Screens.next gives null; screen then holds the last activity reached.
        for (Activity next; (next = Screens.next(screen, 5000)) != null; screen = next) {
            System.out.println("Opened " + next.getLocalClassName());
        }
        System.out.println("Screen reached: " + screen.getLocalClassName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  shows: " + text);
        }
        server.stop();
    }
}

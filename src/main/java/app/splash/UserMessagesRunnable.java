/*
 * Background task, started on a new thread by UserMessagesClickListener after the back stack was
 * popped. It waits the platform's medium animation time and then calls showUserMessages.
 */
package app.splash;

import app.core.AppLogger;

import com.renvizo.v6online.activities.MainActivity;

public final class UserMessagesRunnable implements Runnable {

    public final MainActivity activity;

    public final void run() {
        MainActivity mainActivity = activity;
        try {
            Thread.sleep(mainActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } catch (InterruptedException e) {
            // An interruption is only logged; showUserMessages still runs, just sooner.
            AppLogger.logException(mainActivity, e);
        }
        mainActivity.showUserMessages();
    }

    public UserMessagesRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}

/*
 * Background task, started on a new thread by OrdersClickListener after the back stack was popped.
 * It waits the platform's medium animation time and then calls showOrders.
 */
package app.splash;

import app.core.AppLogger;

import com.renvizo.v6online.activities.MainActivity;

public final class OrdersRunnable implements Runnable {

    public final MainActivity activity;

    public final void run() {
        MainActivity mainActivity = activity;
        try {
            Thread.sleep(mainActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } catch (InterruptedException e) {
            // An interruption is only logged; showOrders still runs, just sooner.
            AppLogger.logException(mainActivity, e);
        }
        mainActivity.showOrders();
    }

    public OrdersRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}

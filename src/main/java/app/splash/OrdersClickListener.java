package app.splash;

import a.k.b.e0;

import android.view.View;

import com.renvizo.v6online.activities.MainActivity;

/**
 * Toggles the "ORDERS" screen, using the same flow as UserMessagesClickListener.
 */
public final class OrdersClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        e0 supportFragmentManager = mainActivity.p();
        // A non-null result from J for the tag takes the first branch. Otherwise Z runs first, and
        // the result of F picks a delayed or an immediate showOrders.
        if (supportFragmentManager.J("ORDERS") != null) {
            e0.n backStackRecord = supportFragmentManager.new n("ORDERS", -1, 0);
            supportFragmentManager.A(backStackRecord, false);
            supportFragmentManager.F();
        } else {
            supportFragmentManager.Z(null, 1);
            if (supportFragmentManager.F()) {
                // The delay runs on its own thread so the UI thread does not sleep.
                new Thread(new OrdersRunnable(activity)).start();
            } else {
                mainActivity.showOrders();
            }
        }
    }

    public OrdersClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}

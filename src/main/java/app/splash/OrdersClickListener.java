package app.splash;

import androidx.fragment.app.FragmentManager;

import android.view.View;

import com.renvizo.v6online.activities.MainActivity;

/**
 * Toggles the "ORDERS" screen, using the same flow as UserMessagesClickListener.
 */
public final class OrdersClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
        // A fragment found under the tag takes the first branch. Otherwise the whole back stack is popped
        // first, and whether transactions ran picks a delayed or an immediate showOrders.
        if (supportFragmentManager.findFragmentByTag("ORDERS") != null) {
            supportFragmentManager.popBackStack("ORDERS", 0);
            supportFragmentManager.executePendingTransactions();
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (supportFragmentManager.executePendingTransactions()) {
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

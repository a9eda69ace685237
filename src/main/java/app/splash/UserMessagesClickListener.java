package app.splash;

import androidx.fragment.app.FragmentManager;

import android.view.View;

import com.renvizo.v6online.activities.MainActivity;

/**
 * Toggles the "USER_MESSAGES" screen.
 */
public final class UserMessagesClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
        // A fragment found under the tag takes the first branch. Otherwise the whole back stack is popped
        // first, and whether transactions ran picks a delayed or an immediate showUserMessages.
        if (supportFragmentManager.findFragmentByTag("USER_MESSAGES") != null) {
            supportFragmentManager.popBackStack("USER_MESSAGES", 0);
            supportFragmentManager.executePendingTransactions();
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (supportFragmentManager.executePendingTransactions()) {
                // The delay runs on its own thread so the UI thread does not sleep.
                new Thread(new UserMessagesRunnable(activity)).start();
            } else {
                mainActivity.showUserMessages();
            }
        }
    }

    public UserMessagesClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}

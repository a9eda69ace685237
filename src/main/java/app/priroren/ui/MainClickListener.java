/*
 * Click handler for MainContentFragment that calls openOrders on the host activity.
 * requireActivity throws when the fragment is detached, and the cast requires the host to be
 * MainActivity.
 */
package app.priroren.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvizo.v6online.activities.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final MainContentFragment fragment;

    public MainClickListener(MainContentFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override public final void onClick(View view) {
        Fragment fragment = this.fragment;
        FragmentActivity activity = fragment.requireActivity();

        ((MainActivity)activity).openOrders();
    }
}

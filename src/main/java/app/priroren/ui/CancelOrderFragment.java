package app.priroren.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen that cancels its order once the question is confirmed (CancelConfirmListener). How the
 * order is cancelled belongs to the screen.
 */
public abstract class CancelOrderFragment extends Fragment {

    /**
     * Cancels the order.
     */
    public abstract void cancelOrder();
}

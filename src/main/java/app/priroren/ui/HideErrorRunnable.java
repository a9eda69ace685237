/*
 * Hides the LicenceFragment's error text with INVISIBLE, so the view keeps its layout space
 * instead of collapsing as GONE would.
 */
package app.priroren.ui;

import android.view.View;
import android.widget.TextView;

public final class HideErrorRunnable implements Runnable {
    public final LicenceFragment owner;

    public HideErrorRunnable(LicenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TextView errorText = this.owner.errorText;
        errorText.setVisibility(View.INVISIBLE);
    }
}

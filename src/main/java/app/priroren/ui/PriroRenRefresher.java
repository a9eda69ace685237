/*
 * Runnable that redraws every row of PriroRenFragment's list by telling its adapter that all data
 * changed.
 */
package app.priroren.ui;

public final class PriroRenRefresher implements Runnable {
    public final PriroRenFragment priroRenFragment;

    @Override
    public final void run() {
        priroRenFragment.adapter.notifyDataSetChanged();
    }

    public PriroRenRefresher(PriroRenFragment priroRenFragment) {
        this.priroRenFragment = priroRenFragment;
    }
}

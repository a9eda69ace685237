/*
 * Runnable posted to the UI thread on refresh broadcasts; it redraws every row of the station list
 * through its adapter.
 */
package app.priroren.ui;

public final class OrderStGdsRefresher implements Runnable {
    public final OrderStGdsFragment orderStGdsFragment;

    @Override
    public final void run() {
        orderStGdsFragment.adapter.notifyDataSetChanged();
    }

    public OrderStGdsRefresher(OrderStGdsFragment orderStGdsFragment) {
        this.orderStGdsFragment = orderStGdsFragment;
    }
}

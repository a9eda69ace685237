/*
 * Runnable that redraws every row of the station fragment's list; it needs the adapter, which
 * exists only once a station is found.
 */
package app.priroren.ui;

public final class OrderStGdsUpdateRunnable implements Runnable {
    public final OrderStGdsFragment orderStGdsFragment;

    @Override
    public final void run() {
        orderStGdsFragment.adapter.notifyDataSetChanged();
    }

    public OrderStGdsUpdateRunnable(OrderStGdsFragment orderStGdsFragment) {
        this.orderStGdsFragment = orderStGdsFragment;
    }
}

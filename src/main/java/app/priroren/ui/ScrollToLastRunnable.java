/*
 * A Runnable that scrolls a MessagesFragment's messagesView to the last item of its adapter.
 */
package app.priroren.ui;

public final class ScrollToLastRunnable implements Runnable {
    public final MessagesFragment fragment;

    public ScrollToLastRunnable(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // jump to the last message
        this.fragment.messagesView.scrollToPosition(this.fragment.adapter.getItemCount() - 1);
    }
}

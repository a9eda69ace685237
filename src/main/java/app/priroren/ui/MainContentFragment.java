/*
 * Builds the main screen from data cached in DataLoader. It shows an optional user name, then
 * either a sign-out button when the login version is 0, or a grid of content items with a messages
 * line. In both cases an orders line follows when its caption is non-empty. The badge views are
 * kept in fields so that updateMessagesBadge and updateOrdersBadge can be called again later with
 * the counts held by MainActivity. RefreshRunnable reads the refresher field and dismisses that
 * dialog.
 */
package app.priroren.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvizo.v6online.R;
import com.renvizo.v6online.activities.MainActivity;

import app.core.ContentRenderer;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ParcelData;
import app.core.ProgressDialog;
import app.model.MessageBundle;

public final class MainContentFragment extends Fragment {

    /**
     * A progress dialog that RefreshRunnable dismisses; nothing in this class assigns it.
     */
    public ProgressDialog refresher;
    /**
     * Stays null until onCreateView shows the matching line. While it is null, the update methods
     * return immediately.
     */
    public TextView unreadMessagesView;
    public TextView unreadOrdersView;

    /**
     * A positive count is shown as text, e.g. 3 becomes "3". A count of zero or less hides the
     * badge with INVISIBLE, which keeps its layout space. The fragment must be attached to a
     * MainActivity, or requireActivity or the cast throws.
     */
    public final void updateMessagesBadge() {
        if (this.unreadMessagesView == null) return;

        int count = ((MainActivity) this.requireActivity()).unreadMessageCount;
        if (count > 0) {
            this.unreadMessagesView.setText(String.valueOf(count));
            this.unreadMessagesView.setVisibility(View.VISIBLE);
        } else {
            this.unreadMessagesView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same rules as updateMessagesBadge but reads unreadOrderCount.
     */
    public final void updateOrdersBadge() {
        if (this.unreadOrdersView == null) return;

        int count = ((MainActivity) this.requireActivity()).unreadOrderCount;
        if (count > 0) {
            this.unreadOrdersView.setText(String.valueOf(count));
            this.unreadOrdersView.setVisibility(View.VISIBLE);
        } else {
            this.unreadOrdersView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_content, container, false);

        // DataLoader.mainContent and DataLoader.login must already be loaded, because field access
        // on a null record throws NullPointerException.
        MessageBundle mainContent = DataLoader.mainContent;
        if (mainContent.title != null) {
            TextView userCaption = view.findViewById(R.id.username_caption);
            userCaption.setText(FormattedStrings.format("user"));
            userCaption.setVisibility(View.VISIBLE);
            TextView username = view.findViewById(R.id.username);
            // The title is HTML. API 24 and newer use the overload that takes a flag, and older
            // versions use the one-argument form.
            username.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(mainContent.title, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(mainContent.title));
            username.setVisibility(View.VISIBLE);
        }

        String orders;
        ParcelData login = DataLoader.login;
        if (login.version == 0) {
            // remove placeholder and show the sign-out button instead of message lines
            view.findViewById(R.id.line_placeholder).setVisibility(View.GONE);
            // In the version 0 case, the orders caption comes from the "tours" string rather than
            // from the content description.
            orders = FormattedStrings.format("tours");

            Button remove = view.findViewById(R.id.remove_licence_button);
            remove.setText(FormattedStrings.format("action_sign_out"));
            remove.setOnClickListener(new MainSignOutClickListener(this));
            remove.setVisibility(View.VISIBLE);
        } else {
            // render content items into the grid
            ContentRenderer renderer = new ContentRenderer(requireContext());
            GridLayout gl = view.findViewById(R.id.data_content);
            // Fills the data_content grid from the quantities of the cached content.
            renderer.renderContent(mainContent.quantities, gl, null);
            // show messages line
            String messages = mainContent.remark;
            orders = mainContent.description;
            // A null or empty messages caption keeps the messages line hidden and unreadMessagesView
            // null, so badge updates stay no-ops.
            if (!TextUtils.isEmpty(messages)) {
                TextView usermessages = view.findViewById(R.id.usermessages_line_text);
                usermessages.setText(messages);
                RelativeLayout userMessagesLine = view.findViewById(R.id.usermessages_line);
                userMessagesLine.setOnClickListener(new MainMenuClickListener(this));
                userMessagesLine.setVisibility(View.VISIBLE);
                unreadMessagesView = view.findViewById(R.id.unread_messages);
                updateMessagesBadge();
            }
        }
        // Both branches reach this check. A null or empty caption leaves the orders line hidden
        // and unreadOrdersView null.
        if (!TextUtils.isEmpty(orders)) {
            TextView userorders = view.findViewById(R.id.orders_line_text);
            userorders.setText(orders);
            RelativeLayout userOrdersLine = view.findViewById(R.id.orders_line);
            userOrdersLine.setOnClickListener(new MainClickListener(this));
            userOrdersLine.setVisibility(View.VISIBLE);
            unreadOrdersView = view.findViewById(R.id.unread_orders);
            updateOrdersBadge();
        }

        TextView copyright = view.findViewById(R.id.copyright);
        copyright.setText(FormattedStrings.format("copyright"));
        ImageButton btnSettings = view.findViewById(R.id.settings_button);
        btnSettings.setOnClickListener(
                new SettingsClickListener(this));

        return view;
    }

    /**
     * The framework uses this public no-argument constructor when it recreates the fragment.
     */
    public MainContentFragment() {
        super();
    }
}

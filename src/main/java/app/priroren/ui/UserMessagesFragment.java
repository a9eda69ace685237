/*
 * Screen that lists user messages: onCreateView binds the shared DataLoader.userMessages list to a
 * RecyclerView through UserMessagesAdapter, and a click on a message opens MessagesFragment in a
 * back-stack transaction. A local broadcast receiver, registered in onAttach and removed in
 * onDetach, listens for the refreshed action and posts RefreshMessagesRunnable, which reloads the
 * adapter and switches between the list and the no-messages text. The fields are public so that
 * runnable can reach the same adapter, list and views. They stay null until onCreateView sets
 * them.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvizo.v6online.R;

import app.core.DataLoader;
import app.core.DividerItemDecoration;
import app.core.FormattedStrings;
import app.model.PositionGroup;
import app.model.UserMessageList;
import app.order.adapter.UserMessagesAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserMessagesFragment extends Fragment {
    public static final int NO_ERROR_CODE = 0;
    /**
     * Built in onCreateView over messagesList; RefreshMessagesRunnable calls notifyDataSetChanged
     * on this same instance.
     */
    public UserMessagesAdapter adapter;
    /**
     * Shows the no_messages text; it is made visible instead of the list when messagesList is
     * empty.
     */
    public TextView infoText;
    /**
     * Holds the same reference that DataLoader.userMessages had when the view was created, not a
     * copy, so a refresh sees changes made to that object; a later reassignment of
     * DataLoader.userMessages is not picked up until the next onCreateView.
     */
    public UserMessageList messagesList;
    /**
     * Only the refreshed action is handled. View work is posted to the UI thread and skipped when
     * getActivity() is null.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // areEqual also accepts a null action, which simply does not match.
            if (Intrinsics.areEqual(intent.getAction(), "refreshed")) {
                UserMessagesFragment userMessagesFragment = UserMessagesFragment.this;
                Activity activity = userMessagesFragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new RefreshMessagesRunnable(userMessagesFragment));
                }
            }
        }
    };
    /**
     * onCreateView makes it VISIBLE only when messages exist; RefreshMessagesRunnable switches it
     * afterwards.
     */
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View vi = inflater.inflate(R.layout.fragment_usermessages, container, false);
        View findViewById = vi.findViewById(R.id.info_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "vi.findViewById(R.id.info_text)");
        TextView textView = (TextView) findViewById;
        this.infoText = textView;
        if (textView != null) {
            // The text is set even when messages exist; the label is just not made visible then.
            textView.setText(FormattedStrings.format("no_messages"));
            // DataLoader.userMessages must be loaded before this view is created; when it is null,
            // onCreateView throws instead of returning a view.
            this.messagesList = DataLoader.userMessages;
            UserMessageList userMessageList = this.messagesList;
            if (userMessageList != null) {
                UserMessagesAdapter adapter2 = new UserMessagesAdapter(userMessageList);
                this.adapter = adapter2;
                if (adapter2 != null) {
                    // Opens the clicked message in the detail fragment
                    final class MessageClickCallback extends Lambda implements Function1 {
                        /**
                         * super(1) sets the lambda's arity to one, matching the single message
                         * argument of Function1.
                         */
                        MessageClickCallback() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object obj) {
                            PositionGroup userMessage = (PositionGroup) obj;
                            // The message reaches the detail fragment through the static
                            // MessagesFragment.userMessage, not the fragment instance.
                            // Each click overwrites it.
                            MessagesFragment.userMessage = userMessage;
                            MessagesFragment detailFragment = new MessagesFragment();
                            // The parent fragment manager holds this fragment, and addToBackStack
                            // below makes Back reverse the replace, bringing back what
                            // main_fragment held before.
                            FragmentManager fragmentManager = UserMessagesFragment.this.getParentFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // Uses the same four animation resources, in the same order, as the
                            // settings transaction. MESSAGES serves as the tag and is also passed
                            // to addToBackStack().
                            transaction.setCustomAnimations(R.anim.enter_from_right,
                                    R.anim.exit_to_left,
                                    R.anim.enter_from_left,
                                    R.anim.exit_to_right);
                            transaction.replace(R.id.main_fragment, detailFragment, "MESSAGES");
                            transaction.addToBackStack("MESSAGES");
                            // commit() schedules the transaction to run later on the main thread,
                            // so the detail fragment is not yet shown when invoke returns.
                            transaction.commit();
                            return Unit.INSTANCE;
                        }
                    }
                    adapter2.onMessageClick = new MessageClickCallback();
                    View findViewById2 = vi.findViewById(R.id.usermessages);
                    Intrinsics.checkNotNullExpressionValue(findViewById2, "vi.findViewById(R.id.usermessages)");
                    RecyclerView recyclerView2 = (RecyclerView) findViewById2;
                    this.recyclerView = recyclerView2;
                    if (recyclerView2 != null) {
                        LayoutInflater layoutInflater = inflater;
                        recyclerView2.setLayoutManager(new LinearLayoutManager(layoutInflater.getContext()));
                        RecyclerView recyclerView3 = this.recyclerView;
                        if (recyclerView3 != null) {
                            UserMessagesAdapter userMessagesAdapter = this.adapter;
                            if (userMessagesAdapter != null) {
                                recyclerView3.setAdapter(userMessagesAdapter);
                                Context requireContext = requireContext();
                                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                                // The divider is added once per onCreateView, to the newly
                                // inflated RecyclerView, so a recreated view does not stack
                                // decorations.
                                DividerItemDecoration divider = new DividerItemDecoration(requireContext, 1);
                                RecyclerView recyclerView4 = this.recyclerView;
                                if (recyclerView4 != null) {
                                    recyclerView4.addItemDecoration(divider);
                                    UserMessageList userMessageList2 = this.messagesList;
                                    if (userMessageList2 != null) {
                                        // Only the view that should show is made VISIBLE; the
                                        // other keeps the visibility its layout gives it, unlike
                                        // RefreshMessagesRunnable, which sets both.
                                        if (!userMessageList2.isEmpty()) {
                                            RecyclerView recyclerView5 = this.recyclerView;
                                            if (recyclerView5 != null) {
                                                recyclerView5.setVisibility(View.VISIBLE);
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("userMessages");
                                                throw null;
                                            }
                                        } else {
                                            TextView textView2 = this.infoText;
                                            if (textView2 != null) {
                                                textView2.setVisibility(View.VISIBLE);
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("infoText");
                                                throw null;
                                            }
                                        }
                                        return vi;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("userMessagesList");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("userMessages");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("userMessages");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("userMessages");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("userMessagesList");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("infoText");
        throw null;
    }

    /**
     * Unregisters the receiver instance that onAttach registered; because the field is final, both
     * calls use the same object.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.receiver);
    }

    /**
     * Registers the receiver for the refreshed action on each attach; requireContext() works here
     * because the host is set before onAttach is called. Registration comes before onCreateView,
     * while the fields RefreshMessagesRunnable reads are set only in onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.receiver, new IntentFilter("refreshed"));
    }

    /**
     * True once onCreateView has set the views and the list that RefreshMessagesRunnable uses.
     */
    public final boolean isReady() {
        // Tests only recyclerView, the last of the fields onCreateView assigns; infoText,
        // messagesList and adapter are set before it.
        return this.recyclerView != null;
    }
}

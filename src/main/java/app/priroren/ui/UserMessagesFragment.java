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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvizo.v6online.R;

import app.core.DataLoader;
import app.core.DividerItemDecoration;
import app.core.FormattedStrings;
import app.model.UserMessage;
import app.model.UserMessageList;
import app.order.adapter.UserMessagesAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lists DataLoader.userMessages, opens a detail fragment when an item is clicked, and refreshes
 * when a local broadcast with action refreshed arrives.
 */
public final class UserMessagesFragment extends a.k.b.m {
    public static final int NO_ERROR_CODE = 0;
    public UserMessagesAdapter adapter;
    public TextView infoText;
    public UserMessageList messagesList;
    /**
     * Only the refreshed action is handled. View work is posted to the UI thread and skipped when
     * j() is null.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            if (Intrinsics.areEqual(intent.getAction(), "refreshed")) {
                UserMessagesFragment userMessagesFragment = UserMessagesFragment.this;
                Activity activity = userMessagesFragment.j();
                if (activity != null) {
                    activity.runOnUiThread(new RefreshMessagesRunnable(userMessagesFragment));
                }
            }
        }
    };
    public RecyclerView recyclerView;

    @Override
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View vi = inflater.inflate(R.layout.fragment_usermessages, container, false);
        View findViewById = vi.findViewById(R.id.info_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "vi.findViewById(R.id.info_text)");
        TextView textView = (TextView) findViewById;
        this.infoText = textView;
        if (textView != null) {
            textView.setText(FormattedStrings.format("no_messages"));
            // messagesList keeps the list reference read at view creation. Later refreshes recheck
            // emptiness on that same reference.
            this.messagesList = DataLoader.userMessages;
            UserMessageList userMessageList = this.messagesList;
            if (userMessageList != null) {
                UserMessagesAdapter adapter2 = new UserMessagesAdapter(userMessageList);
                this.adapter = adapter2;
                if (adapter2 != null) {
                    // Opens the clicked message in the detail fragment
                    final class MessageClickCallback extends Lambda implements Function1 {
                        MessageClickCallback() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object obj) {
                            UserMessage userMessage = (UserMessage) obj;
                            // The message reaches the detail fragment through the static
                            // MessageDetailFragment.selectedMessage, not the fragment instance.
                            // Each click overwrites it.
                            MessageDetailFragment.selectedMessage = userMessage;
                            MessageDetailFragment detailFragment = new MessageDetailFragment();
                            a.k.b.e0 fragmentManager = UserMessagesFragment.this.v();
                            a.k.b.a transaction = new a.k.b.a(fragmentManager);
                            // Uses the same four animation resources, in the same order, as the
                            // settings transaction. MESSAGES serves as the tag and is also passed
                            // to c().
                            transaction.f(R.anim.enter_from_right,
                                    R.anim.exit_to_left,
                                    R.anim.enter_from_left,
                                    R.anim.exit_to_right);
                            transaction.e(R.id.main_fragment, detailFragment, "MESSAGES");
                            transaction.c("MESSAGES");
                            transaction.h();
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
                                Context requireContext = p0();
                                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                                DividerItemDecoration divider = new DividerItemDecoration(requireContext, 1);
                                RecyclerView recyclerView4 = this.recyclerView;
                                if (recyclerView4 != null) {
                                    recyclerView4.g(divider);
                                    UserMessageList userMessageList2 = this.messagesList;
                                    if (userMessageList2 != null) {
                                        // Only one of list and info text is made VISIBLE here. The
                                        // other keeps its layout visibility until a refresh sets
                                        // both.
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

    @Override
    public void U() {
        this.M = true;
        LocalBroadcastManager.getInstance(p0()).unregisterReceiver(this.receiver);
    }

    @Override
    public void M(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.M(context);
        LocalBroadcastManager.getInstance(p0()).registerReceiver(this.receiver, new IntentFilter("refreshed"));
    }
}

/*
 * Finds the order for the id under ORDERSEID and lists it with an OrderStatusAdapter. For login
 * version 0 the order comes from DataLoader.orderDetail, otherwise from DataLoader.orders. While
 * the fragment is attached, a local broadcast receiver refreshes the screen on the UI thread:
 * "refreshed" posts PriroRenRefresher and "imageLoaded" posts ListRefreshTask. Workflow handlers
 * call onWorkflowSuccess, which posts DetailRefreshTask. When no order is found, the bare view is
 * returned without an adapter, and the receiver then ignores every broadcast.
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvizo.v6online.R;

import app.core.DataLoader;
import app.model.Dialog;
import app.model.OrderDetail;
import app.model2.WorkflowHandler;
import app.order.adapter.OrderStatusAdapter;

/**
 * The stations of one order (tag ORDER_STS), opened with the order id under ORDERSEID. Row 0 of
 * the list is the order itself, the other rows are its stations. A station row opens its goods
 * (OpenPriroRenAction); status buttons run PriroRenItemAction.
 */
public final class PriroRenFragment extends Fragment {
    /**
     * Taken from the arguments. priroRenId is copied from priroRen.orderId only when an order is
     * found; otherwise it stays 0.
     */
    public int orderEstablishmentId;
    public int priroRenId;
    public OrderDetail priroRen;
    public OrderStatusAdapter adapter;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Activity activity = getActivity();
            // adapter is null before onCreateView and whenever no order was found, so such
            // broadcasts are dropped.
            if (activity == null || adapter == null) {
                return;
            }
            // The action is compared against the literal, so a null action matches neither branch.
            if ("refreshed".equals(action)) {
                activity.runOnUiThread(new PriroRenRefresher(PriroRenFragment.this));
            } else if ("imageLoaded".equals(action)) {
                activity.runOnUiThread(new ListRefreshTask(PriroRenFragment.this));
            }
        }
    };

    /**
     * The order shown; its orderId is the id of the order's own workflow events.
     */
    public final OrderDetail getSelectedPriroRen() {
        return priroRen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordersts, container, false);

        // requireArguments throws IllegalStateException when no arguments were set. getInt returns
        // 0 when the key is missing.
        orderEstablishmentId = requireArguments().getInt("ORDERSEID");
        // Login version 0 keeps its single order in DataLoader, as OrderStGdsFragment reads it.
        if (DataLoader.login.version == 0) {
            priroRen = DataLoader.orderDetail;
        } else {
            Dialog order = DataLoader.orders.findOrder(orderEstablishmentId);
            // Both a missing order and an order without orderDetail leave priroRen null, which
            // ends the set-up below.
            priroRen = order == null ? null : order.orderDetail;
        }
        if (priroRen == null) {
            return view;
        }
        priroRenId = priroRen.orderId;

        adapter = new OrderStatusAdapter(requireContext(), priroRen);
        adapter.onItemClick = new OpenPriroRenAction(this);
        adapter.onActionClick = new PriroRenItemAction(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Called by a workflow handler once an event has changed the local state.
     */
    public final void onWorkflowSuccess(WorkflowHandler handler) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DetailRefreshTask(this));
        }
    }

    /**
     * Only forwards to the instance method, for callers that hold the fragment as an argument.
     */
    public static void onWorkflowSuccess(PriroRenFragment fragment, WorkflowHandler handler) {
        fragment.onWorkflowSuccess(handler);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The same receiver is registered once per action. A single unregisterReceiver removes
        // both registrations. Registering in onAttach means broadcasts can arrive before
        // onCreateView, which the null-adapter check in onReceive covers.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("refreshed"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("imageLoaded"));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }
}

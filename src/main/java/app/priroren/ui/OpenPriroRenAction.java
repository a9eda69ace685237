/*
 * Opens the station screen for a tapped order group: it logs the order id, builds an
 * OrderStGdsFragment whose arguments carry the parent fragment's establishment id and the group's
 * order id, and adds it over main_fragment with slide animations.
 */
package app.priroren.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvizo.v6online.R;

import app.core.AppLogger;
import app.model.OrderGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OpenPriroRenAction implements Function1<OrderGroup, Unit> {
    public final PriroRenFragment fragment;

    @Override
    public Unit invoke(OrderGroup item) {
        AppLogger.logInfo(fragment.getContext(), String.format("open order station: %s", item.orderId));

        Fragment dialog = new OrderStGdsFragment();

        Bundle args = new Bundle(2);
        // These keys must match the ones OrderStGdsFragment.onCreateView reads with
        // requireArguments().
        args.putInt("ORDERSEID", fragment.orderEstablishmentId);
        args.putInt("ORDERSSTID", item.orderId);
        dialog.setArguments(args);

        // Added rather than replaced and put on the back stack, so Back pops it and shows the list
        // underneath again.
        fragment.requireFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .add(R.id.main_fragment, dialog, "ORDER_ST_GDS")
                .addToBackStack("ORDER_ST_GDS")
                .commit();

        return Unit.INSTANCE;
    }

    public OpenPriroRenAction(PriroRenFragment fragment) {
        this.fragment = fragment;
    }
}

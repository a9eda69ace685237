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

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.DividerItemDecoration;
import app.core.FormattedStrings;
import app.model.Dialog;
import app.model2.StatusButtonBuilder;
import app.model2.TourEvent;
import app.order.adapter.OrdersAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Order list screen
 */

public final class OrdersFragment extends Fragment {

	/**
	 * The instance of the order list
	 */
	public RecyclerView orders;

	/**
	 * Text to be displayed in case of no orders
	 */
	public TextView infoText;

	/**
	 * the data adapter of the order list
	 */
	public OrdersAdapter adapter;

	/**
	 * Broadcast receiver for refresh and image loaded events
	 */
	public final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// On refreshed, the list or empty text is re-chosen. On imageLoaded, only the rows are
			// redrawn. The work is posted with runOnUiThread, and the event is dropped when the
			// fragment has no activity.
			if("refreshed".equals(action)) {
				OrdersFragment frag = OrdersFragment.this;
				Activity act = frag.getActivity();
				if (act != null) act.runOnUiThread(new OrdersVisibilityTask(frag));
			} else if("imageLoaded".equals(action)) {
				Activity act = OrdersFragment.this.getActivity();
				if(act!=null) act.runOnUiThread(new ItemsRefreshTask(OrdersFragment.this));
			}
		}
	};

	public static final int defaultId = 0;

	/**
	 * Create the view of the order list
	 * @param inflater a Layout inflater
	 * @param container the parent view group
	 * @param savedInstance the state from last interaction
	 * @return the order list as a recycler view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstance) {
		View vi = inflater.inflate(R.layout.fragment_orders,container,false);

		// Create the view for no orders
		this.infoText = vi.findViewById(R.id.info_text);
		this.infoText.setText(FormattedStrings.format("no_orders"));

		// Create a new Adapter with empty initialization (fast creation)
		Context ctx = this.requireContext();
		// The adapter uses the DataLoader orders list directly, so the emptiness checks here and
		// in OrdersVisibilityTask see the same data.
		this.adapter = new OrdersAdapter(ctx, DataLoader.instance.orders);
		this.adapter.onActionClick = new Function2<Object, TourEvent, Object>() {
			/**
			 * Event handler for clicks on status buttons
			 * @param o the underlying object (order detail here)
			 * @param status the status button that was clicked
			 * @return always Unit
			 */
			@Override
			public Object invoke(Object o, TourEvent status) {
				// Objects that are not a Dialog are still logged but build no status action.
				// status must not be null, since its event is read.
				Dialog dlg = (o instanceof Dialog)? (Dialog)o: null;
				AppLogger.logInfo(getContext(), status.event);
				if (dlg!=null) {
					Context ctx=OrdersFragment.this.requireContext();
					StatusButtonBuilder sbb = new StatusButtonBuilder(ctx, dlg.id, status);
					// Status results are sent back to this fragment.
					sbb.listener = new StatusUpdateHandler(OrdersFragment.this);
					sbb.build(dlg, dlg.orderDetail);
				}
				return Unit.INSTANCE;
			}
		};
		this.adapter.onItemClick = new Function1<Dialog, Unit>() {
			@Override
			public Unit invoke(Dialog detailData) {
				String msg = String.format("open order: %s", detailData.id);
				AppLogger.logInfo(OrdersFragment.this.getContext(), msg);
				int orderId = detailData.id;
				Fragment detail = new PriroRenFragment();
				Bundle args = new Bundle(1);
				// The order id is the only argument given to the detail screen, under the key
				// ORDERSEID.
				args.putInt("ORDERSEID",orderId);
				detail.setArguments(args);
				FragmentManager fm = OrdersFragment.this.requireFragmentManager();
				// Switch from order list to order detail screen
				FragmentTransaction tr = fm.beginTransaction();
				// The order is enter, exit, pop enter, pop exit, so going back reverses the slide.
				tr.setCustomAnimations(
						R.anim.enter_from_right,
						R.anim.exit_to_left,
						R.anim.enter_from_left,
						R.anim.exit_to_right);
				tr.replace(R.id.main_fragment, detail, "ORDER_STS");
				// The back stack entry lets Back return from the detail screen to this list.
				tr.addToBackStack("ORDER_STS");
				tr.commit();
				return Unit.INSTANCE;
			}
		};
		this.orders = vi.findViewById(R.id.recyclerView);
		Context ctx2 = inflater.getContext();
		this.orders.setLayoutManager(new LinearLayoutManager(ctx2));
		this.orders.setAdapter(this.adapter);

		Context ctx3 = this.requireContext();
		// vertical divider between the list items
		DividerItemDecoration did = new DividerItemDecoration(ctx3, 1);
		this.orders.addItemDecoration(did);

		// Should the list or no order text be displayed?
		if(!DataLoader.instance.orders.isEmpty()){
			this.orders.setVisibility(View.VISIBLE);
		} else {
			this.infoText.setVisibility(View.VISIBLE);
		}

		return vi;
	}

	/**
	 * Unregister event handler, when detaching
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// This mirrors the registration in onAttach. One unregister call removes the receiver from
		// both filters.
		LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.receiver);
	}

	/**
	 * Register event handler, when attaching
	 * @param ctx a Context
	 */
	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);

		// The same receiver is registered once per action. onReceive tells them apart by the
		// action string.
		LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(receiver,new IntentFilter("refreshed"));
		LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(receiver,new IntentFilter("imageLoaded"));
	}
}

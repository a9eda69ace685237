/*
 * Binds each order of an OrderList to a list_item_orders row and routes its taps. OrderHolder
 * draws any order-like data: HTML header text, a content grid rendered by ContentRenderer whose
 * status buttons report to onActionClick, and two images loaded through ImageRef. Row taps go
 * through the ItemClickListener attached in onCreateViewHolder. OrderStatusAdapter reuses
 * OrderHolder for its first row.
 */
package app.order.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ContentRenderer;
import app.model.Dialog;
import app.model.ImageRef;
import app.model.OrderList;
import app.model.Quantity;

import com.renvizo.v6online.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The orders list: one row per order, with its header, its content lines (status buttons
 * included), its status icon and its equipment icon. There is no header row.
 */
public final class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderHolder>
{
	public final Context context;
	/**
	 * The list given to the constructor itself, so a redraw needs only notifyDataSetChanged.
	 */
	public final List<Dialog> orders;
	/**
	 * Called with the tapped order.
	 */
	public Function1<? super Dialog, Unit> onItemClick;
	/**
	 * Called with the order and the status button clicked in its row.
	 */
	public Function2 onActionClick;

	public OrdersAdapter(Context context, OrderList orders)
	{
		this.context = context;
		// The adapter holds this list object, not a copy. If its owner later replaces the list
		// with a new one, this adapter keeps showing the old one.
		this.orders = orders;
	}

	@Override
	public int getItemCount()
	{
		return orders.size();
	}

	@Override
	public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_orders, parent, false);
		OrderHolder holder = new OrderHolder(view);
		// The listener is attached once per created view, not on every bind, and it finds the
		// order from the holder's position when tapped.
		view.setOnClickListener(new ItemClickListener(holder, this));
		return holder;
	}

	@Override
	public void onBindViewHolder(OrderHolder holder, int position)
	{
		Dialog order = orders.get(position);
		// onActionClick is captured into the section at bind time, so a later change reaches only
		// rows bound afterwards.
		holder.bind(context, order.name, order.quantities, order.icon, order.image,
				new ContentRenderer.ContentSection(order.workflows, onActionClick, order));
	}

	/**
	 * An order row; OrderStatusAdapter draws the order above its stations with it too.
	 */
	public static class OrderHolder extends RecyclerView.ViewHolder
	{
		public final TextView headerText;
		public final GridLayout dataContent;
		public final ImageView statusIcon;
		public final ProgressBar statusIconLoading;
		public final ImageView image;
		public final ProgressBar imageLoading;

		public OrderHolder(View view)
		{
			super(view);
			headerText = view.findViewById(R.id.header);
			dataContent = view.findViewById(R.id.data_content);
			statusIcon = view.findViewById(R.id.status_icon);
			statusIconLoading = view.findViewById(R.id.status_icon_loading);
			image = view.findViewById(R.id.image_icon);
			imageLoading = view.findViewById(R.id.image_icon_loading);
		}

		public final void bind(Context context, String header, List<Quantity> lines, ImageRef icon, ImageRef imageRef,
				ContentRenderer.ContentSection section)
		{
			if (!TextUtils.isEmpty(header))
			{
				// On API 24 and up, FROM_HTML_MODE_LEGACY gives the same parsing that the
				// one-argument fromHtml gave on older versions.
				headerText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						? Html.fromHtml(header, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(header));
				headerText.setVisibility(View.VISIBLE);
			}
			else
			{
				// GONE rather than INVISIBLE, so an empty or null header takes no space in the
				// row.
				headerText.setVisibility(View.GONE);
			}
			new ContentRenderer(context).renderContent(lines, dataContent, section);
			showImage(icon, statusIcon, statusIconLoading);
			showImage(imageRef, image, imageLoading);
		}

		private static void showImage(ImageRef ref, ImageView view, ProgressBar loading)
		{
			// With a null reference both the image and its spinner are hidden, so a recycled row
			// does not keep showing the previous order's image.
			if (ref != null)
			{
				ref.showIn(view, loading);
			}
			else
			{
				view.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
			}
		}
	}
}

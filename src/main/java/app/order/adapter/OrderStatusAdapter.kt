/*
 * Shows one order and its stations in a RecyclerView with two view types. Row 0 uses the plain
 * order row layout and gets no click listener, so tapping the order itself reports nothing.
 * Station rows use a layout with an extra right-hand header and report taps through
 * OrderStatusClickListener. Status buttons in every row report through onActionClick, with the
 * order detail or the station as the first argument.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ContentRenderer
import app.model.OrderDetail
import app.model.OrderGroup
import app.model2.TourEvent
import com.renvizo.v6online.R

/**
 * An order's stations. Row 0 is the order itself, drawn as in the orders list; row i + 1 is
 * station i of orderData.orderStatuses.
 */
class OrderStatusAdapter(val context: Context, @JvmField val orderData: OrderDetail) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the tapped station.
     */
    @JvmField
    var onItemClick: ((OrderGroup) -> Unit)? = null

    /**
     * Called with the order or the station and the status button clicked in its row.
     */
    @JvmField
    var onActionClick: ((Any, TourEvent) -> Unit)? = null

    /**
     * The count is always at least 1, so the order row shows even with no stations. For example, 3
     * stations give 4 rows.
     */
    override fun getItemCount() = orderData.orderStatuses.size + 1

    /**
     * Type 0 is the order row and 1 a station row. onCreateViewHolder relies on these two values.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            return OrdersAdapter.OrderHolder(inflater.inflate(R.layout.list_item_orders, parent, false))
        }
        val holder = ItemHolder(inflater.inflate(R.layout.list_item_orderst, parent, false))
        holder.itemView.setOnClickListener(OrderStatusClickListener(holder, this))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ItemHolder is tested first because it extends OrderHolder, so the OrderHolder branch
        // would also match station rows.
        when (holder) {
            is ItemHolder -> {
                val station = orderData.orderStatuses[position - 1]
                holder.bind(
                    context, station.label, station.items, station.icon, station.photo,
                    ContentRenderer.ContentSection(station.attributes, onActionClick, station)
                )
                holder.headerRight.text = station.info
            }

            is OrdersAdapter.OrderHolder -> holder.bind(
                context, orderData.header, orderData.lines, orderData.statusIcon, orderData.equipmentIcon,
                ContentRenderer.ContentSection(orderData.trackingItems, onActionClick, orderData)
            )
        }
    }

    class ItemHolder(view: View) : OrdersAdapter.OrderHolder(view) {
        /**
         * Only the station layout has header_right, which is why row 0 uses the plain OrderHolder.
         */
        val headerRight: TextView = view.findViewById(R.id.header_right)
    }
}

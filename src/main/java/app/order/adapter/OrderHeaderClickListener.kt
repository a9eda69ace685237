/*
 * Reports a click on an order header row to the adapter's listener. It passes the order id, the
 * row's orderer id, a matching ppid and the clicked view.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderHeader

class OrderHeaderClickListener(val holder: OrderStAdapter.ItemHeaderHolder, val adapter: OrderStAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val orderHeader = adapter.rows[position].data as OrderHeader
        // ppid of the first line item of this orderer, or -1 if there is none
        adapter.actionListener?.onItemAction(adapter.data.orderId, orderHeader.ordererId, orderHeader.ordererId.let { key ->
            val lineItems = adapter.data.detail!!.lineItemList
            // The scan runs under the list's lock so it does not overlap other code synchronized
            // on that list.
            synchronized(lineItems) { lineItems.firstOrNull { it.ordererId == key }?.ppid ?: -1 }
        }, v)
    }

}

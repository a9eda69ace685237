/*
 * Sends onHeaderAction(0, orderer id) for the clicked order header row, and skips clicks that
 * arrive while the holder has no adapter position.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderHeader

class OrderHeaderSelectListener(val holder: OrderStAdapter.ItemHeaderHolder, val adapter: OrderStAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val orderHeader = adapter.rows[position].data as OrderHeader
        adapter.actionListener?.onHeaderAction(0, orderHeader.ordererId)
    }
}

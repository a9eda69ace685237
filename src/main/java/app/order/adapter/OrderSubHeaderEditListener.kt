package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderRecord

class OrderSubHeaderEditListener(val holder: OrderStAdapter.SubHeaderHolder, val adapter: OrderStAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val subHeader = adapter.rows[position].data as OrderRecord
        // Same onItemAction callback as the header click listener: station (MinOrdersStID, held in
        // gdsId), orderer and ppid fill its first three slots.
        adapter.actionListener?.onItemAction(subHeader.gdsId, subHeader.ordererId, subHeader.ppid, v)
    }

}

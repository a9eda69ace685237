package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderRecord

class OrderSubHeaderDetailListener(val holder: OrderStAdapter.SubHeaderHolder, val adapter: OrderStAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // The cast throws if the row at this position does not hold an OrderRecord.
        val subHeader = adapter.rows[position].data as OrderRecord
        // Unlike the edit listener, this passes ordererId and no view.
        adapter.actionListener?.onSubItemAction(
            subHeader.ppid,
            subHeader.viewErh,
            subHeader.gdsId,
            subHeader.ordererId
        )
    }

}

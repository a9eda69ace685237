package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderStGdSubHeader

class OrderSubHeaderClickListener(val holder: SubHeaderHolder, val adapter: OrderStAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val subHeader = adapter.rows[position].payload as OrderStGdSubHeader
        // Same callback as the header select listener, but keyed by this sub-header's ppid and
        // viewErh.
        adapter.actionListener?.onHeaderAction(subHeader.ppid, subHeader.viewErh)
    }
}

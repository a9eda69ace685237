/*
 * Sends onHeaderAction with the ppid and viewErh of the clicked sub-header row's OrderRecord, and
 * skips clicks while the holder has no adapter position.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderRecord

class OrderSubHeaderClickListener(val holder: OrderStAdapter.SubHeaderHolder, val adapter: OrderStAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val subHeader = adapter.rows[position].data as OrderRecord
        adapter.actionListener?.onHeaderAction(subHeader.ppid, subHeader.viewErh)
    }
}

/*
 * Flattens one OrderGroup's detail into a flat list of typed rows and shows each row through a
 * RecyclerView holder. The init block walks the line items once. It inserts a divider and an
 * item-header row whenever the orderer id changes, and a subheader row whenever viewErh changes.
 * The whole list is framed by a header row at the start and a divider plus footer row at the end.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key off the same Row.type integers,
 * so those numbers must agree across all three. Holders attach their click listeners once, at
 * creation, and hand them the holder and this adapter.
 */
package app.order.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.core.ContentRenderer
import app.model.OrderGroup
import app.model.OrderDetail2
import app.model.OrderLine
import app.model.OrderHeader
import app.model.OrderRecord
import app.model2.TourEvent
import b.b.a.state.CheckVisibility
import b.b.a.state.ElementVisibility
import b.b.a.state.Visibility
import com.renvizo.v6online.R

/**
 * data.detail must be non-null when the adapter is built, because init dereferences it with !! and
 * would throw a NullPointerException otherwise.
 */
class OrderStAdapter(
    val context: Context, val data: OrderGroup
) : Adapter<ViewHolder>() {

    /**
     * Filled once in init. Every position-based method indexes into it, so its order is the
     * on-screen order.
     */
    val rows = ArrayList<Row>()

    // Row types: 0 header, 1 item header, 2 subheader, 3 item, 4 footer, 5 divider
    init {
        rows.add(Row(0, data.detail!!))
        // -1 acts as a "no previous value" marker, so the first line item triggers a lookup unless
        // its own id is -1. Example: orderer ids 7, 7, 9 yield divider, header(7), item, item,
        // divider, header(9), item.
        var lastOrdererId = -1
        var lastViewErh = -1
        for (line in data.detail!!.lineItemList) {
            // An empty headerList skips lookups entirely. The last id is updated even when
            // findById returns null, so consecutive lines with the same unknown id are looked up
            // only once.
            if (!data.detail!!.headerList.isEmpty() && line.ordererId != lastOrdererId) {
                val orderHeader =
                    data.detail!!.headerList.findById(line.ordererId)
                if (orderHeader != null) {
                    // The divider is added only together with a found header, so an id with no
                    // matching header produces neither row.
                    rows.add(Row(5, null))
                    rows.add(Row(1, orderHeader))
                }
                lastOrdererId = line.ordererId
            }
            // This grouping is tracked independently of the orderer grouping, and lastViewErh is
            // not reset when the orderer changes. If a new orderer group starts with the same
            // viewErh as the previous line, no new subheader is added under it.
            if (!data.detail!!.lineList.isEmpty() && line.viewErh != lastViewErh) {
                val orderRecord =
                    data.detail!!.lineList.findById(line.viewErh)
                if (orderRecord != null) {
                    rows.add(Row(2, orderRecord))
                }
                lastViewErh = line.viewErh
            }
            rows.add(Row(3, line))
        }
        // Always appended, so an empty lineItemList still gives three rows: header, divider,
        // footer.
        rows.add(Row(5, null))
        rows.add(Row(4, data.detail!!))
    }

    override fun getItemViewType(position: Int) = rows[position].type

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Dispatches on the holder's class rather than the row type. DividerHolder has no branch
        // and so receives no binding.
        when (holder) {
            is ItemHeaderHolder -> {
                // The cast relies on type 1 always being created as ItemHeaderHolder in
                // onCreateViewHolder. Any mismatch between the two throws ClassCastException.
                val orderHeader = rows[position].data as OrderHeader
                if (!TextUtils.isEmpty(orderHeader.header)) {
                    // On API 24 and above the legacy mode flag is passed. Older devices use the
                    // deprecated one-argument form, and both return styled text.
                    holder.headerText.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(orderHeader.header, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(orderHeader.header)
                    }
                    holder.headerText.visibility = VISIBLE
                } else {
                    holder.headerText.visibility = GONE
                }
                // A fresh renderer is built on every bind. Passing null as the section means no
                // attribute list and no item click callback for this row.
                val contentRenderer = ContentRenderer(context)
                contentRenderer.renderContent(orderHeader.items, holder.dataContent, null)
                // Any Visibility value other than INVISIBLE shows the camera button.
                holder.cameraButton.visibility =
                    if (orderHeader.visibility != Visibility.INVISIBLE) VISIBLE else GONE
                // The image resource is set as a side effect inside this expression, which itself
                // evaluates to VISIBLE or GONE. Done status is looked up by the header's
                // ordererId.
                holder.packageItemsButton.visibility =
                    if (orderHeader.checkMode != CheckVisibility.INVISIBLE) {
                        // Suche Status, zeige passendes Icon
                        val status = data.detail!!
                            .statusList.isHeaderDone(orderHeader.ordererId)
                        if (status) {
                            holder.packageItemsButton.setImageResource(R.drawable.ic_package_items_done)
                        } else {
                            holder.packageItemsButton.setImageResource(R.drawable.ic_package_items)
                        }
                        VISIBLE
                    } else {
                        GONE
                    }
            }

            is HeaderHolder -> {
                // Unlike item headers, this renderer has link movement enabled. It also receives a
                // ContentSection carrying itemClickListener, which is read at bind time, so a
                // listener set after construction applies from the next bind.
                val detail = rows[position].data as OrderDetail2
                if (!TextUtils.isEmpty(detail.name)) {
                    holder.headerText.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(detail.name, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(detail.name)
                    }
                    holder.headerText.visibility = VISIBLE
                } else {
                    holder.headerText.visibility = GONE
                }
                val contentRenderer = ContentRenderer(context)
                contentRenderer.linkMovementEnabled = true
                contentRenderer.renderContent(
                    detail.headers,
                    holder.dataContent,
                    ContentRenderer.ContentSection(
                        detail.attributeList,
                        itemClickListener,
                        detail
                    )
                )
                val image = detail.image
                if (image != null) {
                    image.showIn(holder.icon, holder.iconLoading)
                }
                // The button's visibility depends only on summary being non-empty. Its click is
                // handled by the ActionClickListener attached when the holder was created.
                holder.navigationButton.visibility =
                    if (!TextUtils.isEmpty(detail.summary)) VISIBLE else GONE
            }

            is SubHeaderHolder -> {
                val orderRecord =
                    rows[position].data as OrderRecord
                val contentRenderer = ContentRenderer(context)
                contentRenderer.renderContent(orderRecord.items, holder.dataContent, null)
                // Any value except INVISIBLE shows the whole camera container. Hiding the
                // container hides the button and its progress bar together.
                val visible = orderRecord.visibility != Visibility.INVISIBLE
                if (visible) {
                    val cameraIcon = orderRecord.cameraIcon
                    if (cameraIcon != null) {
                        cameraIcon.showIn(holder.cameraButton, holder.cameraLoading)
                    } else {
                        // The fallback path hides the progress bar with INVISIBLE rather than
                        // GONE, keeping its layout space, and shows the static camera drawable.
                        holder.cameraLoading.visibility = INVISIBLE
                        holder.cameraButton.setImageResource(R.drawable.ic_camera)
                        holder.cameraButton.visibility = VISIBLE
                    }
                    holder.cameraContainer.visibility = VISIBLE
                } else {
                    holder.cameraContainer.visibility = GONE
                }
                // This mode is compared against ElementVisibility, while the camera and package
                // modes use Visibility and CheckVisibility.
                val catalogueItemsVisible =
                    orderRecord.checkMode != ElementVisibility.INVISIBLE
                if (catalogueItemsVisible) {
                    val sizeList = data.detail!!.sizeList
                    val ppid = orderRecord.ppid
                    // The catalogue button appears only if some size entry's heightMm (its PPID)
                    // equals this record's ppid. The done icon is chosen when any such entry has an
                    // attachment value.
                    val hasSize = sizeList.any { it.heightMm == ppid }
                    // Example: with entries (heightMm 12, no attachment) and (heightMm 12,
                    // attachment value set) and ppid 12, both hasSize and info are true, so the
                    // done icon is used. With ppid 13, hasSize is false and the container is GONE.
                    if (hasSize) {
                        // Prüfe, ob information vorliegt
                        val info =
                            sizeList.any { it.heightMm == ppid && null != it.attachment?.value }
                        if (info) {
                            // The run block is reached if catalogueDoneIcon is null, or if showIn
                            // itself evaluates to null.
                            orderRecord.catalogueDoneIcon?.showIn(
                                holder.catalogueItemsButton, holder.catalogueItemsLoading
                            )
                                ?: run {
                                    holder.catalogueItemsLoading.visibility = INVISIBLE
                                    holder.catalogueItemsButton.setImageResource(R.drawable.ic_catalogue_items_done)
                                    holder.catalogueItemsButton.visibility = VISIBLE
                                }
                        } else {
                            // Same fallback pattern as above, but with the not-done icon and
                            // drawable.
                            orderRecord.catalogueIcon?.showIn(
                                holder.catalogueItemsButton, holder.catalogueItemsLoading
                            )
                                ?: run {
                                    holder.catalogueItemsLoading.visibility = INVISIBLE
                                    holder.catalogueItemsButton.setImageResource(R.drawable.ic_catalogue_items)
                                    holder.catalogueItemsButton.visibility = VISIBLE
                                }
                        }
                        holder.catalogueItemsContainer.visibility = VISIBLE
                    } else {
                        holder.catalogueItemsContainer.visibility = GONE
                    }
                } else {
                    holder.catalogueItemsContainer.visibility = GONE
                }
                // Bindet PackItems Button und Status Bereich
                val packageItemsVisible =
                    orderRecord.statusMode != CheckVisibility.INVISIBLE
                if (packageItemsVisible) {
                    // Done status is looked up by the record's ppid. The same flag picks both the
                    // custom icon and the fallback drawable, so the two paths always agree on done
                    // versus not done.
                    val status = data.detail!!.statusList.isSubHeaderDone(orderRecord.ppid)
                    (if (status) orderRecord.packageDoneIcon else orderRecord.packageIcon)?.showIn(
                        holder.packageItemsButton, holder.packageItemsLoading
                    )
                        ?: run {
                            holder.packageItemsLoading.visibility = INVISIBLE
                            holder.packageItemsButton.setImageResource(
                                if (status) R.drawable.ic_package_items_done
                                else R.drawable.ic_package_items
                            )
                            holder.packageItemsButton.visibility = VISIBLE
                        }
                    holder.packageItemsContainer.visibility = VISIBLE
                } else {
                    holder.packageItemsContainer.visibility = GONE
                }
            }

            is ItemHolder -> {
                // Order lines render with no ContentSection, so their content carries no click
                // callback.
                val orderLine = rows[position].data as OrderLine
                val contentRenderer = ContentRenderer(context)
                contentRenderer.renderContent(orderLine.items, holder.dataContent, null)
                val infoRight = orderLine.infoRight
                if (!TextUtils.isEmpty(infoRight)) {
                    holder.infoRight.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(orderLine.infoRight, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION") Html.fromHtml(orderLine.infoRight)
                    }
                } else {
                    // Clearing to an empty string keeps a recycled holder from showing the
                    // previous line's right-hand text.
                    holder.infoRight.text = ""
                }
            }

            is FooterHolder -> {
                // The footer renders extraHeaders, not headers. It uses the same attributeList and
                // itemClickListener section as the header row.
                val orderDetail = rows[position].data as OrderDetail2
                val contentRenderer = ContentRenderer(context)
                contentRenderer.linkMovementEnabled = true
                // The autoLinkMask combines four Linkify flags and is set before renderContent is
                // called, together with link movement.
                contentRenderer.autoLinkMask =
                    Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS or Linkify.MAP_ADDRESSES
                contentRenderer.renderContent(
                    orderDetail.extraHeaders,
                    holder.dataContent,
                    ContentRenderer.ContentSection(
                        orderDetail.attributeList,
                        itemClickListener,
                        orderDetail
                    )
                )
            }
        }
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 5, and any unexpected type, falls through to the divider layout.
        return when (viewType) {
            0 -> HeaderHolder(
                inflater.inflate(R.layout.list_item_orderstgds_header, parent, false)
            )

            1 -> ItemHeaderHolder(
                inflater.inflate(R.layout.list_item_orderstgds_item_header, parent, false)
            )

            2 -> SubHeaderHolder(
                inflater.inflate(R.layout.list_item_orderstgds_item_subheader, parent, false)
            )

            3 -> ItemHolder(
                inflater.inflate(R.layout.list_item_orderstgds_item, parent, false)
            )

            4 -> FooterHolder(
                inflater.inflate(R.layout.list_item_orderstgds_footer, parent, false)
            )

            else -> DividerHolder(
                inflater.inflate(R.layout.list_item_divider, parent, false)
            )
        }
    }

    /**
     * Created for type 1 rows. Its two buttons get listeners once here, not on each bind.
     */
    inner class ItemHeaderHolder(view: View) : ViewHolder(view) {

        val headerText: TextView = view.findViewById(R.id.ordersstgdsheader)

        val dataContent: GridLayout = view.findViewById(R.id.data_content)

        val cameraButton: ImageButton = view.findViewById(R.id.orderstgds_camera)

        val packageItemsButton: ImageButton = view.findViewById(R.id.orderstgds_packageitems)

        init {
            // Both listeners receive the holder itself rather than a fixed position, together with
            // the adapter that owns the rows.
            cameraButton.setOnClickListener(OrderHeaderClickListener(this, this@OrderStAdapter))
            packageItemsButton.setOnClickListener(
                OrderHeaderSelectListener(this, this@OrderStAdapter)
            )
        }
    }

    /**
     * Created only for the type 0 row at position 0.
     */
    inner class HeaderHolder(view: View) : ViewHolder(view) {
        val headerText: TextView = view.findViewById(R.id.header)

        val dataContent: GridLayout = view.findViewById(R.id.data_content)

        val icon: ImageView = view.findViewById(R.id.orderst_icon)

        val iconLoading: ProgressBar = view.findViewById(R.id.orderst_icon_loading)

        val navigationButton: ImageButton = view.findViewById(R.id.navigation)

        init {
            // This listener receives only the adapter, not the holder.
            navigationButton.setOnClickListener(ActionClickListener(this@OrderStAdapter))
        }
    }

    /**
     * Each of the three buttons sits in its own container with a progress bar. onBindViewHolder
     * toggles the container as a whole, and the icon loading uses the bar.
     */
    inner class SubHeaderHolder(view: View) : ViewHolder(view) {

        val dataContent: GridLayout = view.findViewById(R.id.data_content)

        val cameraContainer: RelativeLayout = view.findViewById(R.id.orderstgds_camera_container)

        val cameraButton: ImageButton = view.findViewById(R.id.orderstgds_camera)

        val cameraLoading: ProgressBar = view.findViewById(R.id.orderstgds_camera_loading)

        val catalogueItemsContainer: RelativeLayout = view.findViewById(
            R.id.orderstgds_catalogueitems_container
        )

        val catalogueItemsButton: ImageButton = view.findViewById(R.id.orderstgds_catalogueitems)

        val catalogueItemsLoading: ProgressBar = view.findViewById(
            R.id.orderstgds_catalogueitems_loading
        )

        val packageItemsContainer: RelativeLayout = view.findViewById(
            R.id.orderstgds_packageitems_container
        )

        val packageItemsButton: ImageButton = view.findViewById(R.id.orderstgds_packageitems)

        val packageItemsLoading: ProgressBar = view.findViewById(
            R.id.orderstgds_packageitems_loading
        )

        init {
            // Camera, catalogue and package buttons each get a distinct listener class, all given
            // this holder and the adapter.
            cameraButton.setOnClickListener(OrderSubHeaderEditListener(this, this@OrderStAdapter))
            catalogueItemsButton.setOnClickListener(
                OrderSubHeaderDetailListener(this, this@OrderStAdapter)
            )
            packageItemsButton.setOnClickListener(
                OrderSubHeaderClickListener(this, this@OrderStAdapter)
            )
        }
    }

    /**
     * It has no fields; divider rows carry null data and are never bound.
     */
    internal class DividerHolder(view: View) : ViewHolder(view)

    internal class ItemHolder(view: View) : ViewHolder(view) {

        val dataContent: GridLayout = view.findViewById(R.id.data_content)

        val infoRight: TextView = view.findViewById(R.id.info_right)
    }

    /**
     * Shares the data_content id with the other holders, but is bound only with extraHeaders.
     */
    internal class FooterHolder(view: View) : ViewHolder(view) {
        val dataContent: GridLayout = view.findViewById(R.id.data_content)
    }

    /**
     * The data must match the type: OrderDetail2 for 0 and 4, OrderHeader for 1, OrderRecord for
     * 2, OrderLine for 3, and null for 5.
     */
    class Row(
        val type: Int, val data: Any?
    )

    interface ActionListener {
        fun onItemAction(groupPos: Int, linePos: Int, itemPos: Int, view: View)
        fun onSubItemAction(groupPos: Int, linePos: Int, itemPos: Int, subItemPos: Int)
        fun onHeaderAction(groupPos: Int, linePos: Int)
        fun onRefresh()
    }

    @JvmField
    var itemClickListener: ((Any, TourEvent) -> Unit)? = null

    /**
     * Plain nullable field; it stays null until set from outside.
     */
    @JvmField
    var actionListener: ActionListener? = null

}

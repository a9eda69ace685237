/*
 * Flattens one order group into a single RecyclerView list of headers, line items, spacers and
 * editable package fields, then binds each row kind to its own holder. The init block walks the
 * group's detail once and appends ListEntry rows in display order. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read the type stored on each entry, so the ITEM_TYPE
 * constants tie the three together. Text and number holders write user edits back into their
 * ListEntry through updateValue, which marks the entry dirty and reports it through onItemChanged.
 * Date and document rows do not edit values themselves; they forward clicks with the row position
 * to an OnItemActionListener.
 */
package app.order.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ContentRenderer
import b.b.a.state.OrderStatus
import app.format.AfterTextChangedWatcher
import app.model.CatalogueItemValue
import app.model.OrderDetail2
import app.model.OrderGroup
import app.model.OrderHeader
import app.model.OrderLine
import app.model.OrderPackage
import app.model.OrderRecord
import com.renvizo.v6online.R
import util.extensions.fromString
import java.text.SimpleDateFormat

/**
 * orderId, groupId, sectionId and positionId are read only while init builds the list, where they
 * select which packages and line items appear.
 */
class OrderDetailAdapter constructor(
        val context: Context,
        val data: OrderGroup,
        val orderId: Int,
        val groupId: Int,
        val sectionId: Int,
        val positionId: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // internals
    val imageLoader = ContentRenderer(context)
    /**
     * Rows in display order; holders find their entry by adapter position, so any outside change
     * to this list needs the matching RecyclerView notify call.
     */
    @JvmField
    var listData = ArrayList<ListEntry>()

    // listener
    @JvmField
    var listener: OnItemActionListener? = null
    /**
     * Called with the entry whenever updateValue stores a different value. It is still null while
     * init runs, so values seeded by the three-argument ListEntry constructor never reach it.
     */
    var onItemChanged: ((ListEntry) -> Unit)? = null

    /**
     * Resulting order: order header; ORDERST packages plus spacer; before the first matching line
     * item, a divider and group header, ORDERER packages plus spacer, the subheader and
     * PROGRESSPOSITION packages plus spacer; then each line item followed by its ORDERSTGD
     * packages plus spacer; finally a divider and the footer. A spacer is added only when its
     * block has at least one package. A group without detail throws at the first line.
     */
    init {
        // copy the reference
        val detail = data.detail!!

        // start with the order header
        listData.add(ListEntry(ITEM_TYPE_HEADER_ORDERST, detail))

        // ORDERST packages
        var childSizeList: List<OrderPackage> = detail.sizeList
        // The lock is taken on the list object held by detail.sizeList; reassigning the local to
        // the filtered copy inside the block does not change which monitor is released.
        synchronized(childSizeList)
        {
            // ORDERST packages match only on level and on lengthMm equal to orderId, so they
            // appear once at the top whatever the group or position.
            childSizeList = childSizeList.filter {
                (it.level == OrderStatus.ORDERST) && (it.lengthMm == orderId)
            }
        }
        if (!childSizeList.isEmpty()) {
            childSizeList.forEach {
                // The view type follows the package's input type; a package without attachment
                // gets a null value, otherwise its attachment value is wrapped in a new
                // CatalogueItemValue.
                listData.add(ListEntry(
                    getStatusViewType(it),
                    it,
                    if (it.attachment == null) null else CatalogueItemValue(it.attachment!!.value)
                ))
            }
            // One spacer closes the whole block, not each package.
            listData.add(ListEntry(ITEM_TYPE_SPACE, null))
        }

        // go through lineItemList to find positions with the requested groupId and positionId
        var lastOrdererId = -1
        // Both trackers start at -1 so the first matching line item opens the header blocks. Since
        // every line item kept below has ordererId equal to groupId and viewErh equal to
        // positionId, each header block runs at most once; a groupId or positionId of -1 equals
        // the start value, so its block is skipped.
        var lastViewErh = -1
        // Line items are visited in list order; those of other groups or positions are skipped
        // before any row is added for them.
        for (lineItem in detail.lineItemList) {
            // check if the line item is the right one
            if ((lineItem.ordererId != groupId) || (lineItem.viewErh != positionId)) continue

            // check if we have to add an ordererHeader
            if (!detail.headerList.isEmpty() && (lineItem.ordererId != lastOrdererId)) {
                // Looked up by groupId, which equals lineItem.ordererId here. A failed lookup
                // drops only the divider and header row, while the ORDERER packages below are
                // still added; an empty headerList skips the whole block, packages included.
                detail.headerList.findById(groupId)?.let { header ->
                    // add to the list
                    listData.add(ListEntry(ITEM_TYPE_DIVIDER, null))
                    listData.add(ListEntry(ITEM_TYPE_HEADER_ITEM, header))
                }
                // ORDERER packages
                var childSizeList: List<OrderPackage> = detail.sizeList
                synchronized(childSizeList)
                {
                    // ORDERER packages additionally need widthMm equal to groupId.
                    childSizeList = childSizeList.filter {
                        (it.level == OrderStatus.ORDERER) && (it.lengthMm == orderId) && (it.widthMm == groupId)
                    }
                }
                if (!childSizeList.isEmpty()) {
                    childSizeList.forEach {
                        listData.add(ListEntry(
                            getStatusViewType(it),
                            it,
                            if (it.attachment == null) null else CatalogueItemValue(it.attachment!!.value)
                        ))
                    }
                    listData.add(ListEntry(ITEM_TYPE_SPACE, null))
                }
                // Set only inside the block, so it holds the last group whose header section ran.
                lastOrdererId = lineItem.ordererId
            }

            // check if we have to add a lineItem header
            if (!detail.lineList.isEmpty() && (lineItem.viewErh != lastViewErh)) {
                // Looked up by positionId, equal to lineItem.viewErh here. A failed lookup drops
                // only the subheader; an empty lineList skips this block together with its
                // PROGRESSPOSITION packages.
                detail.lineList.findById(positionId)?.let { lineItemHeader ->
                    listData.add( ListEntry(ITEM_TYPE_SUBHEADER, lineItemHeader) )
                }
                // PROGRESSPOSITION packages
                var childSizeList: List<OrderPackage> = detail.sizeList
                synchronized(childSizeList)
                {
                    // PROGRESSPOSITION packages are matched on heightMm against sectionId, not
                    // against positionId.
                    childSizeList = childSizeList.filter {
                        (it.level == OrderStatus.PROGRESSPOSITION) && (it.lengthMm == orderId) && (it.heightMm == sectionId)
                    }
                }
                if (!childSizeList.isEmpty()) {
                    childSizeList.forEach {
                        listData.add(ListEntry(
                            getStatusViewType(it),
                            it,
                            if (it.attachment == null) null else CatalogueItemValue(it.attachment!!.value)
                        ))
                    }
                    listData.add(ListEntry(ITEM_TYPE_SPACE, null))
                }
                // Same role as lastOrdererId, for the subheader.
                lastViewErh = lineItem.viewErh
            }

            // add to the list
            listData.add( ListEntry(ITEM_TYPE_ITEM, lineItem) )

            // ORDERSTGD packages
            var childSizeList: List<OrderPackage> = detail.sizeList
            synchronized(childSizeList)
            {
                // ORDERSTGD packages belong to one line item through weightG equal to its gdsId,
                // so two line items sharing a gdsId each list the same packages.
                childSizeList = childSizeList.filter {
                    (it.level == OrderStatus.ORDERSTGD) && (it.lengthMm == orderId) && (it.heightMm == sectionId) && (it.weightG == lineItem.gdsId)
                }
            }
            if (!childSizeList.isEmpty()) {
                childSizeList.forEach {
                    listData.add(ListEntry(
                        getStatusViewType(it),
                        it,
                        if (it.attachment == null) null else CatalogueItemValue(it.attachment!!.value)
                    ))
                }
                listData.add(ListEntry(ITEM_TYPE_SPACE, null))
            }
        }

        // finalize by adding a divider and the footer header
        listData.add( ListEntry(ITEM_TYPE_DIVIDER, null) )
        // The footer row carries the whole detail so its extra headers can be rendered on bind.
        listData.add( ListEntry(ITEM_TYPE_FOOTER_HEADER, detail) )
    }

    /**
     * Returns the type fixed when the entry was built; onCreateViewHolder maps it to a holder
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].type
    }

    /**
     * Each branch casts the entry's item to the model class init paired with that row type; a
     * mismatch throws ClassCastException. SpaceHolder and DividerHolder have no branch because
     * they show no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // setup current holder
        when (holder) {
            is OrderHeaderHolder -> {
                // read data
                val headerItem: OrderDetail2 = listData[position].item as OrderDetail2

                // recreate our header content
                if (!TextUtils.isEmpty(headerItem.name)) {
                    // Html.FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the
                    // deprecated single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.headerText.text = Html.fromHtml(headerItem.name, Html.FROM_HTML_MODE_LEGACY)
                    } else
                        @Suppress("DEPRECATION")
                        holder.headerText.text = Html.fromHtml(headerItem.name)
                    // make sure the header is visible
                    holder.headerText.visibility = View.VISIBLE
                } else {
                    // GONE rather than INVISIBLE so an empty title takes no space; the VISIBLE set
                    // above undoes it when the holder is reused.
                    holder.headerText.visibility = View.GONE
                }

                imageLoader.renderContent(headerItem.headers, holder.dataContent, null)
                // Called only when the detail has an image.
                headerItem.image?.showIn(holder.icon, holder.iconLoading)

                // This adapter hides navigation on every bind of the order header.
                holder.navigation.visibility = View.GONE
            }

            is ItemHeaderHolder -> {
                // read data
                val headerItem: OrderHeader = listData[position].item as OrderHeader

                // recreate our header content
                if (!TextUtils.isEmpty(headerItem.header)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.headerText.text = Html.fromHtml(headerItem.header, Html.FROM_HTML_MODE_LEGACY)
                    } else
                        @Suppress("DEPRECATION")
                        holder.headerText.text = Html.fromHtml(headerItem.header)
                    // make sure the header is visible
                    holder.headerText.visibility = View.VISIBLE
                } else {
                    holder.headerText.visibility = View.GONE
                }

                imageLoader.renderContent(headerItem.items, holder.dataContent, null)

                // The camera and package buttons of the shared layout stay hidden in this list.
                holder.cameraButton.visibility = View.GONE
                holder.packageItemsButton.visibility = View.GONE
            }

            is SubHeaderHolder -> {
                // read data
                val headerItem: OrderRecord = listData[position].item as OrderRecord

                imageLoader.renderContent(headerItem.items, holder.dataContent, null)

                holder.cameraButton.visibility = View.GONE
                // The subheader layout also has a catalogue button, hidden here as well.
                holder.catalogueItemsButton.visibility = View.GONE
                holder.packageItemsButton.visibility = View.GONE
            }

            is ItemHolder -> {
                // read data
                val detailRecord: OrderLine = listData[position].item as OrderLine

                // recreate our detail content
                imageLoader.renderContent(detailRecord.items, holder.dataContent, null)
                // recreate our right info text
                if (!TextUtils.isEmpty(detailRecord.infoRight)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.infoText.text = Html.fromHtml(detailRecord.infoRight, Html.FROM_HTML_MODE_LEGACY)
                    } else
                        @Suppress("DEPRECATION")
                        holder.infoText.text = Html.fromHtml(detailRecord.infoRight)
                } else {
                    // Holders are recycled, so clearing the text keeps a previous line's info from
                    // showing.
                    holder.infoText.text = ""
                }
            }

            is TextInputHolder -> {
                val listEntry = listData[position]
                val listValue = listEntry.value!!
                val packageItem: OrderPackage = listEntry.item as OrderPackage

                holder.captionText.text = packageItem.name

                // A non-zero stackCount caps the length, e.g. 4 allows four characters; zero sets
                // an empty filter array so a recycled field loses an earlier cap.
                if (packageItem.stackCount != 0)
                    holder.inputField.filters = arrayOf(InputFilter.LengthFilter(packageItem.stackCount))
                else
                    holder.inputField.filters = arrayOf()
                if (listValue.asString() != null)
                    // setText notifies the field's text watchers, including the one added in
                    // TextInputHolder.
                    holder.inputField.setText(listValue.asString())
                else
                    holder.inputField.setText("")
                // Selecting everything lets the first keystroke replace the shown value.
                holder.inputField.selectAll()
            }

            is NumberInputHolder -> {
                val listEntry = listData[position]
                val listValue = listEntry.value!!
                val packageItem: OrderPackage = listEntry.item as OrderPackage

                holder.captionText.text = packageItem.name

                if (packageItem.stackCount != 0)
                    holder.inputField.filters = arrayOf(InputFilter.LengthFilter(packageItem.stackCount))
                else
                    holder.inputField.filters = arrayOf()
                if (listValue.asInteger() != null)
                    // A null integer shows as an empty field rather than the text null.
                    holder.inputField.setText(listValue.asInteger().toString())
                else
                    holder.inputField.setText("")
                holder.inputField.selectAll()
            }

            is DateInputHolder -> {
                val listEntry = listData[position]
                val listValue = listEntry.value!!
                val packageItem: OrderPackage = listEntry.item as OrderPackage

                holder.captionText.text = packageItem.name

                // The package description serves as the date pattern; when it is null the locale's
                // medium date format is used.
                val datePattern: String? = packageItem.description
                if (listValue.asDate() != null) {
                    // date given
                    if (datePattern != null) {
                        holder.inputField.hint = datePattern
                        // Formats with android.text.format.DateFormat, which applies the pattern
                        // with its own formatter rather than SimpleDateFormat.
                        holder.inputField.setText(DateFormat.format(datePattern, listValue.asDate()!!))
                    } else {
                        val mediumDateFormat = DateFormat.getMediumDateFormat(context)
                        // The cast expects getMediumDateFormat to return a SimpleDateFormat; its
                        // localized pattern becomes the hint so the user sees the expected shape.
                        holder.inputField.hint = (mediumDateFormat as SimpleDateFormat).toLocalizedPattern()
                        holder.inputField.setText(mediumDateFormat.format(listValue.asDate()!!))
                    }
                } else {
                    // empty date
                    if (datePattern != null) {
                        holder.inputField.hint = datePattern
                    } else {
                        val mediumDateFormat = DateFormat.getMediumDateFormat(context) as SimpleDateFormat
                        holder.inputField.hint = mediumDateFormat.toLocalizedPattern()
                    }
                    // Date fields have no text watcher, so clearing the text leaves the entry's
                    // value as it is; it changes only through updateValue or setValue.
                    holder.inputField.setText("")
                }
            }

            is DocumentHolder -> {
                val listEntry = listData[position]
                val listValue = listEntry.value!!
                val packageItem: OrderPackage = listEntry.item as OrderPackage

                holder.captionText.text = packageItem.name

                // Shows the done icon once the wrapped value is non-null, otherwise the plain
                // camera icon.
                holder.documentButton.setImageResource(
                    if (listValue.value != null) R.drawable.ic_camera_done else R.drawable.ic_camera
                )
            }

            is FooterHolder -> {
                // read data
                val headerItem: OrderDetail2 = listData[position].item as OrderDetail2

                // recreate our footer header content
                imageLoader.renderContent(headerItem.extraHeaders, holder.dataContent, null)
            }
        }
    }

    /**
     * Maps by enum ordinal: 1 number, 2 date, 3 document; 0 and any other ordinal get a text
     * field. Reordering that enum changes which editor each package gets.
     */
    fun getStatusViewType(packageItem: OrderPackage): Int {
        return when (packageItem.inputType.ordinal) {
            1 -> ITEM_TYPE_INPUT_NUMBER
            2 -> ITEM_TYPE_INPUT_DATE
            3 -> ITEM_TYPE_INPUT_DOCUMENT
            else -> ITEM_TYPE_INPUT_TEXT
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself. Types without a case,
     * ITEM_TYPE_DIVIDER among them, get a DividerHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_TYPE_INPUT_TEXT ->
                TextInputHolder(inflater.inflate(R.layout.list_item_catalogue_item_text, parent, false))
            ITEM_TYPE_INPUT_NUMBER ->
                NumberInputHolder(inflater.inflate(R.layout.list_item_catalogue_item_number, parent, false))
            ITEM_TYPE_INPUT_DATE ->
                DateInputHolder(inflater.inflate(R.layout.list_item_catalogue_item_date, parent, false))
            ITEM_TYPE_INPUT_DOCUMENT ->
                DocumentHolder(inflater.inflate(R.layout.list_item_catalogue_item_document, parent, false))
            ITEM_TYPE_HEADER_ORDERST ->
                OrderHeaderHolder(inflater.inflate(R.layout.list_item_orderstgds_header, parent, false))
            ITEM_TYPE_HEADER_ITEM ->
                ItemHeaderHolder(inflater.inflate(R.layout.list_item_orderstgds_item_header, parent, false))
            ITEM_TYPE_SUBHEADER ->
                SubHeaderHolder(inflater.inflate(R.layout.list_item_orderstgds_item_subheader, parent, false))
            ITEM_TYPE_ITEM ->
                ItemHolder(inflater.inflate(R.layout.list_item_orderstgds_item, parent, false))
            ITEM_TYPE_FOOTER_HEADER ->
                FooterHolder(inflater.inflate(R.layout.list_item_orderstgds_footer, parent, false))
            ITEM_TYPE_SPACE ->
                SpaceHolder(inflater.inflate(R.layout.list_item_catalogue_item_space, parent, false))
            else ->
                DividerHolder(inflater.inflate(R.layout.list_item_divider, parent, false))
        }
    }

    // OrderHeaderHolder
    class OrderHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        // get views upfront
        val headerText: TextView = view.findViewById(R.id.header)
        val dataContent: GridLayout = view.findViewById(R.id.data_content)
        val icon: ImageView = view.findViewById(R.id.orderst_icon)
        val iconLoading: ProgressBar = view.findViewById(R.id.orderst_icon_loading)
        val navigation: ImageButton = view.findViewById(R.id.navigation)
    }

    // HeaderHolder
    class ItemHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This layout's title uses its own id, not the R.id.header of the order header.
         */
        val headerText: TextView = view.findViewById(R.id.ordersstgdsheader)
        val dataContent: GridLayout = view.findViewById(R.id.data_content)
        val cameraButton: ImageButton = view.findViewById(R.id.orderstgds_camera)
        val packageItemsButton: ImageButton = view.findViewById(R.id.orderstgds_packageitems)
    }

    // SubHeaderHolder
    class SubHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dataContent: GridLayout = view.findViewById(R.id.data_content)
        val cameraButton: ImageButton = view.findViewById(R.id.orderstgds_camera)
        val catalogueItemsButton: ImageButton = view.findViewById(R.id.orderstgds_catalogueitems)
        val packageItemsButton: ImageButton = view.findViewById(R.id.orderstgds_packageitems)
    }

    // ItemHolder
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dataContent: GridLayout = view.findViewById(R.id.data_content)
        val infoText: TextView = view.findViewById(R.id.info_right)
    }

    // FooterHolder
    class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dataContent: GridLayout = view.findViewById(R.id.data_content)
    }

    // InputHolder
    abstract class BaseInputHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every input layout needs a view with id caption; findViewById would return null and the
         * non-null property would throw at construction.
         */
        val captionText: TextView = view.findViewById(R.id.caption)

        /**
         * Handles the keyboard's Next action by searching for the next focusable view below.
         * Returns true, consuming the action, only when such a view exists but refuses focus; when
         * it takes focus, or for any other action, it returns false and the editor's default
         * handling still runs.
         */
        fun moveFocusOnAction(textView: TextView, actionId: Int): Boolean {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                val next = textView.focusSearch(View.FOCUS_DOWN)
                if ((next != null) && !next.requestFocus(View.FOCUS_FORWARD)) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Inner so its watcher can reach the owning adapter's listData.
     */
    inner class TextInputHolder(view: View) : BaseInputHolder(view) {
        val inputField: EditText = view.findViewById(R.id.input)

        init {
            inputField.addTextChangedListener(AfterTextChangedWatcher { text ->
                val idx = adapterPosition
                // adapterPosition is NO_POSITION while the holder is not bound to a row, for
                // example after removal; the edit is then dropped rather than written to a wrong
                // row.
                if (idx != RecyclerView.NO_POSITION) {
                    // Empty text is stored as a value wrapping null, not an empty string, so a
                    // cleared field holds null.
                    listData[idx].updateValue(if (text.isNotEmpty()) CatalogueItemValue(text) else CatalogueItemValue(null))
                }
            })
            inputField.setOnEditorActionListener { v, actionId, _ -> moveFocusOnAction(v, actionId) }
        }
    }

    inner class NumberInputHolder(view: View) : BaseInputHolder(view) {
        val inputField: EditText = view.findViewById(R.id.input)

        init {
            inputField.addTextChangedListener(AfterTextChangedWatcher { text ->
                val idx = adapterPosition
                if (idx != RecyclerView.NO_POSITION) {
                    // Every change is wrapped and stored, whatever Int.fromString returns for the
                    // text.
                    listData[idx].updateValue(
                        CatalogueItemValue(
                            Int.fromString(text)
                        )
                    )
                }
            })
            inputField.setOnEditorActionListener { v, actionId, _ -> moveFocusOnAction(v, actionId) }
        }
    }

    inner class DateInputHolder(view: View) : BaseInputHolder(view) {
        @JvmField
        val inputField: EditText = view.findViewById(R.id.input)

        init {
            // let the listener handle the click
            inputField.setOnClickListener {
                // The position is passed as is, without the NO_POSITION check the text watchers
                // make.
                listener?.onItemClick(it, adapterPosition)
            }

            inputField.setOnEditorActionListener { v, actionId, _ -> moveFocusOnAction(v, actionId) }
        }
    }

    inner class DocumentHolder(view: View) : BaseInputHolder(view) {
        @JvmField
        val documentButton: ImageButton = view.findViewById(R.id.document)

        init {
            documentButton.setOnClickListener {
                // A plain click on the document button is reported through onItemLongClick,
                // keeping it apart from the date field's onItemClick in the shared listener.
                listener?.onItemLongClick(it, adapterPosition)
            }
        }
    }

    // SpaceHolder
    class SpaceHolder(view: View) : RecyclerView.ViewHolder(view)

    // DividerHolder
    class DividerHolder(view: View) : RecyclerView.ViewHolder(view)

    // data block
    companion object {
        // types
        const val ITEM_TYPE_HEADER_ORDERST = 0
        const val ITEM_TYPE_HEADER_ITEM = 1
        const val ITEM_TYPE_SUBHEADER = 2
        const val ITEM_TYPE_ITEM = 3
        const val ITEM_TYPE_FOOTER_HEADER = 4
        const val ITEM_TYPE_INPUT_TEXT = 5
        const val ITEM_TYPE_INPUT_NUMBER = 6
        const val ITEM_TYPE_INPUT_DATE = 7
        const val ITEM_TYPE_INPUT_DOCUMENT = 8
        const val ITEM_TYPE_SPACE = 9
        const val ITEM_TYPE_DIVIDER = 10
    }

    /**
     * Inner so updateValue can call the adapter's onItemChanged.
     */
    inner class ListEntry {
        var type: Int
        var item: Any?

        @JvmField
        var value: CatalogueItemValue? = null
        /**
         * Set on every stored change; only the seeding constructor clears it, and nothing in this
         * class clears it afterwards.
         */
        var dirty = false

        constructor(type: Int, item: Any?) {
            this.type = type
            this.item = item
        }

        /**
         * Seeds the value through updateValue, then resets dirty so a freshly built entry counts
         * as unchanged.
         */
        constructor(type: Int, item: Any?, value: CatalogueItemValue?) {
            this.type = type
            this.item = item
            updateValue(value)
            dirty = false
        }

        fun updateValue(value: CatalogueItemValue?) {
            // Compares with equals; storing a value equal to the current one neither sets dirty
            // nor notifies.
            if (this.value != value) {
                this.value = value
                dirty = true
                onItemChanged?.invoke(this)
            }
        }

        /**
         * The setter the Java callers use (date picker, camera, delete); it stores like an edit.
         */
        fun setValue(value: CatalogueItemValue?) = updateValue(value)
    }

    /**
     * Positions passed are adapter positions, used as indexes into listData.
     */
    interface OnItemActionListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
    }
}

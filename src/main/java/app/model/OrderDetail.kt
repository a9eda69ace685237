/*
 * Holds the detail of one order as filled by fromJson from a server JSON object: header text, up
 * to 99 numbered quantity lines, two icons, a BcState number, the order's status list and the
 * workflow definitions matched by its priority tracking value. It crosses Android component
 * boundaries as a Parcelable, where the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. save persists the whole object graph with Java serialization to one
 * fixed file.
 */
package app.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.core.AppLogger
import app.core.StorageFiles
import app.workflow.WorkflowDefinition
import app.workflow.WorkflowDefinitionList
import com.renvizo.v6online.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

class OrderDetail : Parcelable, Serializable {
    /**
     * The no-argument constructor generates it at random and parcels carry it, so a parcelled copy
     * keeps the same id.
     */
    @JvmField val id: UUID
    @JvmField var orderId = 0
    @JvmField var header: String? = null
    @JvmField var lines = ArrayList<Quantity>()
    @JvmField var priorityTracking: String? = null
    @JvmField var statusIcon: ImageRef? = null
    @JvmField var equipmentIcon: ImageRef? = null
    @JvmField var bcState = 0
    @JvmField var orderStatuses = OrderStList()
    @JvmField var trackingItems = ArrayList<WorkflowDefinition>()

    constructor(`in`: Parcel) {
        id = `in`.readSerializable() as UUID
        orderId = `in`.readInt()
        header = `in`.readString()
        `in`.readList(lines, Quantity::class.java.getClassLoader())
        priorityTracking = `in`.readString()
        statusIcon = `in`.readParcelable(ImageRef::class.java.getClassLoader())
        equipmentIcon = `in`.readParcelable(ImageRef::class.java.getClassLoader())
        bcState = `in`.readInt()
        `in`.readList(orderStatuses, OrderGroup::class.java.getClassLoader())
        `in`.readList(trackingItems, WorkflowDefinition::class.java.getClassLoader())
    }

    constructor() {
        id = UUID.randomUUID()
        orderStatuses.tour = this
    }

    @Throws(JSONException::class)
    fun fromJson(context: Context, jOrderDetail: JSONObject) {
        orderId = jOrderDetail.getInt("OrdersEID")
        if (jOrderDetail.has("Header") && !jOrderDetail.isNull("Header")) {
            header = jOrderDetail.getString("Header")
        }
        if (jOrderDetail.has("StatusPrioTracking")
            && !jOrderDetail.isNull("StatusPrioTracking")
        ) {
            priorityTracking = jOrderDetail.getString("StatusPrioTracking")
        }
        // An empty icon string counts as missing, so no ImageRef is built for it.
        if (jOrderDetail.has("StatusIconTracking")
            && !jOrderDetail.isNull("StatusIconTracking")
            && !TextUtils.isEmpty(jOrderDetail.getString("StatusIconTracking"))
        ) {
            val iconUrl = jOrderDetail.getString("StatusIconTracking")
            statusIcon =
                ImageRef(context, iconUrl, R.integer.orderdetail_statusicontracking_size)
        }
        if (jOrderDetail.has("EquipmentIcon") && !jOrderDetail.isNull(
                "EquipmentIcon"
            )
            && !TextUtils.isEmpty(jOrderDetail.getString("EquipmentIcon"))
        ) {
            val iconUrl = jOrderDetail.getString("EquipmentIcon")
            equipmentIcon =
                ImageRef(context, iconUrl, R.integer.orderdetail_equipmenticon_size)
        }
        if (jOrderDetail.has("BcState")
            && !jOrderDetail.isNull("BcState")
        ) {
            bcState = jOrderDetail.getInt("BcState")
        }
        lines.clear()
        var curline = 0
        do {
            curline++
            val spaceProp = String.format(Locale.US, "LineSpace%02d", curline)
            val wfProp = String.format(Locale.US, "WorkflowLine%02d", curline)
            val descProp = String.format(Locale.US, "Desc%02d", curline)
            val codeProp = String.format(Locale.US, "Info%02d", curline)
            // A line exists if any one of its four keys is present, even with a null value; that
            // part of the Quantity keeps its default. The first number with none of the keys ends
            // the scan, so with keys for 1, 2 and 4 only two lines are read.
            if (jOrderDetail.has(spaceProp) || jOrderDetail.has(wfProp) || jOrderDetail.has(
                    descProp
                ) || jOrderDetail.has(codeProp)
            ) {
                val quantity = Quantity()
                if (jOrderDetail.has(spaceProp)
                    && !jOrderDetail.isNull(spaceProp)
                ) {
                    quantity.value = jOrderDetail.getDouble(spaceProp)
                }
                if (jOrderDetail.has(wfProp)
                    && !jOrderDetail.isNull(wfProp)
                ) {
                    quantity.label = jOrderDetail.getString(wfProp)
                }
                if (jOrderDetail.has(descProp)
                    && !jOrderDetail.isNull(descProp)
                ) {
                    quantity.description = jOrderDetail.getString(descProp)
                }
                if (jOrderDetail.has(codeProp)
                    && !jOrderDetail.isNull(codeProp)
                ) {
                    quantity.code = jOrderDetail.getString(codeProp)
                }
                lines.add(quantity)
            } else {
                break
            }
        } while (curline < 99)
        // trackingItems is replaced only when a tracking value was seen; otherwise the earlier
        // list stays.
        if (priorityTracking != null) {
            trackingItems =
                WorkflowDefinitionList.findByStatusPrioTracking(priorityTracking!!)
        }
        val aOrderStatuses = jOrderDetail.getJSONArray("OrderSts")
        orderStatuses.loadFromJson(context, aOrderStatuses)
    } // fromJson - end

    @Synchronized
    fun save(context: Context) {
        try {
            FileOutputStream(
                File(
                    StorageFiles.primaryFile,
                    "OrderDetail"
                )
            ).use { fos -> ObjectOutputStream(fos).use { out -> out.writeObject(this) } }
        } catch (ex: IOException) {
            AppLogger.logException(context, ex)
        }
    }

    fun hasBasicState(): Boolean {
        // bcState 0 or 1, or any negative value, counts as basic; 2 and above do not.
        return bcState <= 1
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match the Parcel constructor read for read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(id)
        dest.writeInt(orderId)
        dest.writeString(header)
        dest.writeList(lines)
        dest.writeString(priorityTracking)
        dest.writeParcelable(statusIcon, flags)
        dest.writeParcelable(equipmentIcon, flags)
        dest.writeInt(bcState)
        dest.writeList(orderStatuses)
        dest.writeList(trackingItems)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDetail> = object : Parcelable.Creator<OrderDetail> {
            override fun createFromParcel(`in`: Parcel): OrderDetail {
                return OrderDetail(`in`)
            }

            override fun newArray(size: Int): Array<OrderDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}

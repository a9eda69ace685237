/*
 * Describes one package entry with name, size, weight, three enum settings and an optional
 * catalogue attachment. compareTo sorts lists of packages by sortOrder. The object travels either
 * as a Java Serializable or as a Parcelable, whose write and read sides must list fields in the
 * same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import b.b.a.state.FieldRequirement
import b.b.a.state.FieldType
import b.b.a.state.OrderStatus
import java.io.Serializable

class OrderPackage : Parcelable, Comparable<OrderPackage>, Serializable {
    @JvmField val id: Int
    @JvmField var name: String? = null
    @JvmField var level = OrderStatus.UNKOWN
    @JvmField var lengthMm = 0
    @JvmField var widthMm = 0
    @JvmField var heightMm = 0
    @JvmField var weightG = 0
    @JvmField var catalogueType = FieldRequirement.UNKOWN
    @JvmField var sortOrder = 0
    @JvmField var inputType = FieldType.UNKOWN
    @JvmField var stackCount = 0
    @JvmField var description: String? = null
    @JvmField var priority = 0
    @JvmField var attachment: CatalogueItemValue? = null

    constructor(pkgid: Int) {
        id = pkgid
    }

    constructor(`in`: Parcel) {
        id = `in`.readInt()
        name = `in`.readString()
        lengthMm = `in`.readInt()
        widthMm = `in`.readInt()
        heightMm = `in`.readInt()
        weightG = `in`.readInt()
        // Enums cross the parcel through writeSerializable. Here they come after the four size and
        // weight ints, matching writeToParcel rather than the field declaration order.
        level = `in`.readSerializable() as OrderStatus
        catalogueType = `in`.readSerializable() as FieldRequirement
        sortOrder = `in`.readInt()
        inputType = `in`.readSerializable() as FieldType
        stackCount = `in`.readInt()
        description = `in`.readString()
        priority = `in`.readInt()
        // Only the wrapped value crosses the parcel. A new CatalogueItemValue is built around it
        // on read, unless it is null.
        attachment = `in`.readValue(CatalogueItemValue::class.java.getClassLoader())?.let { CatalogueItemValue(it) }
    }

    /**
     * Sorts ascending by sortOrder: 3 against 5 gives -1. Equal sortOrder gives 0 whatever the id,
     * so a sorted set or map key would treat two such packages as one.
     */
    override fun compareTo(other: OrderPackage): Int {
        return if (sortOrder > other.sortOrder) 1 else if (sortOrder < other.sortOrder) -1 else 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(lengthMm)
        dest.writeInt(widthMm)
        dest.writeInt(heightMm)
        dest.writeInt(weightG)
        dest.writeSerializable(level)
        dest.writeSerializable(catalogueType)
        dest.writeInt(sortOrder)
        dest.writeSerializable(inputType)
        dest.writeInt(stackCount)
        dest.writeString(description)
        dest.writeInt(priority)
        // Only the inner value is written, so it must be a type that Parcel.writeValue accepts.
        dest.writeValue(attachment?.value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPackage> = object : Parcelable.Creator<OrderPackage> {
            override fun createFromParcel(source: Parcel): OrderPackage {
                return OrderPackage(source)
            }

            override fun newArray(size: Int): Array<OrderPackage?> {
                return arrayOfNulls(size)
            }
        }
    }

}

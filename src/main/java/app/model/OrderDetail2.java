/*
 * Holds one order's detail: a code, name, caption and summary, an image reference, and a set of
 * typed lists. It carries all of this across Android Parcels. Both constructors allocate every
 * list up front, so neither a new nor an unparcelled instance has null lists, and readList always
 * has a target to fill. writeToParcel and the Parcel constructor must walk the fields in the same
 * order, because a Parcel holds no field names. CREATOR is what the platform calls to rebuild an
 * instance.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.workflow.WorkflowDefinition;

/**
 * Order Information Details
 */
public final class OrderDetail2 implements Parcelable, Serializable {

    public int code;
    public String name;
    public ArrayList<Quantity> headers;
    public ArrayList<Quantity> extraHeaders;
    public ImageRef image;
    public String caption;
    public String summary;
    public OrderHeaderList headerList;
    public SubHeaderList lineList;
    public OrderLineList lineItemList;
    public PackageItemList checkList;
    public OrderItemList statusList;
    public CatalogueItemList sizeList;
    public ArrayList<WorkflowDefinition> attributeList;

    /**
     * Only the lists are set, so callers can add to them without null checks; code stays 0 and the
     * strings and image stay null.
     */
    public OrderDetail2() {
        headers = new ArrayList();
        extraHeaders = new ArrayList();
        headerList = new OrderHeaderList();
        lineList = new SubHeaderList();
        lineItemList = new OrderLineList();
        checkList = new PackageItemList();
        statusList = new OrderItemList();
        sizeList = new CatalogueItemList();
        attributeList = new ArrayList();
    }

    @Override
    public int describeContents() {
        // Zero means the written contents include no file descriptors.
        return 0;
    }

    /**
     * Makes the same allocations as the no-argument constructor, then reads fields in exactly the
     * order writeToParcel wrote them. readList appends into the empty lists rather than replacing
     * them.
     */
    public OrderDetail2(final Parcel source) {
        headers = new ArrayList();
        extraHeaders = new ArrayList();
        headerList = new OrderHeaderList();
        lineList = new SubHeaderList();
        lineItemList = new OrderLineList();
        checkList = new PackageItemList();
        statusList = new OrderItemList();
        sizeList = new CatalogueItemList();
        attributeList = new ArrayList();
        code = source.readInt();
        name = source.readString();
        source.readList(headers, Quantity.class.getClassLoader());
        source.readList(extraHeaders, Quantity.class.getClassLoader());
        // A null image written by writeParcelable comes back here as null.
        image = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        caption = source.readString();
        summary = source.readString();
        source.readList(headerList, OrderHeader.class.getClassLoader());
        source.readList(lineList, OrderRecord.class.getClassLoader());
        source.readList(lineItemList, OrderLine.class.getClassLoader());
        source.readList(checkList, PackageItemList.class.getClassLoader());
        source.readList(statusList, OrderItemList.class.getClassLoader());
        source.readList(sizeList, CatalogueItemList.class.getClassLoader());
        source.readList(attributeList, WorkflowDefinition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Adding, removing or reordering a write here needs the same change in the Parcel
        // constructor, or every later field is read from the wrong position.
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeList(headers);
        dest.writeList(extraHeaders);
        dest.writeParcelable(image, flags);
        dest.writeString(caption);
        dest.writeString(summary);
        dest.writeList(headerList);
        dest.writeList(lineList);
        dest.writeList(lineItemList);
        dest.writeList(checkList);
        dest.writeList(statusList);
        dest.writeList(sizeList);
        dest.writeList(attributeList);
    }

    public static final Parcelable.Creator<OrderDetail2> CREATOR = new Parcelable.Creator<OrderDetail2>() {
        @Override
        public OrderDetail2 createFromParcel(Parcel source) {
            return new OrderDetail2(source);
        }

        @Override
        public OrderDetail2[] newArray(int size) {
            return new OrderDetail2[size];
        }
    };
}

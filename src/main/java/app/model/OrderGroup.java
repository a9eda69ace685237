/*
 * Holds one group entry: a display position, text, photo and icon references, an OrderDetail2 and
 * a list of workflow definitions. Groups sort by position alone. The final parent link is set from
 * the caller only by the first constructor. It is not written to the Parcel, so an unparcelled
 * group has a new empty OrderStList as its parent rather than its owner.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.workflow.WorkflowDefinition;

/**
 * Model of OrderSt Group
 */

public final class OrderGroup implements Parcelable, Comparable, Serializable {

    /**
     * The two lists start empty; position, text and references keep their defaults until the
     * caller sets them.
     */
    public OrderGroup(final OrderStList paramOrderStList, final int paramOrderId) {
        items = new ArrayList();
        attributes = new ArrayList();
        parent = paramOrderStList;
        orderId = paramOrderId;
    }

    public final OrderStList parent;
    public final int orderId;
    public int position;

    public String label;
    public String info;
    public ArrayList<Quantity> items;
    public ImageRef photo;
    public String note;
    public ImageRef icon;
    public OrderDetail2 detail;
    public ArrayList<WorkflowDefinition> attributes;

    @Override
    public int compareTo(final Object other) {
        // Throws ClassCastException when other is not an OrderGroup. Comparing instead of
        // subtracting keeps the sign right for any two ints; position Integer.MIN_VALUE minus 1
        // would overflow to a positive number.
        final OrderGroup group2 = (OrderGroup)other;
        if (position > group2.position) {
            return 1;
        }
        if (position < group2.position) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OrderGroup(final Parcel source) {
        items = new ArrayList();
        attributes = new ArrayList();
        // parent is final and the Parcel carries no parent data, so it is assigned a new empty
        // list here.
        parent = new OrderStList();
        orderId = source.readInt();
        position = source.readInt();
        label = source.readString();
        info = source.readString();
        source.readList(items, Quantity.class.getClassLoader());
        photo = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        note = source.readString();
        icon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        // The nested OrderDetail2 is rebuilt through its own CREATOR, or is null if null was
        // written.
        detail = (OrderDetail2)source.readParcelable(OrderDetail2.class.getClassLoader());
        source.readList(attributes, WorkflowDefinition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(orderId);
        dest.writeInt(position);
        dest.writeString(label);
        dest.writeString(info);
        dest.writeList(items);
        dest.writeParcelable(photo, flags);
        dest.writeString(note);
        dest.writeParcelable(icon, flags);
        dest.writeParcelable(detail, flags);
        dest.writeList(attributes);
    }

    public static final Parcelable.Creator<OrderGroup> CREATOR = new Parcelable.Creator<OrderGroup>() {
        @Override
        public OrderGroup createFromParcel(Parcel source) {
            return new OrderGroup(source);
        }

        @Override
        public OrderGroup[] newArray(int size) {
            return new OrderGroup[size];
        }
    };
}

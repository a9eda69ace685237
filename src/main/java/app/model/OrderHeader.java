/*
 * Holds one sub-heading of an order: its sort position, orderer id, title text, numbered Quantity
 * items, two display modes and an optional PackageItem. Headers sort by pos. The modes are
 * parcelled as their int value fields and mapped back to enum constants when read. OrderHeaderList
 * builds and refreshes these objects from JSON.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import b.b.a.state.CheckVisibility;
import b.b.a.state.Visibility;

/**
 * Model of an Order Sub Heading
 */

public final class OrderHeader implements Parcelable, Serializable, Comparable {

    public Visibility visibility;
    public CheckVisibility checkMode;
    public int pos;
    public int ordererId;
    public String header;
    public ArrayList<Quantity> items;
    public PackageItem itemSpec;

    /**
     * New headers start with both modes INVISIBLE. OrderHeaderList keeps that default when the
     * JSON lacks CameraSYS or PackageItemSYS.
     */
    public OrderHeader() {
        items = new ArrayList();
        visibility = Visibility.INVISIBLE;
        checkMode = CheckVisibility.INVISIBLE;
    }

    @Override
    public int compareTo(final Object other) {
        final OrderHeader hd2 = (OrderHeader)other;
        if (pos > hd2.pos) {
            return 1;
        }
        if (pos < hd2.pos) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(pos);
        dest.writeInt(ordererId);
        dest.writeString(header);
        dest.writeList(items);
        // Both modes are written as their value ints, which the switches in the Parcel constructor
        // decode.
        dest.writeInt(visibility.value);
        dest.writeInt(checkMode.value);
        dest.writeParcelable(itemSpec, flags);
    }

    public OrderHeader(final Parcel source) {
        items = new ArrayList();
        visibility = Visibility.INVISIBLE;
        checkMode = CheckVisibility.INVISIBLE;
        pos = source.readInt();
        ordererId = source.readInt();
        header = source.readString();
        source.readList(items, Quantity.class.getClassLoader());
        // 0 decodes to INVISIBLE and 1 to VISIBLE; any other int becomes UNKOWN.
        switch (source.readInt()) {
            case 0: {
                visibility = Visibility.INVISIBLE;
                break;
            }
            case 1: {
                visibility = Visibility.VISIBLE;
                break;
            }
            default: {
                visibility = Visibility.UNKOWN;
                break;
            }
        }
        // The same decoding with a third case: 2 maps to VISIBLE_WITH_CHECK, and any int outside 0
        // to 2 maps to UNKOWN.
        switch (source.readInt()) {
            case 0: {
                checkMode = CheckVisibility.INVISIBLE;
                break;
            }
            case 1: {
                checkMode = CheckVisibility.VISIBLE;
                break;
            }
            case 2: {
                checkMode = CheckVisibility.VISIBLE_WITH_CHECK;
                break;
            }
            default: {
                checkMode = CheckVisibility.UNKOWN;
                break;
            }
        }
        itemSpec = (PackageItem)source.readParcelable(PackageItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderHeader> CREATOR = new Parcelable.Creator<OrderHeader>() {
        @Override
        public OrderHeader createFromParcel(Parcel source) {
            return new OrderHeader(source);
        }

        @Override
        public OrderHeader[] newArray(int size) {
            return new OrderHeader[size];
        }
    };
}

/*
 * Holds one status line of an order: its position, the ppid, gdsId and ordererId values, numbered
 * Quantity items, a right-hand info text and viewErh. OrderLineList matches lines by the pair of
 * ppid and gdsId and sorts them through compareTo, which orders by pos only.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model of a Status Line
 */
@SuppressWarnings("java:S116")
public final class OrderLine implements Parcelable, Comparable, Serializable {

    public int pos;
    public int ppid;
    public int gdsId;
    public ArrayList<Quantity> items;
    public String infoRight;
    public int viewErh;
    public int ordererId;

    /**
     * Only items is set; the ints start at 0 and infoRight at null.
     */
    public OrderLine() {
        items = new ArrayList();
    }

    @Override
    public int compareTo(final Object other) {
        // Throws ClassCastException if other is not an OrderLine.
        final OrderLine line2 = (OrderLine)other;
        if (pos > line2.pos) {
            return 1;
        }
        if (pos < line2.pos) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OrderLine(final Parcel source) {
        items = new ArrayList();
        // Reads in the order writeToParcel writes; moving a field in one without the other
        // misaligns every later read.
        pos = source.readInt();
        ppid = source.readInt();
        gdsId = source.readInt();
        source.readList(items, Quantity.class.getClassLoader());
        infoRight = source.readString();
        viewErh = source.readInt();
        ordererId = source.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(pos);
        dest.writeInt(ppid);
        dest.writeInt(gdsId);
        dest.writeList(items);
        dest.writeString(infoRight);
        dest.writeInt(viewErh);
        dest.writeInt(ordererId);
    }

    public static final Parcelable.Creator<OrderLine> CREATOR = new Parcelable.Creator<OrderLine>() {
        @Override
        public OrderLine createFromParcel(Parcel source) {
            return new OrderLine(source);
        }

        @Override
        public OrderLine[] newArray(int size) {
            return new OrderLine[size];
        }
    };

}

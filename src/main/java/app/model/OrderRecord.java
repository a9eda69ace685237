package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import b.b.a.state.CheckVisibility;
import b.b.a.state.ElementVisibility;
import b.b.a.state.Visibility;

/**
 * Model of an order record
 */

public final class OrderRecord implements Parcelable, Serializable, Comparable {

    /**
     * All three modes start as INVISIBLE and must stay non-null, because writeToParcel reads their
     * value field.
     */
    public OrderRecord() {
        items = new ArrayList();
        visibility = Visibility.INVISIBLE;
        checkMode = ElementVisibility.INVISIBLE;
        statusMode = CheckVisibility.INVISIBLE;
    }

    public int pos;
    public int ordererId;
    public int gdsId;
    public int ppid;
    public int viewErh;
    public ArrayList<Quantity> items;
    public Visibility visibility;
    public ImageRef imageA;
    public ImageRef imageB;
    public ElementVisibility checkMode;
    public ImageRef iconA;
    public ImageRef iconB;
    public CheckVisibility statusMode;
    public ImageRef badgeA;
    public ImageRef badgeB;

    /**
     * Sorts records by pos, ascending, using explicit comparisons so large positions cannot
     * overflow.
     */
    @Override
    public int compareTo(final Object other) {
        final OrderRecord rec2 = (OrderRecord)other;
        if (pos > rec2.pos) {
            return 1;
        }
        if (pos < rec2.pos) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is pos, ordererId, gdsId, ppid, viewErh, items, then visibility, imageA and
     * imageB. After those come checkMode, iconA, iconB, statusMode, badgeA and badgeB. The Parcel
     * constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(pos);
        dest.writeInt(ordererId);
        dest.writeInt(gdsId);
        dest.writeInt(ppid);
        dest.writeInt(viewErh);
        dest.writeList(items);
        dest.writeInt(visibility.value);
        dest.writeParcelable(imageA, flags);
        dest.writeParcelable(imageB, flags);
        dest.writeInt(checkMode.value);
        dest.writeParcelable(iconA, flags);
        dest.writeParcelable(iconB, flags);
        dest.writeInt(statusMode.value);
        dest.writeParcelable(badgeA, flags);
        dest.writeParcelable(badgeB, flags);
    }

    /**
     * Each enum is read back from the int written for it, and each is followed by its two images.
     */
    public OrderRecord(final Parcel source) {
        items = new ArrayList();
        visibility = Visibility.INVISIBLE;
        checkMode = ElementVisibility.INVISIBLE;
        statusMode = CheckVisibility.INVISIBLE;
        pos = source.readInt();
        ordererId = source.readInt();
        gdsId = source.readInt();
        ppid = source.readInt();
        viewErh = source.readInt();
        source.readList(items, Quantity.class.getClassLoader());
        // Visibility knows only 0 and 1. Every other number becomes UNKOWN.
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
        imageA = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        imageB = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        // checkMode is an ElementVisibility, which has no third state. Only 0 and 1 are mapped,
        // and 2 becomes UNKOWN here.
        switch (source.readInt()) {
            case 0: {
                checkMode = ElementVisibility.INVISIBLE;
                break;
            }
            case 1: {
                checkMode = ElementVisibility.VISIBLE;
                break;
            }
            default: {
                checkMode = ElementVisibility.UNKOWN;
                break;
            }
        }
        iconA = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        iconB = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        // statusMode is a CheckVisibility, so 2 maps to VISIBLE_WITH_CHECK. Numbers outside 0 to 2
        // become UNKOWN.
        switch (source.readInt()) {
            case 0: {
                statusMode = CheckVisibility.INVISIBLE;
                break;
            }
            case 1: {
                statusMode = CheckVisibility.VISIBLE;
                break;
            }
            case 2: {
                statusMode = CheckVisibility.VISIBLE_WITH_CHECK;
                break;
            }
            default: {
                statusMode = CheckVisibility.UNKOWN;
                break;
            }
        }
        badgeA = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        badgeB = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderRecord> CREATOR = new Parcelable.Creator<OrderRecord>() {
        @Override
        public OrderRecord createFromParcel(Parcel source) {
            return new OrderRecord(source);
        }

        @Override
        public OrderRecord[] newArray(int size) {
            return new OrderRecord[size];
        }
    };
}

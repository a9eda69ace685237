/*
 * Holds one order record: a position and id fields, numbered Quantity items, and three display
 * modes, each paired with a normal and a done icon reference. Records sort by pos. In a Parcel
 * each mode is written as its value int and decoded back by a switch. visibility and checkMode
 * decode 0 and 1, statusMode also decodes 2, and any other int becomes UNKOWN.
 */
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
     * All three modes start INVISIBLE and the icon references start null. writeToParcel reads each
     * mode's value field, so every mode must be non-null before it runs.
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
    public ImageRef cameraIcon;
    public ImageRef cameraDoneIcon;
    public ElementVisibility checkMode;
    public ImageRef catalogueIcon;
    public ImageRef catalogueDoneIcon;
    public CheckVisibility statusMode;
    public ImageRef packageIcon;
    public ImageRef packageDoneIcon;

    @Override
    public int compareTo(final Object other) {
        // Ties on pos return 0. Comparing rather than subtracting avoids int overflow for
        // far-apart values such as Integer.MIN_VALUE and 1.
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
     * The order is pos, ordererId, gdsId, ppid, viewErh, items, then visibility, cameraIcon and
     * cameraDoneIcon. After those come checkMode, catalogueIcon, catalogueDoneIcon, statusMode, packageIcon and packageDoneIcon. The Parcel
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
        dest.writeParcelable(cameraIcon, flags);
        dest.writeParcelable(cameraDoneIcon, flags);
        dest.writeInt(checkMode.value);
        dest.writeParcelable(catalogueIcon, flags);
        dest.writeParcelable(catalogueDoneIcon, flags);
        dest.writeInt(statusMode.value);
        dest.writeParcelable(packageIcon, flags);
        dest.writeParcelable(packageDoneIcon, flags);
    }

    /**
     * Each mode int is followed by its two icons, so reading a mode consumes one int before the
     * two readParcelable calls.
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
        // 0 becomes INVISIBLE, 1 becomes VISIBLE and any other int becomes UNKOWN.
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
        // A null icon written by writeParcelable reads back as null.
        cameraIcon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        cameraDoneIcon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        // checkMode is an ElementVisibility rather than the CheckVisibility used for statusMode,
        // so it has no VISIBLE_WITH_CHECK case and a 2 here decodes to UNKOWN.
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
        catalogueIcon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        catalogueDoneIcon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        // Only statusMode accepts 2, giving VISIBLE_WITH_CHECK. For example, the ints 1, 2 and 2
        // for the three modes decode to VISIBLE, UNKOWN and VISIBLE_WITH_CHECK.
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
        packageIcon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
        packageDoneIcon = (ImageRef)source.readParcelable(ImageRef.class.getClassLoader());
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

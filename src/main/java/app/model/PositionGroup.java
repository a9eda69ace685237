/*
 * Parcelable, serializable group of Message entries with a sort order, two source integers and a
 * title. Writing and reading a parcel use the same field order, ending with the entries list.
 * Groups sort by sortOrder in ascending order. countPending reports how many entries are of type 0
 * with a status code of 3 or lower, capped at 99.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data class that represents a sorted group of entries.
 */
public final class PositionGroup implements Parcelable, Comparable, Serializable {

    // ---------
    // Constants
    // ---------

    public static final Parcelable.Creator<PositionGroup> CREATOR = new Parcelable.Creator<PositionGroup>() {
        @Override
        public PositionGroup createFromParcel(Parcel source) {
            return new PositionGroup(source);
        }

        @Override
        public PositionGroup[] newArray(int size) {
            return new PositionGroup[size];
        }
    };


    // ---------
    // Variables
    // ---------

    public ArrayList<Message> entries;

    /**
     * Numerical sort order for this group.
     */
    public int sortOrder;

    /**
     * Group ID.
     */
    public int sourceSys;

    public int sourceId;

    /**
     * Group title.
     */
    public String title;


    // -----------------------
    // Constructors/Destructor
    // -----------------------

    public PositionGroup() {
        // Both constructors create entries, so countPending and writeToParcel find a list even on
        // a freshly built group.
        entries = new ArrayList();
    }

    public PositionGroup(Parcel source) {
        if (source == null) throw new NullPointerException();

        // readList appends into an existing list, so entries must be created before the parcel is
        // read.
        entries = new ArrayList();

        this.sortOrder = source.readInt();
        this.sourceSys = source.readInt();
        this.sourceId = source.readInt();
        this.title = source.readString();
        // Entries are read last with Message's class loader, mirroring the writeList call that
        // ends writeToParcel.
        source.readList(this.entries, Message.class.getClassLoader());
    }


    // -------------------------
    // Interface: Parcelable
    // -------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) throw new NullPointerException();

        dest.writeInt(this.sortOrder);
        dest.writeInt(this.sourceSys);
        dest.writeInt(this.sourceId);
        dest.writeString(this.title);
        dest.writeList(this.entries);
    }


    // --------------------------
    // Interface: Comparable
    // --------------------------

    @Override
    public int compareTo(Object o) {
        PositionGroup other = (PositionGroup) o;
        if (other == null) throw new NullPointerException();

        // Explicit comparisons are used instead of subtraction, so extreme values such as
        // Integer.MIN_VALUE against 1 cannot overflow into the wrong sign.
        return this.sortOrder > other.sortOrder ? 1
                : this.sortOrder < other.sortOrder ? -1
                : 0;
    }


    // -------------------
    // Member: General
    // -------------------

    // Counts entries of type 0 with a status code up to 3, stopping at 99
    public final int countPending() {
        int count = 0;
        for (Message position : this.entries) {
            // ++count runs only when both earlier tests pass, so only matching entries are
            // counted. Reaching 99 ends the loop early, e.g. 150 matching entries return 99.
            if (position.type == 0
                    && position.statusCode <= 3
                    && ++count == 99) break;
        }

        return count;

    }
}

/*
 * Parcelable, serializable unit identified by a fixed id and carrying a matchcode, which is also
 * its only sort key.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data class that represents a unit.
 */
public final class Unit implements Parcelable, Comparable, Serializable {
    // ---------
    // Constants
    // ---------

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    // ---------
    // Variables
    // ---------

    /**
     * Unit ID.
     */
    public final int id;

    public String matchcode;

    // -----------------------
    // Constructors/Destructor
    // -----------------------

    public Unit(int id) {
        this.id = id;
    }

    public Unit(Parcel source) {
        if (source == null) throw new NullPointerException();

        // Read order, id then matchcode, must match the write order in writeToParcel.
        this.id = source.readInt();
        this.matchcode = source.readString();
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

        dest.writeInt(this.id);
        dest.writeString(this.matchcode);
    }

    // --------------------------
    // Interface: Comparable
    // --------------------------

    @Override
    public int compareTo(Object o) {
        // A non-Unit argument fails the cast with ClassCastException; null passes the cast and is
        // rejected on the next line.
        Unit other = (Unit) o;
        if (other == null) throw new NullPointerException();

        // Ids play no part in the order. A unit whose matchcode was never set, such as one built
        // with Unit(int) alone, makes this comparison throw NullPointerException.
        return this.matchcode.compareTo(other.matchcode);
    }
}

/*
 * Parcelable, serializable quantity made of a double value plus three strings: label, description
 * and code.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data class that represents a quantity.
 */
public final class Quantity implements Parcelable, Serializable {

    // ---------
    // Constants
    // ---------

    public static final Parcelable.Creator<Quantity> CREATOR = new Parcelable.Creator<Quantity>() {
        @Override
        public Quantity createFromParcel(Parcel source) {
            return new Quantity(source);
        }

        @Override
        public Quantity[] newArray(int size) {
            return new Quantity[size];
        }
    };


    // ---------
    // Variables
    // ---------

    public double value;

    /**
     * Quantity label.
     */
    public String label;

    public String description;

    public String code;


    // -----------------------
    // Constructors/Destructor
    // -----------------------

    public Quantity() {
    }

    public Quantity(Parcel source) {
        if (source == null) throw new NullPointerException();

        // Reads must follow writeToParcel's order exactly: the double value, then label,
        // description and code. A change to either method must be made in both.
        this.value = source.readDouble();
        this.label = source.readString();
        this.description = source.readString();
        this.code = source.readString();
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

        // Any of the three strings may be null; Parcel.writeString accepts null and readString
        // returns it as null.
        dest.writeDouble(this.value);
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.code);
    }
}

/*
 * Parcelable, serializable category with a fixed id and a mutable name; parcel order is id then
 * name, and sorting compares names only.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data class that represents a category.
 */
public final class Category implements Parcelable, Comparable, Serializable {
    // ---------
    // Constants
    // ---------

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    // ---------
    // Variables
    // ---------

    /**
     * Category ID.
     */
    public final int id;

    /**
     * Category name.
     */
    public String name;

    // -----------------------
    // Constructors/Destructor
    // -----------------------

    public Category(int id) {
        this.id = id;
    }

    public Category(Parcel source) {
        if (source == null) throw new NullPointerException();

        // Fields must be read in the same order writeToParcel writes them: id first, then name.
        this.id = source.readInt();
        this.name = source.readString();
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
        dest.writeString(this.name);
    }

    // --------------------------
    // Interface: Comparable
    // --------------------------

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException for a non-Category argument; a null argument passes
        // the cast and is rejected on the next line.
        Category other = (Category) o;
        if (other == null) throw new NullPointerException();

        // Ids play no part in the order. A null name on either side throws NullPointerException,
        // e.g. for an object built with Category(int) before its name is set.
        return this.name.compareTo(other.name);
    }
}

/*
 * Holds a title, description, remark and a list of Quantity values, and can be passed as a Parcel
 * or through Java serialization.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MessageBundle implements Parcelable, Serializable {
    public static final Parcelable.Creator<MessageBundle> CREATOR;

    public String title;

    public String description;

    public ArrayList<Quantity> quantities;

    public String remark;

    static {
        CREATOR = new Parcelable.Creator<MessageBundle>() {
            @Override
            public MessageBundle createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new MessageBundle(source);
            }

            @Override
            public MessageBundle[] newArray(int size) {
                return new MessageBundle[size];
            }
        };
    }

    public MessageBundle() {
        // Starts with an empty list so callers can add quantities without a null check.
        this.quantities = new ArrayList<>();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order is title, quantities, description, remark, not declaration order; the Parcel
     * constructor must read in exactly this sequence, or the strings and the list land in the
     * wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.title);
        dest.writeList(this.quantities);
        dest.writeString(this.description);
        dest.writeString(this.remark);
    }

    public MessageBundle(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // The list must exist before readList, which fills the list it is given using Quantity's
        // class loader.
        this.quantities = new ArrayList<>();
        this.title = source.readString();
        source.readList(this.quantities, Quantity.class.getClassLoader());
        this.description = source.readString();
        this.remark = source.readString();
    }
}

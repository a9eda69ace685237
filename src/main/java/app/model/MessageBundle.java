package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * lines is never null after either constructor.
 */
public final class MessageBundle implements Parcelable, Serializable {
    public static final Parcelable.Creator<MessageBundle> CREATOR;

    public String userName;

    public String userMessagesCaption;

    public ArrayList<Quantity> lines;

    public String ordersCaption;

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
        this.lines = new ArrayList<>();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order is userName, lines, userMessagesCaption, ordersCaption, which differs from the
     * field order. The Parcel constructor must read in this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.userName);
        dest.writeList(this.lines);
        dest.writeString(this.userMessagesCaption);
        dest.writeString(this.ordersCaption);
    }

    public MessageBundle(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.lines = new ArrayList<>();
        this.userName = source.readString();
        // Uses Quantity's class loader so the list elements can be rebuilt. They are appended to
        // the fresh list.
        source.readList(this.lines, Quantity.class.getClassLoader());
        this.userMessagesCaption = source.readString();
        this.ordersCaption = source.readString();
    }
}

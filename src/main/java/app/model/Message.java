package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Message ordered by index. Instances are also matched by identity in UserMessageList merges.
 */
public final class Message implements Parcelable, Comparable, Serializable {
    public static final Parcelable.Creator<Message> CREATOR;

    public int id;

    public int index;

    public int type;

    public Date sentAt;

    public String plainText;

    public int statusCode;

    static {
        CREATOR = new Parcelable.Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new Message(source);
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };
    }

    public Message() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads fields in exactly this order. sentAt is written as a
     * Serializable, so a null date survives the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.id);
        dest.writeInt(this.index);
        dest.writeInt(this.type);
        dest.writeSerializable(this.sentAt);
        dest.writeString(this.plainText);
        dest.writeInt(this.statusCode);
    }

    public Message(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.id = source.readInt();
        this.index = source.readInt();
        this.type = source.readInt();
        this.sentAt = (Date) source.readSerializable();
        this.plainText = source.readString();
        this.statusCode = source.readInt();
    }

    /**
     * Uses explicit comparisons rather than subtraction, so extreme index values cannot overflow.
     * For example, index 3 against 7 gives -1, and equal index gives 0.
     */
    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        Message o = (Message) obj;
        Intrinsics.checkNotNullParameter(o, "other");
        int i = this.index;
        int i2 = o.index;
        if (i > i2) {
            return 1;
        }
        return i < i2 ? -1 : 0;
    }
}

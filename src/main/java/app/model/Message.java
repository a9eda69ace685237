package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Message ordered by pos. Instances are also matched by identity in UserMessageList merges.
 */
public final class Message implements Parcelable, Comparable, Serializable {
    public static final Parcelable.Creator<Message> CREATOR;

    public int id;

    public int pos;

    public int type;

    public Date sendAt;

    public String messagePlain;

    public int statusSys;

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
     * The Parcel constructor reads fields in exactly this order. sendAt is written as a
     * Serializable, so a null date survives the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.id);
        dest.writeInt(this.pos);
        dest.writeInt(this.type);
        dest.writeSerializable(this.sendAt);
        dest.writeString(this.messagePlain);
        dest.writeInt(this.statusSys);
    }

    public Message(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.id = source.readInt();
        this.pos = source.readInt();
        this.type = source.readInt();
        this.sendAt = (Date) source.readSerializable();
        this.messagePlain = source.readString();
        this.statusSys = source.readInt();
    }

    /**
     * Uses explicit comparisons rather than subtraction, so extreme pos values cannot overflow.
     * For example, pos 3 against 7 gives -1, and equal pos gives 0.
     */
    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        Message o = (Message) obj;
        Intrinsics.checkNotNullParameter(o, "other");
        int i = this.pos;
        int i2 = o.pos;
        if (i > i2) {
            return 1;
        }
        return i < i2 ? -1 : 0;
    }
}

/*
 * Language entry with a fixed id and a mutable name, passed as a Parcel (id, then name) or
 * serialized, and sorted by name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Language implements Parcelable, Comparable, Serializable {
    public static final Parcelable.Creator<Language> CREATOR;

    public final int languageId;
    public String name;

    static {
        CREATOR = new Parcelable.Creator<Language>() {
            @Override
            public Language createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new Language(source);
            }

            @Override
            public Language[] newArray(int size) {
                return new Language[size];
            }
        };
    }

    /**
     * name stays null until it is assigned, and compareTo throws on such an instance until then.
     */
    public Language(int id2) {
        this.languageId = id2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.languageId);
        dest.writeString(this.name);
    }

    /**
     * Reads in the same order writeToParcel writes: id, then name.
     */
    public Language(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.languageId = source.readInt();
        this.name = source.readString();
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        Language o = (Language) obj;
        Intrinsics.checkNotNullParameter(o, "other");
        String str = this.name;
        Intrinsics.checkNotNull(str);
        String str2 = o.name;
        Intrinsics.checkNotNull(str2);
        return str.compareTo(str2);
    }
}

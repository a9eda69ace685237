package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelData implements Parcelable {
    public String name;
    public int version;

    public ParcelData(String name, int version)
    {
        this.name = name;
        this.version = version;
    }

    /** The licence key, kept in name. */
    public String getLicenceKey() {
        return name;
    }

    /** The login type 0..3, kept in version. */
    public int getLoginType() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written name first, then version; the Parcel constructor must read them in this same
        // order or the values are misread.
        dest.writeString(name);
        dest.writeInt(version);
    }

    private ParcelData(Parcel in) {
        name = in.readString();
        version = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild instances.
     */
    public static final Parcelable.Creator<ParcelData> CREATOR = new Parcelable.Creator<ParcelData>() {

        @Override
        public ParcelData createFromParcel(Parcel in) {
            return new ParcelData(in);
        }

        @Override
        public ParcelData[] newArray(int size) {
            return new ParcelData[size];
        }

    };
}

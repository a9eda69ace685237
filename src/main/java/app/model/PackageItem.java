/*
 * Holds one package item with its header, icon and list of Quantity lines, and copies itself
 * across Android components as a Parcelable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Identified by the pair id and ordererId. Lines start empty and are never null after
 * construction.
 */
public final class PackageItem implements Parcelable, Serializable {
	public final int id;
	public final int ordererId;

	public String header;
	public ArrayList<Quantity> lines = new ArrayList<>();
	public ImageRef icon;

	public PackageItem(final int id, final int ordererId) {
		this.id = id;
		this.ordererId = ordererId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.ordererId);
		dest.writeString(this.header);
		// Written after the header and before the icon; the Parcel constructor reads in that same
		// order.
		dest.writeList(this.lines);
		dest.writeParcelable(this.icon, flags);
	}

	public PackageItem(final Parcel source) {
		this.id = source.readInt();
		this.ordererId = source.readInt();
		this.header = source.readString();
		// readList appends into the list that the field initializer has already created, so lines
		// starts empty here.
		source.readList(this.lines, Quantity.class.getClassLoader());
		this.icon = source.readParcelable(ImageRef.class.getClassLoader());
	}

	public static final Parcelable.Creator<PackageItem> CREATOR = new Parcelable.Creator<PackageItem>() {
		@Override
		public PackageItem createFromParcel(final Parcel source) {
			return new PackageItem(source);
		}

		@Override
		public PackageItem[] newArray(final int size) {
			return new PackageItem[size];
		}
	};
}

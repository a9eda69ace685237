/*
 * Holds an entry's product, position, level, date and two total/done count pairs, can be passed
 * between Android components as a Parcelable, and compares by product matchcode.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public final class OrderSummary implements Parcelable, Comparable, Serializable
{
	public final int entryId;
	public int position;
	public int level;
	public Unit product;
	public int firstTotal;
	public int firstDone;
	public int secondTotal;
	public int secondDone;
	public Date date;

	@Override
	public int compareTo(final Object o) {
		final OrderSummary other = (OrderSummary)o;
		int compareValue = 0;
		if(this.product != null && other.product != null) {
			compareValue = this.product.matchcode.compareTo(other.product.matchcode);
		}
		return compareValue;
	}

	public OrderSummary(final int entryId) {
		this.entryId = entryId;
	}

	public int firstDifference() { return this.firstTotal - this.firstDone; }
	public int secondDifference() { return this.secondTotal - this.secondDone; }
	/**
	 * Example: firstTotal 10, firstDone 4, secondTotal 8 and secondDone 5 give a first difference
	 * of 6, a second of 3 and a total of 3 - 6 = -3.
	 */
	public int totalDifference() { return secondDifference() - firstDifference(); }
	
	/**
	 * True only when all four counters are zero; position, level, product and date are not
	 * checked.
	 */
	public boolean isEmpty() { return (this.firstTotal == 0) && (this.firstDone == 0) && (this.secondTotal == 0) && (this.secondDone == 0); }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The field order here must match the Parcel constructor exactly, because Parcel data
		// carries no field names.
		dest.writeInt(this.entryId);
		dest.writeInt(this.position);
		dest.writeInt(this.level);
		dest.writeParcelable(this.product, flags);
		dest.writeInt(this.firstTotal);
		dest.writeInt(this.firstDone);
		dest.writeInt(this.secondTotal);
		dest.writeInt(this.secondDone);
		dest.writeSerializable(this.date);
	}

	public OrderSummary(final Parcel source) {
		this.entryId = source.readInt();
		this.position = source.readInt();
		this.level = source.readInt();
		this.product = source.readParcelable(Unit.class.getClassLoader());
		this.firstTotal = source.readInt();
		this.firstDone = source.readInt();
		this.secondTotal = source.readInt();
		this.secondDone = source.readInt();
		this.date = (Date)source.readSerializable();
	}

	public static final Parcelable.Creator<OrderSummary> CREATOR = new Parcelable.Creator<OrderSummary>() {
		@Override
		public OrderSummary createFromParcel(final Parcel source) {
			return new OrderSummary(source);
		}

		@Override
		public OrderSummary[] newArray(final int size) {
			return new OrderSummary[size];
		}
	};
}

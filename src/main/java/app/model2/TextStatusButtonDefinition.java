/*
 * Carries a text status button across a Parcel. The TourEvent fields come first through the
 * superclass, then the text and the colour. The Parcel constructor must read them in exactly the
 * order writeToParcel writes them. CREATOR is the static field Android uses to rebuild instances
 * and arrays.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A status button shown as its text on a coloured background.
 */
public final class TextStatusButtonDefinition extends TourEvent {
    public String text;

    public int color;

    public TextStatusButtonDefinition() {
    }

    public TextStatusButtonDefinition(Parcel source) {
        super(source);
        // A null text written by writeString comes back as null here.
        this.text = source.readString();
        this.color = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeInt(this.color);
    }

    public static final Parcelable.Creator<TextStatusButtonDefinition> CREATOR = new Parcelable.Creator<TextStatusButtonDefinition>() {
        @Override
        public TextStatusButtonDefinition createFromParcel(Parcel source) {
            return new TextStatusButtonDefinition(source);
        }

        @Override
        public TextStatusButtonDefinition[] newArray(int size) {
            return new TextStatusButtonDefinition[size];
        }
    };
}

/*
 * Carries an image status button across a Parcel. The superclass writes the TourEvent fields
 * first, then the image reference and the colour follow. The Parcel constructor reads them back in
 * the same order, so both sides must change together. CREATOR is the static field Android looks up
 * to rebuild instances and arrays.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ImageRef;

/**
 * A status button shown as an image on a coloured background.
 */
public final class ImageStatusButtonDefinition extends TourEvent {
    public ImageRef imageRef;

    public int color;

    public ImageStatusButtonDefinition() {
    }

    public ImageStatusButtonDefinition(Parcel source) {
        super(source);
        // ImageRef's own class loader is passed so its Parcelable class can be resolved while
        // unmarshalling.
        this.imageRef = source.readParcelable(ImageRef.class.getClassLoader());
        this.color = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.imageRef, flags);
        dest.writeInt(this.color);
    }

    public static final Parcelable.Creator<ImageStatusButtonDefinition> CREATOR = new Parcelable.Creator<ImageStatusButtonDefinition>() {
        @Override
        public ImageStatusButtonDefinition createFromParcel(Parcel source) {
            return new ImageStatusButtonDefinition(source);
        }

        @Override
        public ImageStatusButtonDefinition[] newArray(int size) {
            return new ImageStatusButtonDefinition[size];
        }
    };
}

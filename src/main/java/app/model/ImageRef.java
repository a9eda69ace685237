/*
 * Describes an image by a name, a number read from an integer resource, and a load status, and
 * puts it into an ImageView through the shared ImageCache. The name may carry an "@XX"
 * placeholder, which is filled with the resource number both at construction and in setName.
 * Instances cross process boundaries as Parcels, written as resValue, then name, then the status
 * code.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.Serializable;

import app.core.ImageCache;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageRef implements Parcelable, Serializable {
    public static final Parcelable.Creator<ImageRef> CREATOR;

    public String name;
    public Status status;

    public int resValue;

    /**
     * Status codes are written to Parcels, and the Parcel constructor maps them back by position
     * in values(), so each code must equal its declaration index.
     */
    public enum Status {
        NONE(0),
        SUCCESS(1),
        FAILED(2);
        
        public final int code;

        private Status(int code) {
            this.code = code;
        }
    }

    static {
        CREATOR = new Parcelable.Creator<ImageRef>() {
            @Override
            public ImageRef createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new ImageRef(source, null);
            }

            @Override
            public ImageRef[] newArray(int size) {
                return new ImageRef[size];
            }
        };
    }

    public ImageRef(Context context, String text, int resId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "name");
        // The number is read before the name so the replacement below can use it; a resource value
        // of 48 turns "icon_@XX" into "icon_48".
        this.resValue = context.getResources().getInteger(resId);
        // The "@XX" placeholder in the name is replaced by the resource value
        this.name = text.replace("@XX", String.valueOf(this.resValue));
        this.status = Status.NONE;
    }

    public int describeContents() {
        return 0;
    }

    public final void setStatus(Status status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.resValue);
        dest.writeString(this.name);
        dest.writeInt(this.status.code);
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.name = str.replace("@XX", String.valueOf(this.resValue));
        // Resetting to NONE means a name that earlier FAILED is tried again by showIn instead of
        // staying blank.
        this.status = Status.NONE;
    }

    public final void showIn(ImageView view, ProgressBar progressBar) {
        Bitmap img;
        Intrinsics.checkNotNullParameter(view, "imageView");
        Intrinsics.checkNotNullParameter(progressBar, "progressBar");
        // FAILED skips the cache: the spinner is hidden, the image is cleared, and the view is
        // still made visible at the end.
        if (this.status == Status.FAILED) {
            progressBar.setVisibility(View.INVISIBLE);
            view.setImageResource(0);
        } else {
            ImageCache imageCache = ImageCache.instance;
            if (imageCache == null) {
                // The cache must be initialized before any image is shown; otherwise this throws.
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            } else if ((img = imageCache.loadBitmap(this)) != null) {
                progressBar.setVisibility(View.INVISIBLE);
                view.setImageBitmap(img);
            } else {
                // Bitmap not available yet: show the progress bar instead
                view.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Returns early so the view stays hidden while the spinner is showing.
                return;
            }
        }
        view.setVisibility(View.VISIBLE);
    }

    public ImageRef(Parcel source, DefaultConstructorMarker marker) {
        this.resValue = source.readInt();
        String readString = source.readString();
        Intrinsics.checkNotNull(readString);
        Intrinsics.checkNotNullExpressionValue(readString, "source.readString()!!");
        this.name = readString;
        // A status code outside 0 to 2 makes this index throw.
        this.status = Status.values()[source.readInt()];
    }
}

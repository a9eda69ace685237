/*
 * Model for one dialog entry: a fixed id, a pos used for ordering, text, two ImageRef images, an
 * OrderDetail, and lists of Quantity and WorkflowDefinition. It can travel as a Parcel through
 * CREATOR and the Parcel constructor, or through Java serialization. In sorted collections it
 * orders by pos.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.workflow.WorkflowDefinition;
import kotlin.jvm.internal.Intrinsics;

public final class Dialog implements Parcelable, Comparable, Serializable {
    public static final Parcelable.Creator<Dialog> CREATOR;

    public final int id;
    public int pos;

    public String name;

    public String description;

    public ImageRef icon;

    public ImageRef image;

    public OrderDetail orderDetail;

    public ArrayList<Quantity> quantities;

    public ArrayList<WorkflowDefinition> workflows;

    static {
        // Rebuilds a Dialog by handing the parcel to the Parcel constructor; a null parcel fails
        // the null check before any read.
        CREATOR = new Parcelable.Creator<Dialog>() {
            @Override
            public Dialog createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new Dialog(source);
            }

            @Override
            public Dialog[] newArray(int size) {
                return new Dialog[size];
            }
        };
    }

    public Dialog(int id) {
        this.quantities = new ArrayList<>();
        this.workflows = new ArrayList<>();
        this.id = id;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a contract: the Parcel constructor reads id, pos, name, quantities,
     * description, icon, image, orderDetail and workflows in this same sequence, so a field added
     * or moved must change on both sides together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.id);
        dest.writeInt(this.pos);
        dest.writeString(this.name);
        dest.writeList(this.quantities);
        dest.writeString(this.description);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.orderDetail, flags);
        dest.writeList(this.workflows);
    }

    public Dialog(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // The lists are created first because readList appends into the list it is given rather
        // than returning a new one.
        this.quantities = new ArrayList<>();
        this.workflows = new ArrayList<>();
        this.id = source.readInt();
        this.pos = source.readInt();
        this.name = source.readString();
        source.readList(this.quantities, Quantity.class.getClassLoader());
        this.description = source.readString();
        this.icon = (ImageRef) source.readParcelable(ImageRef.class.getClassLoader());
        this.image = (ImageRef) source.readParcelable(ImageRef.class.getClassLoader());
        this.orderDetail = (OrderDetail) source.readParcelable(OrderDetail.class.getClassLoader());
        source.readList(this.workflows, WorkflowDefinition.class.getClassLoader());
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        Dialog o = (Dialog) obj;
        Intrinsics.checkNotNullParameter(o, "other");
        int i = this.pos;
        int i2 = o.pos;
        if (i > i2) {
            return 1;
        }
        return i < i2 ? -1 : 0;
    }
}

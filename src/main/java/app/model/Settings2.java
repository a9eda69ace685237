package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.AppLogger;
import app.core.StorageFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data class that holds the app settings.
 */
public final class Settings2 implements Parcelable, Serializable {
    // ---------
    // Constants
    // ---------

    public static final Parcelable.Creator<Settings2> CREATOR = new Parcelable.Creator<Settings2>() {
        @Override
        public Settings2 createFromParcel(Parcel source) {
            return new Settings2(source);
        }

        @Override
        public Settings2[] newArray(int size) {
            return new Settings2[size];
        }
    };

    // ---------
    // Variables
    // ---------

    /**
     * The position journal interval.
     */
    public int positionJournalInterval;

    /**
     * The language code of these settings.
     */
    public int version;

    // -----------------------
    // Constructors/Destructor
    // -----------------------

    public Settings2() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side means
     * changing the other.
     */
    public Settings2(Parcel source) {
        // Fails fast instead of reading from a missing parcel.
        if (source == null) throw new NullPointerException();

        this.positionJournalInterval = source.readInt();
        this.version = source.readInt();
    }

    // -------------------
    // Interface: Parcelable
    // -------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) throw new NullPointerException();

        dest.writeInt(this.positionJournalInterval);
        dest.writeInt(this.version);
    }

    // ---------------
    // Member: General
    // ---------------

    /**
     * Reads this data from the given JSON source.
     *
     * @param jSettings JSON representation of these settings
     */
    public void loadFromJson(JSONObject jSettings)
            throws JSONException {

        // getInt throws if a key is missing or not numeric. If Language fails,
        // positionJournalInterval has already been overwritten.
        this.positionJournalInterval = jSettings.getInt("PositionJournalInterval");
        this.version = jSettings.getInt("Language");
    }

    // -----------------
    // Static: Internals
    // -----------------

    /**
     * Writes these settings to the storage file.
     *
     * @param context Callers context.
     */
    public synchronized void save(Context context) {
        // I/O failures are only logged. The caller is not told the file was not written.
        try {
            // Open storage file
            File absFile = new File(StorageFiles.primaryFile, "SettingsList");
            // Opening the stream truncates any existing SettingsList file.
            try (FileOutputStream s = new FileOutputStream(absFile)) {
                try (ObjectOutputStream o = new ObjectOutputStream(s)) {
                    // Uses Java serialization, not the parcel layout. With no serialVersionUID
                    // declared, changing the fields changes the stream version that older files
                    // were written with.
                    o.writeObject(this);
                }
            }
        } catch (IOException e) {
            AppLogger.logException(context, e);
        }
    }
}

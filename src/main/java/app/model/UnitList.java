package app.model;

import android.content.Context;

import app.core.AppLogger;
import app.core.StorageFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subclass of [ArrayList] that gets information of units into account.
 */
public final class UnitList extends ArrayList<Unit> implements Serializable {
    // ---------------------------
    // Type-checked overrides of the list methods accepting any object
    // ---------------------------

    @Override
    public final boolean contains(Object element) {
        // Anything that is not a Unit, null included, gives false or -1 without reaching
        // ArrayList.
        return (!(element instanceof Unit)) ? false : super.contains((Unit)element);
    }

    @Override
    public final int indexOf(Object element) {
        return (!(element instanceof Unit)) ? -1 : super.indexOf((Unit)element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        return (!(element instanceof Unit)) ? -1 : super.lastIndexOf((Unit)element);
    }

    @Override
    public final boolean remove(Object element) {
        return (!(element instanceof Unit)) ? false : super.remove((Unit)element);
    }

    /**
     * Retrieves the item for the given [id], or null if there is none.
     *
     * @param id Unit ID.
     */
    public final Unit findById(int id) {
        // Linear scan under the list's monitor. The first unit with the id is returned.
        synchronized (this) {
            for (Unit item : this) {
                if (item.id == id) return item;
            }
        }

        return null;
    }

    /**
     * Updates this list from the given JSON units, removes units that are not contained in them
     * and sorts the list.
     *
     * @param jUnits JSON representation of the units
     */
    public final void updateFromJson(JSONArray jUnits)
            throws JSONException {
        // Collect loaded items
        ArrayList<Unit> loadedItems = new ArrayList<>();

        // Merge the JSON entries
        int itemCount = jUnits.length(), itemIndex = 0;
        // Walks the JSON units once in order. An empty array leaves nothing loaded, so every
        // existing unit is removed below.
        while (itemCount > 0) {
            // Merge this entry
            JSONObject jUnit = jUnits.getJSONObject(itemIndex);

            int id = jUnit.getInt("ID");

            // Find or create an entry
            Unit item = findById(id);

            // An existing Unit object is reused, so references to it held elsewhere see the
            // updated matchcode.
            if (item == null) {
                item = new Unit(id);
                add(item);
            }

            // Required because the sort below compares matchcodes. A missing key throws and leaves
            // the list partly merged and unsorted.
            item.matchcode = jUnit.getString("Matchcode");
            loadedItems.add(item);

            // Move to next one
            itemIndex++;
            itemCount--;
        }

        // Remove items which were not loaded
        itemIndex = size() - 1;
        // Walking from the end lets remove() shift only indices that were already visited.
        while (itemIndex >= 0) {
            Unit item = get(itemIndex);
            if (!loadedItems.contains(item)) remove(item);

            // Move to next one
            itemIndex--;
        }

        // Re-sort the items list
        Collections.sort(this);
    }

    // -----------------
    // Static: Internals
    // -----------------

    /**
     * Writes this list of units to the storage file.
     *
     * @param context Callers context.
     */
    public synchronized void save(Context context) {
        // I/O failures are only logged. An existing UnitsList file is truncated when the stream
        // opens.
        try {
            // Open storage file
            File absFile = new File(StorageFiles.primaryFile, "UnitsList");
            try (FileOutputStream s = new FileOutputStream(absFile)) {
                try (ObjectOutputStream o = new ObjectOutputStream(s)) {
                    // Serializes the whole list, each Unit included, with Java serialization
                    // rather than the parcel layout.
                    o.writeObject(this);
                }
            }
        } catch (IOException e) {
            AppLogger.logException(context, e);
        }
    }
}

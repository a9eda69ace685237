package app.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.StorageFiles;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * List of Category entries kept in step with server JSON by ID. The same object is reused for an ID
 * across updates, so references held elsewhere keep seeing the current values.
 */
public final class DocTypeList extends ArrayList<Category> implements Serializable {
    /**
     * Null and objects of other types never match. indexOf, lastIndexOf and remove below follow
     * the same rule.
     */
    @Override // java.util.ArrayList
    public final boolean contains(Object obj) {
        if (!(obj instanceof Category)) {
            return false;
        }
        return super.contains(obj);
    }

    @Override // java.util.ArrayList
    public final int indexOf(Object obj) {
        if (!(obj instanceof Category)) {
            return -1;
        }
        return super.indexOf(obj);
    }

    @Override // java.util.ArrayList
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Category)) {
            return -1;
        }
        return super.lastIndexOf(obj);
    }

    @Override // java.util.ArrayList
    public final boolean remove(Object obj) {
        if (!(obj instanceof Category)) {
            return false;
        }
        return super.remove(obj);
    }

    /**
     * Updates matching entries in place, adds new IDs, removes entries missing from the array,
     * then sorts. An empty array empties the list. If an element throws JSONException, changes
     * made so far stay, and nothing is removed or sorted.
     */
    public final void updateFromJson(JSONArray jDocTypes) throws JSONException {
        Intrinsics.checkNotNullParameter(jDocTypes, "jDocTypes");
        ArrayList<Category> newData = new ArrayList<>();
        int c = jDocTypes.length();
        if (c > 0) {
            int i = 0;
            do {
                int i2 = i;
                i++;
                JSONObject jDocType = jDocTypes.getJSONObject(i2);
                int id = jDocType.getInt("ID");
                // A repeated ID in the array updates the same object again, so its last
                // "Matchcode" wins.
                Category dct = getById(id);
                if (dct == null) {
                    dct = new Category(id);
                    add(dct);
                }
                Intrinsics.checkNotNullExpressionValue(jDocType, "jDocType");
                dct.name = jDocType.getString("Matchcode");
                newData.add(dct);
            } while (i < c);
        }
        // Drop entries that are no longer part of the JSON data
        int i3 = super.size() - 1;
        // Walks from the last index down, so a removal never shifts an index still to be visited.
        // Membership is decided by Category equality.
        if (0 <= i3) {
            while (true) {
                int i4 = i3 - 1;
                Category dct2 = get(i3);
                if (!newData.contains(dct2)) {
                    remove(dct2);
                }
                if (i4 >= 0) {
                    i3 = i4;
                } else {
                    break;
                }
            }
        }
        // Ordering comes from Category's own comparison.
        Collections.sort(this);
    }

    // Serializes the list to its cache file; I/O errors are only logged
    public final synchronized void save(Context context) {
        // Synchronized on the same monitor as getById, so a lookup never runs during the write.
        // The file is overwritten. Only IOException is caught; other errors propagate.
        try {
            FileOutputStream outputStream = new FileOutputStream(new File(StorageFiles.primaryFile, "DocTypesList"));
            Throwable th = null;
            try {
                ObjectOutputStream stream = new ObjectOutputStream(outputStream);
                Throwable th2 = null;
                try {
                    stream.writeObject(this);
                } catch (Throwable th3) {
                    th2 = th3;
                    throw th3;
                } finally {
                    CloseableKt.closeFinally(stream, th2);
                }
            } catch (Throwable th4) {
                th = th4;
                throw th4;
            } finally {
                CloseableKt.closeFinally(outputStream, th);
            }
        } catch (IOException e) {
            AppLogger.logException(context, e);
        }
    }

    /**
     * Linear search by id. Returns null when no entry has it.
     */
    public final Category getById(int id) {
        synchronized (this) {
            Iterator<Category> it = iterator();
            while (it.hasNext()) {
                Category dct2 = it.next();
                if (dct2.id == id) {
                    return dct2;
                }
            }
            return null;
        }
    }
}

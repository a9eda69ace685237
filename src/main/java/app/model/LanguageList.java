/*
 * Keeps a sorted list of Language objects in step with a JSON array whose entries each supply an
 * "ID" and a "Name". updateFromJson reuses the existing object for a matching ID, adds new ones,
 * removes those the array no longer lists, and then re-sorts by name. The ID lookup holds the
 * list's monitor while it scans.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageList extends ArrayList<Language> implements Serializable {
    @Override // java.util.ArrayList
    public final boolean contains(Object obj) {
        // A non-Language argument is rejected up front, giving false or -1 as ArrayList would for
        // an absent element.
        if (!(obj instanceof Language)) {
            return false;
        }
        return super.contains(obj);
    }

    @Override // java.util.ArrayList
    public final int indexOf(Object obj) {
        if (!(obj instanceof Language)) {
            return -1;
        }
        return super.indexOf(obj);
    }

    @Override // java.util.ArrayList
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Language)) {
            return -1;
        }
        return super.lastIndexOf(obj);
    }

    @Override // java.util.ArrayList
    public final boolean remove(Object obj) {
        if (!(obj instanceof Language)) {
            return false;
        }
        return super.remove(obj);
    }

    public final void updateFromJson(JSONArray jLanguage) throws JSONException {
        Language lng;
        Intrinsics.checkNotNullParameter(jLanguage, "jLanguage");
        ArrayList<Language> newData = new ArrayList<>();
        int c = jLanguage.length();
        if (c > 0) {
            int i = 0;
            do {
                int i2 = i;
                i++;
                JSONObject jLanguageEntry = jLanguage.getJSONObject(i2);
                int id = jLanguageEntry.getInt("ID");
                // Linear search by languageId; lng ends null when no entry matches.
                synchronized (this) {
                    Iterator<Language> it = iterator();
                    do {
                        if (!it.hasNext()) {
                            lng = null;
                            break;
                        }
                        lng = it.next();
                    } while (lng.languageId != id);
                }
                if (lng == null) {
                    lng = new Language(id);
                    add(lng);
                }
                Intrinsics.checkNotNullExpressionValue(jLanguageEntry, "jLanguageEntry");
                lng.name = jLanguageEntry.getString("Name");
                // An ID that appears twice in the array updates the same object, and the later
                // Name wins.
                newData.add(lng);
            } while (i < c);
        }
        // Drop entries that are no longer part of the JSON data
        int i3 = super.size() - 1;
        // Walks from the last index down so a removal never shifts an unvisited index. Language
        // does not override equals, so membership is by identity, which holds because newData
        // keeps the very instances in this list; an empty array therefore removes everything.
        if (0 <= i3) {
            while (true) {
                int i4 = i3 - 1;
                Language lng2 = get(i3);
                if (!newData.contains(lng2)) {
                    remove(lng2);
                }
                if (i4 >= 0) {
                    i3 = i4;
                } else {
                    break;
                }
            }
        }
        Collections.sort(this);
    }
}

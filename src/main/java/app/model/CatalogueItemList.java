/*
 * Merges a JSON array of catalogue entries into this list of OrderPackage objects in place. An
 * existing object whose id matches an entry's "ID" is reused and updated rather than replaced.
 * Each entry's numeric codes are mapped onto OrderStatus, FieldRequirement and FieldType values.
 * Its "Value" becomes a CatalogueItemValue, parsed to a Date for date fields. Objects absent from
 * the array are then dropped, and the list is sorted by OrderPackage's natural order. The
 * type-checked overrides make a lookup with a foreign object a plain miss instead of passing it to
 * the base list.
 */
package app.model;

import android.content.Context;

import app.core.AppLogger;
import app.format.AppUtils;
import b.b.a.state.FieldRequirement;
import b.b.a.state.FieldType;
import b.b.a.state.OrderStatus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subclass of [ArrayList] that gets information of catalogue-items into account.
 */
public final class CatalogueItemList extends ArrayList<OrderPackage> implements Serializable {
    // ---------------------------
    // Type-checked overrides of the list methods accepting any object
    // ---------------------------

    @Override
    public final boolean contains(Object element) {
        // Any object that is not an OrderPackage, null included, is reported as absent without
        // consulting the base list.
        return (!(element instanceof OrderPackage)) ? false : super.contains((OrderPackage)element);
    }

    @Override
    public final int indexOf(Object element) {
        // Null or non-OrderPackage arguments yield -1, the same result the base list gives for
        // "not found".
        return (!(element instanceof OrderPackage)) ? -1 : super.indexOf((OrderPackage)element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        return (!(element instanceof OrderPackage)) ? -1 : super.lastIndexOf((OrderPackage)element);
    }

    @Override
    public final boolean remove(Object element) {
        // Non-OrderPackage arguments leave the list unchanged and return false; the pruning step
        // in updateFromJson also removes through this override.
        return (!(element instanceof OrderPackage)) ? false : super.remove((OrderPackage)element);
    }


    /**
     * Updates this list from the given JSON items, removes items that are not contained in them
     * and sorts the list.
     *
     * @param context         Callers context.
     * @param jCatalogueItems JSON representation of the catalogue items
     */
    public final void updateFromJson(Context context, JSONArray jCatalogueItems)
            throws JSONException {
        // Collect loaded items
        ArrayList<OrderPackage> loadedItems = new ArrayList<>();

        // Merge the JSON entries
        int itemCount = jCatalogueItems.length(), itemIndex = 0;
        // itemCount counts down while itemIndex walks up, so each array element from 0 to length-1
        // is merged once. An empty array skips straight to pruning, which then empties the whole
        // list.
        while (itemCount > 0) {
            // Merge this entry
            JSONObject jCatalogueItem = jCatalogueItems.getJSONObject(itemIndex);

            // getInt throws JSONException when "ID" is missing or not numeric, so the method stops
            // with earlier entries already merged and no pruning or sorting done.
            int id = jCatalogueItem.getInt("ID");

            // Find or create an entry
            OrderPackage item = null;

            // The linear search holds this list's monitor, but the add below runs outside that
            // lock.
            synchronized (this) {
                for (OrderPackage currentCatalogueItem : this) {
                    if (currentCatalogueItem.id == id) {
                        item = currentCatalogueItem;
                        break;
                    }
                }
            }


            // An unknown id gets a fresh OrderPackage appended at the end; its final place is
            // decided by the sort at the end.
            if (item == null) {
                item = new OrderPackage(id);
                add(item);
            }

            item.name = jCatalogueItem.getString("Caption");
            // LevelSYS codes 1, 2, 4 and 5 select a status; 3 or any other value, e.g. 0, falls to
            // UNKOWN.
            int levelSys = jCatalogueItem.getInt("LevelSYS");
            item.level = levelSys == 1 ? OrderStatus.ORDERST
                    : levelSys == 2 ? OrderStatus.ORDERER
                    : levelSys == 4 ? OrderStatus.PROGRESSPOSITION
                    : levelSys == 5 ? OrderStatus.ORDERSTGD
                    : OrderStatus.UNKOWN;
            // OrdersStID, OrdererID, PPID and GdsID are stored unchanged in lengthMm, widthMm,
            // heightMm and weightG respectively.
            item.lengthMm = jCatalogueItem.getInt("OrdersStID");
            item.widthMm = jCatalogueItem.getInt("OrdererID");
            item.heightMm = jCatalogueItem.getInt("PPID");
            item.weightG = jCatalogueItem.getInt("GdsID");
            int catalogueTypeSys = jCatalogueItem.getInt("CatalogueTypeSYS");
            // CatalogueTypeSYS 1 to 3 select REQUIRED, STANDARD and OPTIONAL; e.g. 0 or 4 gives
            // UNKOWN.
            item.catalogueType = catalogueTypeSys == 1 ? FieldRequirement.REQUIRED
                    : catalogueTypeSys == 2 ? FieldRequirement.STANDARD
                    : catalogueTypeSys == 3 ? FieldRequirement.OPTIONAL
                    : FieldRequirement.UNKOWN;
            item.sortOrder = jCatalogueItem.getInt("InputRH");
            int inputTypeSys = jCatalogueItem.getInt("InputTypeSYS");
            // InputTypeSYS 1 to 4 select TEXT, NUMBER, DATE and DOCUMENT; the result decides below
            // whether Value is parsed as a date.
            item.inputType = inputTypeSys == 1 ? FieldType.TEXT
                    : inputTypeSys == 2 ? FieldType.NUMBER
                    : inputTypeSys == 3 ? FieldType.DATE
                    : inputTypeSys == 4 ? FieldType.DOCUMENT
                    : FieldType.UNKOWN;
            item.stackCount = jCatalogueItem.getInt("InputLength");
            item.description = AppUtils.optStringOrNull(jCatalogueItem, "InputMask");
            item.priority = jCatalogueItem.getInt("InputDocActTypeID");

            // Date values are parsed, all others are taken as they are
            if (item.inputType == FieldType.DATE) {
                Date date = null;
                // When no text is obtained, date stays null and the stored value holds null
                // instead of the entry being skipped.
                String text = AppUtils.optStringOrNull(jCatalogueItem, "Value");
                if (text != null) {
                    try {
                        // The pattern carries no zone offset, so the text is read in the device's
                        // default time zone. parse(String) may stop before the end of the text, so
                        // extra characters after the seconds are not rejected.
                        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(text);
                    } catch (ParseException e) {
                        // A malformed date is logged and stored as a null value instead of failing
                        // the whole update.
                        AppLogger.logException(context, e);
                    }
                }
                // Each merge replaces any previous attachment with a new CatalogueItemValue.
                item.attachment = new CatalogueItemValue(date);
            } else {
                Object value = null;
                // JSON null becomes Java null; otherwise the raw JSON type, such as String or a
                // number type, is kept for asString or asInteger to test later.
                if (!jCatalogueItem.isNull("Value")) {
                    value = jCatalogueItem.get("Value");
                }
                item.attachment = new CatalogueItemValue(value);
            }
            // Pruning below keeps exactly the objects collected here, so every merged object, new
            // or reused, survives it.
            loadedItems.add(item);

            // Move to next one
            itemIndex++;
            itemCount--;
        }

        // Remove items which were not loaded
        itemIndex = size() - 1;
        // The walk goes backwards so a removal does not shift indices that are still to be
        // visited.
        while (itemIndex >= 0) {
            OrderPackage item = get(itemIndex);
            if (!loadedItems.contains(item)) remove(item);

            // Move to next one
            itemIndex--;
        }

        // Re-sort the items list
        Collections.sort(this);
    }
}

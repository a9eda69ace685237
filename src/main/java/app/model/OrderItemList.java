package app.model;

import android.content.Context;

import app.core.DataLoader;
import app.format.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of OrderSummary entries kept in step with server JSON, matched by entryId.
 */
public final class OrderItemList extends ArrayList<OrderSummary> implements Serializable {

    // ---------------------------
    // Type-checked overrides of the list methods accepting any object
    // ---------------------------

    @Override
    public final boolean contains(Object element) {
        // Anything that is not an OrderSummary, null included, gives false or -1 without reaching
        // ArrayList.
        return (!(element instanceof OrderSummary)) ? false : super.contains((OrderSummary)element);
    }

    @Override
    public final int indexOf(Object element) {
        return (!(element instanceof OrderSummary)) ? -1 : super.indexOf((OrderSummary)element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        return (!(element instanceof OrderSummary)) ? -1 : super.lastIndexOf((OrderSummary)element);
    }

    @Override
    public final boolean remove(Object element) {
        return (!(element instanceof OrderSummary)) ? false : super.remove((OrderSummary)element);
    }

    /**
     * Returns `true` when this list contains at least one item of the given orderer that has a
     * date set and is not empty, `false` otherwise.
     *
     * @param ordererLevel Orderer ID to look for.
     */
    public final boolean isHeaderDone(int ordererLevel) {
        for (OrderSummary position : this) {
            // Pending means a matching orderer, a date set and not empty; an item with a null date
            // never counts.
            if (position.level == ordererLevel && position.date != null && !position.isEmpty()) return true;
        }

        return false;
    }

    /**
     * Returns `true` when this list contains at least one item of the given OrdersSt ID that has
     * a date set and is not empty, `false` otherwise.
     *
     * @param parentPosition OrdersSt ID to look for.
     */
    public final boolean isSubHeaderDone(int parentPosition) {
        for (OrderSummary position : this) {
            if (position.position == parentPosition && position.date != null && !position.isEmpty()) return true;
        }

        return false;
    }

    /**
     * Updates this list from the given JSON items, removes items that are not contained in them
     * and sorts the list.
     *
     * @param context       Callers context.
     * @param jPackageItems JSON representation of the package items
     */
    public final void updateFromJson(Context context, JSONArray jPackageItems) throws JSONException {
        // Collect loaded items
        ArrayList<OrderSummary> loadedItems = new ArrayList<>();

        // Merge the JSON entries
        int itemCount = jPackageItems.length(), itemIndex = 0;
        // itemCount counts down while itemIndex counts up, so each JSON entry is visited once in
        // order. An empty array merges nothing, and the pass below then removes every existing
        // item.
        while (itemCount > 0) {
            // Merge this entry
            JSONObject jPackageItem = jPackageItems.getJSONObject(itemIndex);

            int id = jPackageItem.getInt("MinID");

            // Find or create an entry
            OrderSummary item = null;
            // Only this lookup holds the list's monitor; the add, removal and sort below do not.
            synchronized (this) {
                // The first item with this entryId wins. A MinID repeated in the JSON updates the
                // same item twice, and the later entry's fields stay.
                for (OrderSummary currentPackageItem : this) {
                    if (currentPackageItem.entryId == id) {
                        item = currentPackageItem;
                        break;
                    }
                }
            }

            if (item == null) {
                item = new OrderSummary(id);
                add(item);
            }

            item.position = jPackageItem.getInt("OrdersStID");
            item.level = jPackageItem.getInt("OrdererID");
            int unitId = jPackageItem.getInt("UnitID");
            item.product = DataLoader.units.findById(unitId);
            item.firstTotal = jPackageItem.getInt("Input");
            item.firstDone = jPackageItem.getInt("InputDamaged");
            item.secondTotal = jPackageItem.getInt("Output");
            item.secondDone = jPackageItem.getInt("OutputDamaged");
            Date date = null;
            // isNull is true for a missing key as well as a JSON null; both leave date null.
            if (!jPackageItem.isNull("V6OTimestampSYS")) {
                date = AppUtils.parseIsoDate(context, jPackageItem.getString("V6OTimestampSYS"));
            }
            item.date = date;
            loadedItems.add(item);

            // Move to next one
            itemIndex++;
            itemCount--;
        }

        // Remove items which were not loaded
        itemIndex = size() - 1;
        // Walking from the end lets remove() shift only indices that were already visited.
        // Membership is decided by OrderSummary.equals.
        while (itemIndex >= 0) {
            OrderSummary item = get(itemIndex);
            if (!loadedItems.contains(item)) remove(item);

            // Move to next one
            itemIndex--;
        }

        // Re-sort the items list
        Collections.sort(this);
    }
}

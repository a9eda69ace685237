/*
 * Keeps a list of OrderLine objects in step with a JSON array, keyed by the pair of PPID and
 * GdsID. A matching line is updated in place and an unmatched object adds a new line. Lines the
 * array no longer mentions are removed, and then the list is sorted by pos. The search and remove
 * overrides return false or -1 for null or non-OrderLine arguments without scanning.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderLineList extends ArrayList<OrderLine> implements Serializable {
    public final boolean contains(Object element) {
        if (!(element instanceof OrderLine)) {
            return false;
        }
        return super.contains(element);
    }

    public final int indexOf(Object element) {
        if (!(element instanceof OrderLine)) {
            return -1;
        }
        return super.indexOf(element);
    }

    public final int lastIndexOf(Object element) {
        if (!(element instanceof OrderLine)) {
            return -1;
        }
        return super.lastIndexOf(element);
    }

    public final boolean remove(Object element) {
        if (!(element instanceof OrderLine)) {
            return false;
        }
        return super.remove(element);
    }

    /**
     * A missing PPID, GdsID, Pos, ViewERH or OrdererID throws JSONException and leaves the list
     * partly updated, with no prune or sort. An empty array removes every line.
     */
    public final void updateFromJson(final JSONArray jOrderStGds) throws JSONException {
        // process all orders yang diterima
        final ArrayList<OrderLine> byProduct = new ArrayList();

        final int orderCount = jOrderStGds.length();
        if (orderCount > 0) {
            int index = 0;
            do {
                JSONObject jOrderStGd = jOrderStGds.getJSONObject(index);
                index++;
                final int ppid = jOrderStGd.getInt("PPID");
                final int gdsId = jOrderStGd.getInt("GdsID");
                OrderLine line = null;
                // A line matches only when both ids agree, so the same PPID with another GdsID
                // counts as a different line. The scan holds this list's monitor.
                synchronized (this) {
                    for (OrderLine byIndex: this) {
                        if (byIndex.ppid==ppid && byIndex.gdsId==gdsId) {
                            line = byIndex;
                            break;
                        }
                    }
                }
                if (line == null) {
                    line = new OrderLine();
                    line.ppid = ppid;
                    line.gdsId = gdsId;
                    add(line);
                }

                // mirror record ke order line
                line.pos = jOrderStGd.getInt("Pos");
                // Items are cleared and rebuilt from the numbered keys on every update.
                line.items.clear();
                int lno = 0;
                // Suffixes run from 01 to 99 and stop at the first number with none of the
                // LineSpace, WorkflowLine, Desc or Info keys, so keys for 01 and 02 only yield two
                // items. A WorkflowLine key alone adds a Quantity with no field set from JSON.
                do {
                    final int lineNo = ++lno;
                    final String keyLineSpace = String.format(Locale.US, "LineSpace%02d", lineNo);
                    final String keyWorkflowLine = String.format(Locale.US, "WorkflowLine%02d", lineNo);

                    final String keyDescription = String.format(Locale.US, "Desc%02d", lineNo);

                    final String keyInfo = String.format(Locale.US, "Info%02d", lineNo);
                    if (jOrderStGd.has(keyLineSpace) || jOrderStGd.has(keyWorkflowLine) || jOrderStGd.has(keyDescription) || jOrderStGd.has(keyInfo)) {
                        final Quantity quantity = new Quantity();
                        if (jOrderStGd.has(keyLineSpace) && !jOrderStGd.isNull(keyLineSpace)) {
                            quantity.value = jOrderStGd.getInt(keyLineSpace);
                        }

                        if (jOrderStGd.has(keyDescription) && !jOrderStGd.isNull(keyDescription)) {
                            quantity.description = jOrderStGd.getString(keyDescription);
                        }
                        if (jOrderStGd.has(keyInfo) && !jOrderStGd.isNull(keyInfo)) {
                            quantity.code = jOrderStGd.getString(keyInfo);
                        }
                        line.items.add(quantity);
                    }
                    else {
                        break;
                    }
                }
                while (lno < 99);

                // An absent or null InfoRight keeps the previous text, or null for a new line.
                // ViewERH and OrdererID below are required instead.
                if (jOrderStGd.has("InfoRight") && !jOrderStGd.isNull("InfoRight")) {
                    line.infoRight = jOrderStGd.getString("InfoRight");
                }

                line.viewErh = jOrderStGd.getInt("ViewERH");
                line.ordererId = jOrderStGd.getInt("OrdererID");

                byProduct.add(line);
            }
            while (index < orderCount);
        }

        // Iterating from the end keeps the indices of unvisited elements stable as items are
        // removed.
        for (int index = super.size() - 1; index>=0; index--) {
            final OrderLine order = get(index);
            if (!((List)byProduct).contains(order)) {
                // kalau kandidat hapus tidak ditemukan di daftar item,
                // hapus dari daftar ini
                remove(order);
            }
        }
        // sort daftar ini
        Collections.sort((List)this);
    }

}

/*
 * Keeps a list of OrderHeader objects in step with a JSON array. It reuses the existing header for
 * each OrdererID, adds headers for new ids and drops any header the array no longer mentions.
 * updateFromJson does the lookup through findById and finishes with a sort by pos. The overridden
 * search and remove methods reject null and any argument that is not an OrderHeader before the
 * list is scanned.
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

import b.b.a.state.CheckVisibility;
import b.b.a.state.Visibility;

public final class OrderHeaderList extends ArrayList<OrderHeader> implements Serializable {

    /**
     * Returns false for null or any non-OrderHeader. OrderHeader does not override equals, so only
     * the same instance matches.
     */
    public final boolean contains(Object element) {
        if (!(element instanceof OrderHeader)) {
            return false;
        }
        return super.contains(element);
    }

    public final int indexOf(Object element) {
        if (!(element instanceof OrderHeader)) {
            return -1;
        }
        return super.indexOf(element);
    }

    public final int lastIndexOf(Object element) {
        if (!(element instanceof OrderHeader)) {
            return -1;
        }
        return super.lastIndexOf(element);
    }

    public final boolean remove(Object element) {
        if (!(element instanceof OrderHeader)) {
            return false;
        }
        return super.remove(element);
    }

    /**
     * A missing OrdererID, Pos or OrdersStGdsHeader throws JSONException part way through: headers
     * already added or changed stay, and no removal or sort runs. An empty array skips the loop,
     * so the prune below removes every header.
     */
    public final void updateFromJson(final JSONArray jOrderStGdsHeaders) throws JSONException {
        // process all orders yang diterima
        final ArrayList<OrderHeader> byProduct = new ArrayList();

        final int orderCount = jOrderStGdsHeaders.length();
        if (orderCount > 0) {
            int index = 0;
            do {
                final JSONObject jOrderStGdHeader = jOrderStGdsHeaders.getJSONObject(index);
                index++;
                // Two objects with the same OrdererID share one header. The later object's values
                // win, and the header is added to byProduct twice, which the prune tolerates.
                final int ordererId = jOrderStGdHeader.getInt("OrdererID");

                // cari order header
                OrderHeader order = findById(ordererId);
                if (order == null) {
                    // bila tidak kita buat order header
                    order = new OrderHeader();
                    order.ordererId = ordererId;
                    add(order);
                }

                // mirror header record ke order header
                order.pos = jOrderStGdHeader.getInt("Pos");
                order.ordererId = jOrderStGdHeader.getInt("OrdererID");
                order.header = jOrderStGdHeader.getString("OrdersStGdsHeader");
                // Items are rebuilt on every update, so numbered entries from an earlier call do
                // not survive.
                order.items.clear();
                int lno = 0;
                // Suffixes run from 01 to 99 and stop at the first number that has none of the
                // four keys. For example, LineSpace01, Desc01 and Info02 give two items: the first
                // has a value and a description, the second only a code, and the scan ends at 03.
                // A WorkflowLine key alone still adds an item, though its value is not read.
                do {
                    final int lineNo = ++lno;
                    final String keyLineSpace = String.format(Locale.US, "LineSpace%02d", lineNo);
                    final String keyWorkflowLine = String.format(Locale.US, "WorkflowLine%02d", lineNo);


                    final String keyDescription = String.format(Locale.US, "Desc%02d", lineNo);

                    final String keyInfo = String.format(Locale.US, "Info%02d", lineNo);
                    if (jOrderStGdHeader.has(keyLineSpace) || jOrderStGdHeader.has(keyWorkflowLine) || jOrderStGdHeader.has(keyDescription) || jOrderStGdHeader.has(keyInfo)) {
                        final Quantity quantity = new Quantity();
                        // A key that is present but JSON null leaves that Quantity field at its
                        // default.
                        if (jOrderStGdHeader.has(keyLineSpace) && !jOrderStGdHeader.isNull(keyLineSpace)) {
                            quantity.value = jOrderStGdHeader.getInt(keyLineSpace);
                        }

                        if (jOrderStGdHeader.has(keyDescription) && !jOrderStGdHeader.isNull(keyDescription)) {
                            quantity.description = jOrderStGdHeader.getString(keyDescription);
                        }
                        if (jOrderStGdHeader.has(keyInfo) && !jOrderStGdHeader.isNull(keyInfo)) {
                            quantity.code = jOrderStGdHeader.getString(keyInfo);
                        }
                        order.items.add(quantity);
                    }
                    else {
                        break;
                    }
                }
                while (lno < 99);

                // When CameraSYS is absent or null, the header keeps its earlier visibility, which
                // is INVISIBLE if the header was just created. 0 and 1 map to INVISIBLE and
                // VISIBLE, and anything else maps to UNKOWN.
                if (jOrderStGdHeader.has("CameraSYS") && !jOrderStGdHeader.isNull("CameraSYS")) {
                    switch (jOrderStGdHeader.getInt("CameraSYS")) {
                        case 0: {
                            order.visibility = Visibility.INVISIBLE;
                            break;
                        }
                        case 1: {
                            order.visibility = Visibility.VISIBLE;
                            break;
                        }
                        default: {
                            order.visibility = Visibility.UNKOWN;
                            break;
                        }
                    }
                }

                if (jOrderStGdHeader.has("PackageItemSYS") && !jOrderStGdHeader.isNull("PackageItemSYS")) {
                    switch (jOrderStGdHeader.getInt("PackageItemSYS")) {
                        case 0: {
                            order.checkMode = CheckVisibility.INVISIBLE;
                            break;
                        }
                        case 1: {
                            order.checkMode = CheckVisibility.VISIBLE;
                            break;
                        }
                        case 2: {
                            order.checkMode = CheckVisibility.VISIBLE_WITH_CHECK;
                            break;
                        }
                        default: {
                            order.checkMode = CheckVisibility.UNKOWN;
                            break;
                        }
                    }
                }
                byProduct.add(order);
            }
            while (index < orderCount);
        }

        // Walking backwards means each removal only shifts elements already checked, so none are
        // skipped.
        for (int index = super.size()-1; index>=0; index--) {
            OrderHeader order = get(index);
            if (!((List)byProduct).contains(order)) {
                remove(order);
            }
        }
        Collections.sort((List)this);
    }

    /**
     * Returns the first header with that ordererId, or null, and holds this list's monitor during
     * the scan.
     */
    public final OrderHeader findById(int ordererId) {
        synchronized (this) {
            for (OrderHeader order: this) {
                if (order.ordererId==ordererId) return order;
            }
            return null;
        }
    }

}

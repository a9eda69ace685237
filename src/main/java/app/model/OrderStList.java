/*
 * Keeps a list of order groups in step with a JSON array: each element is matched to an existing
 * group by its OrdersStID, updated in place or created, and any group whose id no longer appears
 * is dropped before the list is sorted. Matching goes through findById, so a group object survives
 * across loads and keeps any field the new JSON leaves out. Each group's numbered lines, and its
 * optional OrderStDetail block with header lines, footer lines and nested lists, are rebuilt in
 * the same pass; the nested sub-header array is passed to SubHeaderList.loadFromJson. The
 * contains, indexOf, lastIndexOf and remove overrides turn away anything that is not an
 * OrderGroup, null included, before delegating to ArrayList.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.renvizo.v6online.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.workflow.WorkflowDefinitionList;

public final class OrderStList extends ArrayList<OrderGroup> implements Serializable {
    public OrderDetail tour;

    /**
     * Scans linearly while holding this list's monitor and returns the first group whose orderId
     * equals the id, or null when none does. loadFromJson takes null as the signal to create a new
     * group.
     */
    public final OrderGroup findById(int nOrdersStId) {
        synchronized (this) {
            Iterator<OrderGroup> it = iterator();
            while (it.hasNext()) {
                OrderGroup next = it.next();
                if (next.orderId == nOrdersStId) {
                    return next;
                }
            }
            return null;
        }
    }

    @Override
    public final boolean contains(Object orderGroup) {
        // Anything other than an OrderGroup, null included, cannot be an element, so it gets false
        // without calling ArrayList.
        if (!(orderGroup instanceof OrderGroup)) {
            return false;
        }
        return super.contains((OrderGroup) orderGroup);
    }

    public final void loadFromJson(Context context, JSONArray jOrderSts) throws JSONException {
        // Collects every group touched in this pass, and the pruning step keeps only these. A
        // repeated OrdersStID updates the same group twice, with the later element's values
        // winning, and puts it here twice.
        ArrayList arrayList = new ArrayList();
        int nLen = jOrderSts.length();
        // An empty array skips the loop, so the pruning below then empties the whole list.
        if (nLen > 0) {
            int i = 0;
            do {
                int index = i;
                i++;
                JSONObject jOrderSt = jOrderSts.getJSONObject(index);
                // OrdersStID and Pos are required. getInt throws JSONException when either is
                // missing, and the exception leaves the method before pruning and sorting, with
                // earlier elements already applied.
                int nOrdersStId = jOrderSt.getInt("OrdersStID");
                OrderGroup orderGroup = findById(nOrdersStId);
                if (orderGroup == null) {
                    // The group is added at once so that a later element with the same id finds it
                    // through findById.
                    orderGroup = new OrderGroup(this, nOrdersStId);
                    super.add(orderGroup);
                }
                orderGroup.position = jOrderSt.getInt("Pos");
                // Optional fields are only written when present and not JSON null; otherwise the
                // group keeps whatever an earlier load set.
                if (jOrderSt.has("Header") && !jOrderSt.isNull("Header")) {
                    orderGroup.label = jOrderSt.getString("Header");
                }
                if (jOrderSt.has("HeaderRight") && !jOrderSt.isNull("HeaderRight")) {
                    orderGroup.info = jOrderSt.getString("HeaderRight");
                }
                if (jOrderSt.has("StatusPrio") && !jOrderSt.isNull("StatusPrio")) {
                    orderGroup.note = jOrderSt.getString("StatusPrio");
                }
                if (jOrderSt.has("StatusIcon") && !jOrderSt.isNull("StatusIcon")) {
                    String strStatusIcon = jOrderSt.getString("StatusIcon");
                    // An empty StatusIcon string leaves the previous icon in place.
                    if (!TextUtils.isEmpty(strStatusIcon)) {
                        orderGroup.icon = new ImageRef(context, strStatusIcon, R.integer.orderst_statusicon_size);
                    }
                }
                // Lines are rebuilt from scratch on every load, unlike the optional fields above.
                orderGroup.items.clear();
                // Numbered lines run from 01 up to 99
                int nQuantity = 1;
                while (true) {
                    int nLine = nQuantity;
                    nQuantity++;
                    String strLineSpace = String.format(Locale.US, "LineSpace%02d", nLine);
                    String strWorkflowLine = String.format(Locale.US, "WorkflowLine%02d", nLine);
                    String strDesc = String.format(Locale.US, "Desc%02d", nLine);
                    String strInfo = String.format(Locale.US, "Info%02d", nLine);
                    // Numbering stops at the first number for which none of the four keys exists.
                    // A key holding JSON null still counts as present, so such a line yields a
                    // Quantity with default fields. Example: LineSpace01 and Desc02 present and
                    // nothing numbered 03 give two quantities, the second holding only a
                    // description.
                    if (!jOrderSt.has(strLineSpace) && !jOrderSt.has(strWorkflowLine) && !jOrderSt.has(strDesc) && !jOrderSt.has(strInfo)) {
                        break;
                    }
                    Quantity quantity = new Quantity();
                    if (jOrderSt.has(strLineSpace) && !jOrderSt.isNull(strLineSpace)) {
                        quantity.value = jOrderSt.getDouble(strLineSpace);
                    }
                    if (jOrderSt.has(strWorkflowLine) && !jOrderSt.isNull(strWorkflowLine)) {
                        quantity.label = jOrderSt.getString(strWorkflowLine);
                    }
                    if (jOrderSt.has(strDesc) && !jOrderSt.isNull(strDesc)) {
                        quantity.description = jOrderSt.getString(strDesc);
                    }
                    if (jOrderSt.has(strInfo) && !jOrderSt.isNull(strInfo)) {
                        quantity.code = jOrderSt.getString(strInfo);
                    }
                    orderGroup.items.add(quantity);
                    if (nQuantity > 99) {
                        break;
                    }
                }
                // A missing, null or empty Icon keeps the existing photo.
                if (jOrderSt.has("Icon") && !jOrderSt.isNull("Icon") && !TextUtils.isEmpty(jOrderSt.getString("Icon"))) {
                    String strIcon = jOrderSt.getString("Icon");
                    orderGroup.photo = new ImageRef(context, strIcon, R.integer.orderst_icon_size);
                }
                // note may still hold the value from an earlier load when StatusPrio is
                // absent now, and the workflow definition is looked up again from it either way.
                String sStatusPrio = orderGroup.note;
                if (sStatusPrio != null) {
                    WorkflowDefinitionList.Companion companion = WorkflowDefinitionList.Companion;
                    orderGroup.attributes = companion.findByStatusPrioTracking(sStatusPrio);
                }
                // Without OrderStDetail the existing detail, if any, is left untouched. With it,
                // the detail is created once and then updated in place on later loads.
                if (jOrderSt.has("OrderStDetail") && !jOrderSt.isNull("OrderStDetail")) {
                    if (orderGroup.detail == null) {
                        orderGroup.detail = new OrderDetail2();
                    }
                    JSONObject jOrderStDetail = jOrderSt.getJSONObject("OrderStDetail");
                    OrderDetail2 orderDetail = orderGroup.detail;
                    // The detail's own OrdersStID is required and throws JSONException when
                    // missing.
                    orderDetail.code = jOrderStDetail.getInt("OrdersStID");
                    if (jOrderStDetail.has("Header") && !jOrderStDetail.isNull("Header")) {
                        orderDetail.name = jOrderStDetail.getString("Header");
                    }
                    if (jOrderStDetail.has("StatusPrio") && !jOrderStDetail.isNull("StatusPrio")) {
                        orderDetail.caption = jOrderStDetail.getString("StatusPrio");
                    }
                    // Header lines use the same numbered keys and 99-line cap as the group's
                    // lines, but are read from the detail object.
                    orderDetail.headers.clear();
                    int nQuantity2 = 1;
                    while (true) {
                        int nLine = nQuantity2;
                        nQuantity2++;
                        String strLineSpace2 = String.format(Locale.US, "LineSpace%02d", nLine);
                        String strWorkflowLine2 = String.format(Locale.US, "WorkflowLine%02d", nLine);
                        String strDesc2 = String.format(Locale.US, "Desc%02d", nLine);
                        String strInfo2 = String.format(Locale.US, "Info%02d", nLine);
                        if (!jOrderStDetail.has(strLineSpace2) && !jOrderStDetail.has(strWorkflowLine2) && !jOrderStDetail.has(strDesc2) && !jOrderStDetail.has(strInfo2)) {
                            break;
                        }
                        Quantity quantity2 = new Quantity();
                        if (jOrderStDetail.has(strLineSpace2) && !jOrderStDetail.isNull(strLineSpace2)) {
                            quantity2.value = jOrderStDetail.getDouble(strLineSpace2);
                        }
                        if (jOrderStDetail.has(strWorkflowLine2) && !jOrderStDetail.isNull(strWorkflowLine2)) {
                            quantity2.label = jOrderStDetail.getString(strWorkflowLine2);
                        }
                        if (jOrderStDetail.has(strDesc2) && !jOrderStDetail.isNull(strDesc2)) {
                            quantity2.description = jOrderStDetail.getString(strDesc2);
                        }
                        if (jOrderStDetail.has(strInfo2) && !jOrderStDetail.isNull(strInfo2)) {
                            quantity2.code = jOrderStDetail.getString(strInfo2);
                        }
                        orderDetail.headers.add(quantity2);
                        if (nQuantity2 > 99) {
                            break;
                        }
                    }
                    // Footer lines follow the same scheme with a Footer prefix on each key, for
                    // example FooterDesc03.
                    orderDetail.extraHeaders.clear();
                    int nQuantity3 = 1;
                    while (true) {
                        int nLine = nQuantity3;
                        nQuantity3++;
                        String strFooterLineSpace = String.format(Locale.US, "FooterLineSpace%02d", nLine);
                        String strFooterWorkflowLine = String.format(Locale.US, "FooterWorkflowLine%02d", nLine);
                        String strFooterDesc = String.format(Locale.US, "FooterDesc%02d", nLine);
                        String strFooterInfo = String.format(Locale.US, "FooterInfo%02d", nLine);
                        if (!jOrderStDetail.has(strFooterLineSpace) && !jOrderStDetail.has(strFooterWorkflowLine) && !jOrderStDetail.has(strFooterDesc) && !jOrderStDetail.has(strFooterInfo)) {
                            break;
                        }
                        Quantity quantity3 = new Quantity();
                        if (jOrderStDetail.has(strFooterLineSpace) && !jOrderStDetail.isNull(strFooterLineSpace)) {
                            quantity3.value = jOrderStDetail.getDouble(strFooterLineSpace);
                        }
                        if (jOrderStDetail.has(strFooterWorkflowLine) && !jOrderStDetail.isNull(strFooterWorkflowLine)) {
                            quantity3.label = jOrderStDetail.getString(strFooterWorkflowLine);
                        }
                        if (jOrderStDetail.has(strFooterDesc) && !jOrderStDetail.isNull(strFooterDesc)) {
                            quantity3.description = jOrderStDetail.getString(strFooterDesc);
                        }
                        if (jOrderStDetail.has(strFooterInfo) && !jOrderStDetail.isNull(strFooterInfo)) {
                            quantity3.code = jOrderStDetail.getString(strFooterInfo);
                        }
                        orderDetail.extraHeaders.add(quantity3);
                        if (nQuantity3 > 99) {
                            break;
                        }
                    }
                    if (jOrderStDetail.has("Icon") && !jOrderStDetail.isNull("Icon")) {
                        String strIcon2 = jOrderStDetail.getString("Icon");
                        if (!TextUtils.isEmpty(strIcon2)) {
                            orderDetail.image = new ImageRef(context, strIcon2, R.integer.orderstdetail_icon_size);
                        }
                    }
                    if (jOrderStDetail.has("NavigationLink") && !jOrderStDetail.isNull("NavigationLink")) {
                        orderDetail.summary = jOrderStDetail.getString("NavigationLink");
                    }
                    // The detail's caption, kept from an earlier load when StatusPrio is absent
                    // now, selects its workflow definitions.
                    String sStatusPrio2 = orderDetail.caption;
                    if (sStatusPrio2 != null) {
                        WorkflowDefinitionList.Companion companion2 = WorkflowDefinitionList.Companion;
                        orderDetail.attributeList = companion2.findByStatusPrioTracking(sStatusPrio2);
                    }
                    // OrderStGdsHeaders and OrderStGds are required; getJSONArray throws
                    // JSONException when either is missing.
                    JSONArray jOrderStGdsHeaders = jOrderStDetail.getJSONArray("OrderStGdsHeaders");
                    OrderHeaderList orderHeaderList = orderDetail.headerList;
                    orderHeaderList.updateFromJson(jOrderStGdsHeaders);
                    // When the key is absent the sub-header list is cleared, so sub-headers never
                    // outlive a response that omits them.
                    if (jOrderStDetail.has("OrderStGdsSubHeaders")) {
                        JSONArray jOrderStGdsOrderers = jOrderStDetail.getJSONArray("OrderStGdsSubHeaders");
                        SubHeaderList subHeaderList = orderDetail.lineList;
                        subHeaderList.loadFromJson(context, jOrderStGdsOrderers);
                    } else {
                        orderDetail.lineList.clear();
                    }
                    JSONArray jOrderStGds = jOrderStDetail.getJSONArray("OrderStGds");
                    OrderLineList orderLineItemList = orderDetail.lineItemList;
                    orderLineItemList.updateFromJson(jOrderStGds);
                    // PackageItemDetails, PackageItems and CatalogueItems update their lists only
                    // when the key exists; otherwise the lists keep their earlier contents.
                    if (jOrderStDetail.has("PackageItemDetails")) {
                        JSONArray jPackageItemDetails = jOrderStDetail.getJSONArray("PackageItemDetails");
                        PackageItemList packageItemList = orderDetail.checkList;
                        packageItemList.loadFromJson(context, jPackageItemDetails);
                    }
                    if (jOrderStDetail.has("PackageItems")) {
                        JSONArray jPackageItems = jOrderStDetail.getJSONArray("PackageItems");
                        OrderItemList orderItemList = orderDetail.statusList;
                        orderItemList.updateFromJson(context, jPackageItems);
                    }
                    if (jOrderStDetail.has("CatalogueItems")) {
                        JSONArray jCatalogueItems = jOrderStDetail.getJSONArray("CatalogueItems");
                        CatalogueItemList catalogueItemList = orderDetail.sizeList;
                        catalogueItemList.updateFromJson(context, jCatalogueItems);
                    }
                }
                arrayList.add(orderGroup);
            } while (i < nLen);
        }
        // Drop entries that are missing from the received array
        int nIndex = super.size() - 1;
        if (nIndex >= 0) {
            do {
                // Walking from the last index down means a removal only shifts elements already
                // checked. Example: with three groups where only the middle one was not received,
                // indices 2, 1 and 0 are checked, and removing index 1 leaves index 0 in place.
                int nCurrent = nIndex;
                nIndex = nCurrent - 1;
                Object element = get(nCurrent);
                OrderGroup existing = (OrderGroup) element;
                if (!arrayList.contains(existing)) {
                    // Goes through the remove(Object) override, which removes the first element
                    // equal to existing.
                    remove(existing);
                }
            } while (nIndex >= 0);
        }
        // Collections.sort needs OrderGroup to be Comparable. The final order comes from its
        // compareTo, not from the JSON array.
        Collections.sort(this);
    }

    @Override
    public final int indexOf(Object orderGroup) {
        // Same type guard as contains: non-OrderGroup arguments, null included, give -1.
        if (!(orderGroup instanceof OrderGroup)) {
            return -1;
        }
        return super.indexOf((OrderGroup) orderGroup);
    }

    @Override
    public final int lastIndexOf(Object orderGroup) {
        // Non-OrderGroup arguments give -1 without a scan.
        if (!(orderGroup instanceof OrderGroup)) {
            return -1;
        }
        return super.lastIndexOf((OrderGroup) orderGroup);
    }

    @Override
    public final boolean remove(Object orderGroup) {
        // Non-OrderGroup arguments give false and leave the list unchanged.
        if (!(orderGroup instanceof OrderGroup)) {
            return false;
        }
        return super.remove((OrderGroup) orderGroup);
    }
}

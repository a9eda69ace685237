/*
 * Keeps the sub-header records of an order detail in step with a JSON array. Each element is
 * matched to an existing record by its ViewERH value and updated in place or created; records
 * whose value no longer appears are then dropped, and the rest are sorted. Each record's numbered
 * lines are rebuilt on every load, while its optional ids, three visibility modes and icon pairs
 * are only overwritten when the JSON supplies them. The type-guarded contains, indexOf,
 * lastIndexOf and remove overrides behave like those of the order-group list.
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

import b.b.a.state.CheckVisibility;
import b.b.a.state.ElementVisibility;
import b.b.a.state.Visibility;

public final class SubHeaderList extends ArrayList<OrderRecord> implements Serializable {
    /**
     * Scans linearly under this list's monitor for the first record whose viewErh equals the id;
     * null tells loadFromJson to create one.
     */
    public final OrderRecord findById(int nViewId) {
        synchronized (this) {
            Iterator<OrderRecord> it = iterator();
            while (it.hasNext()) {
                OrderRecord next = it.next();
                if (next.viewErh == nViewId) {
                    return next;
                }
            }
            return null;
        }
    }

    @Override
    public final boolean contains(Object orderRecord) {
        // Non-OrderRecord arguments, null included, give false without a scan.
        if (!(orderRecord instanceof OrderRecord)) {
            return false;
        }
        return super.contains((OrderRecord) orderRecord);
    }

    public final void loadFromJson(Context context, JSONArray jOrderStGdsSubHeaders) throws JSONException {
        // Records seen in this pass. Any record in the list but not here is removed afterwards, so
        // an empty array clears the list.
        ArrayList arrayList = new ArrayList();
        int nLen = jOrderStGdsSubHeaders.length();
        if (nLen > 0) {
            int i = 0;
            do {
                int index = i;
                i++;
                JSONObject jOrderStGd = jOrderStGdsSubHeaders.getJSONObject(index);
                // ViewERH, Pos and MinPPID are required. getInt throws JSONException when one is
                // missing, leaving the method before pruning and sorting with earlier elements
                // already applied.
                int nViewId = jOrderStGd.getInt("ViewERH");
                OrderRecord orderRecord = findById(nViewId);
                if (orderRecord == null) {
                    // viewErh is set before the record is added because findById matches on it
                    // when a later element repeats the same value.
                    orderRecord = new OrderRecord();
                    orderRecord.viewErh = nViewId;
                    super.add(orderRecord);
                }
                orderRecord.pos = jOrderStGd.getInt("Pos");
                orderRecord.ppid = jOrderStGd.getInt("MinPPID");
                // MinOrdersStID and MinOrdererID are optional; absent or null keeps the earlier
                // ids.
                if (jOrderStGd.has("MinOrdersStID") && !jOrderStGd.isNull("MinOrdersStID")) {
                    orderRecord.gdsId = jOrderStGd.getInt("MinOrdersStID");
                }
                if (jOrderStGd.has("MinOrdererID") && !jOrderStGd.isNull("MinOrdererID")) {
                    orderRecord.ordererId = jOrderStGd.getInt("MinOrdererID");
                }
                orderRecord.items.clear();
                // Numbered lines run from 01 up to 99
                int nQuantity = 1;
                while (true) {
                    int nLine = nQuantity;
                    nQuantity++;
                    String strLineSpace = String.format(Locale.US, "LineSpace%02d", nLine);
                    String strLine = String.format(Locale.US, "WorkflowLine%02d", nLine);
                    String strDesc = String.format(Locale.US, "Desc%02d", nLine);
                    String strInfo = String.format(Locale.US, "Info%02d", nLine);
                    if (!jOrderStGd.has(strLineSpace) && !jOrderStGd.has(strLine) && !jOrderStGd.has(strDesc) && !jOrderStGd.has(strInfo)) {
                        break;
                    }
                    Quantity quantity = new Quantity();
                    if (jOrderStGd.has(strLineSpace) && !jOrderStGd.isNull(strLineSpace)) {
                        // getInt reads LineSpace as an int, so a value such as 2.5 is stored as 2.
                        quantity.value = jOrderStGd.getInt(strLineSpace);
                    }
                    if (jOrderStGd.has(strDesc) && !jOrderStGd.isNull(strDesc)) {
                        quantity.description = jOrderStGd.getString(strDesc);
                    }
                    if (jOrderStGd.has(strInfo) && !jOrderStGd.isNull(strInfo)) {
                        quantity.code = jOrderStGd.getString(strInfo);
                    }
                    orderRecord.items.add(quantity);
                    if (nQuantity > 99) {
                        break;
                    }
                }
                if (jOrderStGd.has("CameraSYS") && !jOrderStGd.isNull("CameraSYS")) {
                    // 0 maps to INVISIBLE, 1 to VISIBLE, and any other number, for example 5, to
                    // UNKOWN. An absent or null CameraSYS keeps the previous visibility.
                    int nSysId = jOrderStGd.getInt("CameraSYS");
                    orderRecord.visibility = nSysId != 0 ? nSysId != 1 ? Visibility.UNKOWN : Visibility.VISIBLE : Visibility.INVISIBLE;
                }
                // The two icons of a pair are replaced together, and only when both keys hold
                // non-empty strings. If CameraIcon is set but CameraDoneIcon is empty, neither
                // icon changes.
                if (jOrderStGd.has("CameraIcon") && !jOrderStGd.isNull("CameraIcon") && jOrderStGd.has("CameraDoneIcon") && !jOrderStGd.isNull("CameraDoneIcon")) {
                    String strCameraIcon = jOrderStGd.getString("CameraIcon");
                    String strCameraDoneIcon = jOrderStGd.getString("CameraDoneIcon");
                    if (!TextUtils.isEmpty(strCameraIcon) && !TextUtils.isEmpty(strCameraDoneIcon)) {
                        orderRecord.cameraIcon = new ImageRef(context, strCameraIcon, R.integer.orderstgd_icon_size);
                        orderRecord.cameraDoneIcon = new ImageRef(context, strCameraDoneIcon, R.integer.orderstgd_icon_size);
                    }
                }
                if (jOrderStGd.has("CatalogueItemSYS") && !jOrderStGd.isNull("CatalogueItemSYS")) {
                    int nSysId2 = jOrderStGd.getInt("CatalogueItemSYS");
                    // Same three-way mapping as CameraSYS, into ElementVisibility.
                    orderRecord.checkMode = nSysId2 != 0 ? nSysId2 != 1 ? ElementVisibility.UNKOWN : ElementVisibility.VISIBLE : ElementVisibility.INVISIBLE;
                }
                if (jOrderStGd.has("CatalogueItemIcon") && !jOrderStGd.isNull("CatalogueItemIcon") && jOrderStGd.has("CatalogueItemDoneIcon") && !jOrderStGd.isNull("CatalogueItemDoneIcon")) {
                    String strCatalogueItemIcon = jOrderStGd.getString("CatalogueItemIcon");
                    String strCatalogueItemDoneIcon = jOrderStGd.getString("CatalogueItemDoneIcon");
                    if (!TextUtils.isEmpty(strCatalogueItemIcon) && !TextUtils.isEmpty(strCatalogueItemDoneIcon)) {
                        orderRecord.catalogueIcon = new ImageRef(context, strCatalogueItemIcon, R.integer.orderstgd_icon_size);
                        orderRecord.catalogueDoneIcon = new ImageRef(context, strCatalogueItemDoneIcon, R.integer.orderstgd_icon_size);
                    }
                }
                if (jOrderStGd.has("PackageItemSYS") && !jOrderStGd.isNull("PackageItemSYS")) {
                    int nSysId3 = jOrderStGd.getInt("PackageItemSYS");
                    // Four-way mapping: 0 is INVISIBLE, 1 is VISIBLE, 2 is VISIBLE_WITH_CHECK, and
                    // anything else is UNKOWN.
                    orderRecord.statusMode = nSysId3 != 0 ? nSysId3 != 1 ? nSysId3 != 2 ? CheckVisibility.UNKOWN : CheckVisibility.VISIBLE_WITH_CHECK : CheckVisibility.VISIBLE : CheckVisibility.INVISIBLE;
                }
                // Same both-or-neither rule as the camera icons.
                if (jOrderStGd.has("PackageItemIcon") && !jOrderStGd.isNull("PackageItemIcon") && jOrderStGd.has("PackageItemDoneIcon") && !jOrderStGd.isNull("PackageItemDoneIcon")) {
                    String strPackageItemIcon = jOrderStGd.getString("PackageItemIcon");
                    String strPackageItemDoneIcon = jOrderStGd.getString("PackageItemDoneIcon");
                    if (!TextUtils.isEmpty(strPackageItemIcon) && !TextUtils.isEmpty(strPackageItemDoneIcon)) {
                        orderRecord.packageIcon = new ImageRef(context, strPackageItemIcon, R.integer.orderstgd_icon_size);
                        orderRecord.packageDoneIcon = new ImageRef(context, strPackageItemDoneIcon, R.integer.orderstgd_icon_size);
                    }
                }
                arrayList.add(orderRecord);
            } while (i < nLen);
        }
        // Drop entries that are missing from the received array
        int nIndex = super.size() - 1;
        if (nIndex >= 0) {
            do {
                // Descending indices keep the positions still to be checked stable while records
                // are removed.
                int nCurrent = nIndex;
                nIndex = nCurrent - 1;
                Object element = get(nCurrent);
                OrderRecord existing = (OrderRecord) element;
                if (!arrayList.contains(existing)) {
                    remove(existing);
                }
            } while (nIndex >= 0);
        }
        // Collections.sort requires OrderRecord to be Comparable. The resulting order comes from
        // its compareTo, not from the JSON array.
        Collections.sort(this);
    }

    @Override
    public final int indexOf(Object orderRecord) {
        // Non-OrderRecord arguments, null included, give -1.
        if (!(orderRecord instanceof OrderRecord)) {
            return -1;
        }
        return super.indexOf((OrderRecord) orderRecord);
    }

    @Override
    public final int lastIndexOf(Object orderRecord) {
        // Same guard as indexOf, giving -1 for any other type.
        if (!(orderRecord instanceof OrderRecord)) {
            return -1;
        }
        return super.lastIndexOf((OrderRecord) orderRecord);
    }

    @Override
    public final boolean remove(Object orderRecord) {
        // Non-OrderRecord arguments give false and leave the list unchanged.
        if (!(orderRecord instanceof OrderRecord)) {
            return false;
        }
        return super.remove((OrderRecord) orderRecord);
    }
}

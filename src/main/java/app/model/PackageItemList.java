/*
 * Merges a JSON array of package item details into the list, keyed by the pair OrdersStID and
 * OrdererID. Matching items are updated in place, unknown pairs are appended, and items missing
 * from the array are removed at the end. Unlike the order list, the result is not sorted, so items
 * keep their insertion order. The element-typed overrides of contains, indexOf, lastIndexOf and
 * remove answer for other argument types without scanning.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.renvizo.v6online.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackageItemList extends ArrayList<PackageItem> implements Serializable {
	public final void loadFromJson(final Context context, final JSONArray jPackageItemDetails) throws JSONException {
		final ArrayList<PackageItem> indices = new ArrayList<>();

		int i;
		final int count = jPackageItemDetails.length();
		for(i=0; i < count; i++) {
			final JSONObject jPackageItemDetail = jPackageItemDetails.getJSONObject(i);

			final int ordersStId = jPackageItemDetail.getInt("OrdersStID");
			final int ordererId = jPackageItemDetail.getInt("OrdererID");

			PackageItem packageItem = null;
			// Only the search holds the list's monitor; the add below runs after the lock is
			// released.
			synchronized(this) {
				final Iterator<PackageItem> _Iterator = this.iterator();
				while(_Iterator.hasNext()) {
					final PackageItem _PackageItem = _Iterator.next();
					if(_PackageItem.id == ordersStId && _PackageItem.ordererId == ordererId) {
						packageItem = _PackageItem;
						break;
					}
				}
			}
			if(packageItem == null) {
				packageItem = new PackageItem(ordersStId,ordererId);
				this.add(packageItem);
			}

			// A missing or null Header keeps the header from an earlier load.
			if(jPackageItemDetail.has("Header") && !jPackageItemDetail.isNull("Header"))
				packageItem.header = jPackageItemDetail.getString("Header");

			// Lines are numbered 01..99; reading stops at the first number with no key at all.
			packageItem.lines.clear();
			// Example: LineSpace01 and WorkflowLine02 present and nothing numbered 03 give two
			// lines, the second with only default fields.
			for(int line = 1; line <= 99; line++) {
				final String lineSpaceKey = String.format(Locale.US, "LineSpace%02d", line);
				final String workflowLineKey = String.format(Locale.US, "WorkflowLine%02d", line);
				final String descKey = String.format(Locale.US, "Desc%02d", line);
				final String infoKey = String.format(Locale.US, "Info%02d", line);
				// A WorkflowLine key keeps the line loop going, but its value is not read here, so
				// label stays at its Quantity default.
				if(!jPackageItemDetail.has(lineSpaceKey) && !jPackageItemDetail.has(workflowLineKey)
						&& !jPackageItemDetail.has(descKey) && !jPackageItemDetail.has(infoKey))
					break;

				final Quantity quantity = new Quantity();
				if(jPackageItemDetail.has(lineSpaceKey) && !jPackageItemDetail.isNull(lineSpaceKey))
					quantity.value = jPackageItemDetail.getDouble(lineSpaceKey);
				if(jPackageItemDetail.has(descKey) && !jPackageItemDetail.isNull(descKey))
					quantity.description = jPackageItemDetail.getString(descKey);
				if(jPackageItemDetail.has(infoKey) && !jPackageItemDetail.isNull(infoKey))
					quantity.code = jPackageItemDetail.getString(infoKey);
				packageItem.lines.add(quantity);
			}

			// An empty or missing icon keeps the previous ImageRef.
			if(jPackageItemDetail.has("Icon") && !jPackageItemDetail.isNull("Icon")) {
				final String vIcon = jPackageItemDetail.getString("Icon");
				if(!TextUtils.isEmpty(vIcon))
					packageItem.icon = new ImageRef(context, vIcon, R.integer.packageitemdetail_icon_size);
			}
			
			// A JSONException from getInt or getJSONObject ends the load before this list is
			// complete, so no item is removed in that case.
			indices.add(packageItem);
		}

		// Drop items that are no longer part of the received list.
		for(i=this.size()-1;i>=0;i--) {
			final PackageItem packageItem = this.get(i);
			if(!indices.contains(packageItem))
				this.remove(packageItem);
		}
	}

	@Override
	public final boolean contains(final Object element) {
		if(!(element instanceof PackageItem))
			return false;
		return super.contains(element);
	}

	@Override
	public final int indexOf(final Object element) {
		if(!(element instanceof PackageItem))
			return -1;
		return super.indexOf(element);
	}

	@Override
	public final int lastIndexOf(final Object element) {
		if(!(element instanceof PackageItem))
			return -1;
		return super.lastIndexOf(element);
	}

	@Override
	public final boolean remove(final Object element) {
		if(!(element instanceof PackageItem))
			return false;
		return super.remove(element);
	}
}

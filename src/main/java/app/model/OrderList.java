/*
 * Keeps the order list in step with a JSON array sent by the server and saves it with Java
 * serialization. loadFromJson matches each entry to an existing Dialog by its OrdersEID through
 * findOrder, creates any missing Dialog, and overwrites its fields and line quantities. It then
 * drops Dialogs that are absent from the array and sorts the rest. saveToFile writes the whole
 * list to one file. The element-typed overrides of contains, indexOf, lastIndexOf and remove
 * answer for non-Dialog arguments without scanning.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppLogger;
import app.core.StorageFiles;
import app.workflow.WorkflowDefinitionList;

import com.renvizo.v6online.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderList extends ArrayList<Dialog> implements Serializable {

	/**
	 * A linear scan under the list's own monitor, the same lock saveToFile holds; returns the
	 * first Dialog whose id matches, or null when none matches or the list is empty.
	 */
	public final Dialog findOrder(final int ordersEID) {
		synchronized(this) {
			Iterator<Dialog> _Iterator = this.iterator();
			while(_Iterator.hasNext()) {
				Dialog _Dialog = _Iterator.next();
				if(_Dialog.id == ordersEID) 
					return _Dialog;
			}
		}
		return null;
	}

	@Override
	public final boolean contains(final Object element) {
		if(!(element instanceof Dialog))
			return false;
		return super.contains(element);
	}

	@Override
	public final int indexOf(final Object element) {
		if(!(element instanceof Dialog))
			return -1;
		return super.indexOf(element);
	}

	@Override
	public final int lastIndexOf(final Object element) {
		if(!(element instanceof Dialog))
			return -1;
		return super.lastIndexOf(element);
	}

	@Override
	public final boolean remove(final Object element) {
		if(!(element instanceof Dialog))
			return false;
		return super.remove(element);
	}

	public final void loadFromJson(final Context context, final JSONArray jOrders) throws JSONException {
		final ArrayList<Dialog> indices = new ArrayList<>();

		int i;
		final int orderCount = jOrders.length();
		for(i=0; i < orderCount; i++) {
			final JSONObject jOrder = jOrders.getJSONObject(i);

			final int ordersEID = jOrder.getInt("OrdersEID");

			// Reusing the existing Dialog keeps any field the entry omits, such as Header, at its
			// previous value instead of resetting it.
			Dialog _Dialog = findOrder(ordersEID);
			if(_Dialog == null) {
				_Dialog = new Dialog(ordersEID);
				this.add(_Dialog);
			}

			_Dialog.pos = jOrder.getInt("Pos");
			if(jOrder.has("Header") && !jOrder.isNull("Header"))
				_Dialog.name = jOrder.getString("Header");
			if(jOrder.has("StatusPrioTracking") && !jOrder.isNull("StatusPrioTracking"))
				_Dialog.description = jOrder.getString("StatusPrioTracking");
			// An empty or missing icon string leaves the previous ImageRef in place rather than
			// clearing it.
			if(jOrder.has("StatusIconTracking") && !jOrder.isNull("StatusIconTracking")
					&& !TextUtils.isEmpty(jOrder.getString("StatusIconTracking"))) {
				final String statusIcon = jOrder.getString("StatusIconTracking");
				_Dialog.icon = new ImageRef(context, statusIcon, R.integer.order_statusicontracking_size);
			}
			if(jOrder.has("EquipmentIcon") && !jOrder.isNull("EquipmentIcon")
					&& !TextUtils.isEmpty(jOrder.getString("EquipmentIcon"))) {
				final String equipmentIcon = jOrder.getString("EquipmentIcon");
				_Dialog.image = new ImageRef(context, equipmentIcon, R.integer.order_equipmenticon_size);
			}

			// Lines are numbered 01..99; reading stops at the first number with no key at all.
			_Dialog.quantities.clear();
			// Example: an entry with LineSpace01, Desc01 and Info02 but no key numbered 03 yields
			// two Quantity objects; a key that is present with a null value still counts, and that
			// field keeps its default.
			for(int line = 1; line <= 99; line++) {
				final String lineSpaceKey = String.format(Locale.US, "LineSpace%02d", line);
				final String workflowLineKey = String.format(Locale.US, "WorkflowLine%02d", line);
				final String descKey = String.format(Locale.US, "Desc%02d", line);
				final String infoKey = String.format(Locale.US, "Info%02d", line);
				if(!jOrder.has(lineSpaceKey) && !jOrder.has(workflowLineKey) && !jOrder.has(descKey) && !jOrder.has(infoKey))
					break;

				final Quantity quantity = new Quantity();
				if(jOrder.has(lineSpaceKey) && !jOrder.isNull(lineSpaceKey))
					quantity.value = jOrder.getDouble(lineSpaceKey);
				if(jOrder.has(workflowLineKey) && !jOrder.isNull(workflowLineKey))
					quantity.label = jOrder.getString(workflowLineKey);
				if(jOrder.has(descKey) && !jOrder.isNull(descKey))
					quantity.description = jOrder.getString(descKey);
				if(jOrder.has(infoKey) && !jOrder.isNull(infoKey))
					quantity.code = jOrder.getString(infoKey);
				_Dialog.quantities.add(quantity);
			}

			// workflows are only looked up again when a tracking string has been received at some point.
			// Otherwise they keep their old value.
			final String statusPrioTracking = _Dialog.description;
			if(statusPrioTracking != null)
				_Dialog.workflows = WorkflowDefinitionList.Companion.findByStatusPrioTracking(statusPrioTracking);

			// isNull is also true for an absent key, so a missing OrderDetail keeps the old
			// detail; a value that is not an object throws JSONException.
			if(!jOrder.isNull("OrderDetail")) {
				if(_Dialog.orderDetail == null)
					_Dialog.orderDetail = new OrderDetail();
				final JSONObject jOrderDetail = jOrder.getJSONObject("OrderDetail");
				_Dialog.orderDetail.fromJson(context, jOrderDetail);
			}

			// A failing getInt or getJSONObject throws before this point, so earlier entries stay
			// merged and the removal and sort below are skipped.
			indices.add(_Dialog);
		}

		// Drop orders that are no longer part of the received list.
		for(i=this.size()-1;i>=0;i--) {
			final Dialog _Dialog = this.get(i);
			if(!indices.contains(_Dialog))
				this.remove(_Dialog);
		}

		// Orders the merged list by Dialog's own compareTo.
		Collections.sort(this);
	}

	public final synchronized void saveToFile(final Context context) {
		// Overwrites the file OrdersList in StorageFiles.primaryFile; any IOException, including
		// one from an element that cannot be serialized, is logged and swallowed, so callers get
		// no failure signal.
		try (FileOutputStream fileOutput = new FileOutputStream(new File(StorageFiles.primaryFile,"OrdersList"));
			 ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput)) {
			objectOutput.writeObject(OrderList.this);
		}
		catch (IOException e) {
			AppLogger.logException(context, e);
		}
	}
}

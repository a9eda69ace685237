/*
 * Clears a file-valued list entry once the dialog is confirmed: deletes the held file if there is
 * one, then stores an empty value and redraws that row.
 */
package app.priroren.ui;

import android.content.DialogInterface;

import app.core.AppLogger;
import app.model.CatalogueItemValue;
import app.order.adapter.OrderDetailAdapter;

import java.io.File;

/**
 * Listener for clicks in alert dialog for delete file
 */

public final class DeleteFileListener implements DialogInterface.OnClickListener {
	public final CatalogueItemValue item;
	public final CatalogueItemsFragment owner;
	public final OrderDetailAdapter.ListEntry listData;
	public final int position;

	public DeleteFileListener(CatalogueItemValue listDataValue, CatalogueItemsFragment fragment, OrderDetailAdapter.ListEntry listEntry, int itemPosition) {
		super();

		this.item = listDataValue;
		this.owner = fragment;
		this.listData = listEntry;
		this.position = itemPosition;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object tmp=this.item.value;
		// Any non-File value, including null, leaves f null, so deletion is skipped but the entry
		// is still cleared below.
		File f = (tmp instanceof File)? (File)tmp: null;
		if(f!=null) {
			try {
				//noinspection ResultOfMethodCallIgnored
				f.delete();
			} catch (Exception ex) {
				AppLogger.logException(this.owner.getContext(), ex);
			}
		}
		this.listData.setValue(new CatalogueItemValue(null));
		this.owner.adapter.notifyItemRangeChanged(this.position, 1);
	}
}

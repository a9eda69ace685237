/*
 * Writes the date picked in a date dialog into one list entry and redraws only that row, reusing
 * the given Calendar so its time-of-day fields stay unchanged.
 */
package app.priroren.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.model.CatalogueItemValue;
import app.order.adapter.OrderDetailAdapter;

import java.util.Calendar;

/**
 * Listener for clicks on the date picking dialog
 */

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	public final Calendar calendar;
	public final OrderDetailAdapter.ListEntry listData;
	public final CatalogueItemsFragment owner;
	public final int position;

	public DateSetListener(Calendar calendar1, OrderDetailAdapter.ListEntry listData1, CatalogueItemsFragment fragment, int itemPosition) {
		super();

		this.calendar = calendar1;
		this.listData = listData1;
		this.owner = fragment;
		this.position = itemPosition;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		this.calendar.set(Calendar.YEAR, year);
		// DatePicker delivers a zero-based month, matching Calendar.MONTH, so January arrives as
		// 0.
		this.calendar.set(Calendar.MONTH, month);
		this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		this.listData.setValue(new CatalogueItemValue(this.calendar.getTime()));
		// A range of one item at position, so only this row rebinds.
		this.owner.adapter.notifyItemRangeChanged(this.position, 1);
	}
}

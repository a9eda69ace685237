package app.priroren.ui;

import android.content.DialogInterface;

/**
 * Listener that dismisses the clicked dialog
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

	/**
	 * The static instance of this listener class
	 */
	public static final DismissDialogListener INSTANCE = new DismissDialogListener();

	/**
	 * Private constructor (singleton)
	 */
	private DismissDialogListener(){
		super();
	}

	/**
	 * The shared stateless instance closes whichever dialog was clicked. The button in which is
	 * ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Starts sign-in from the keyboard: when the editor reports the Done action, the owning licence
 * fragment's attemptSignIn runs.
 */
package app.priroren.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*
 * Editor listener: Press done in an EditText: Click on Submit-button
 */
public final class SubmitEditorListener implements TextView.OnEditorActionListener {

	public final LicenceFragment owner;

	public SubmitEditorListener(LicenceFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int id, KeyEvent event) {
		// Any other action returns false, leaving it unhandled; true marks Done as consumed.
		if (id == EditorInfo.IME_ACTION_DONE) {
			this.owner.attemptSignIn();
			return true;
		}
		return false;
	}

}

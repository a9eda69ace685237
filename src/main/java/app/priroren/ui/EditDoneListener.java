/*
 * Starts a login from the keyboard: when the editor reports the Done action, the owning login
 * fragment's attemptLogin runs.
 */
package app.priroren.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*
 * Editor listener: Press done in an EditText: Click on Login-button
 */
public final class EditDoneListener implements TextView.OnEditorActionListener {

	public final LoginFragment owner;

	public EditDoneListener(LoginFragment fragment){
		super();

		this.owner = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int id, KeyEvent event) {
		// Any other action returns false, leaving it unhandled; true marks Done as consumed.
		if (id == EditorInfo.IME_ACTION_DONE) {
			this.owner.attemptLogin();
			return true;
		}
		return false;
	}

}

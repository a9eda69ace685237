package app.priroren.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen that offers to try again after an error. LoginErrorClickListener (dialog button) and
 * LoginButtonClickListener (view) call resetState() and then retry(); RetryClickListener only
 * calls retry(). What is reset and what is tried again belongs to the screen.
 */
public abstract class ErrorDialogFragment extends Fragment {

    /**
     * Puts the screen back to its state before the error.
     */
    public abstract void resetState();

    /**
     * Runs the failed action again.
     */
    public abstract void retry();
}

package app.priroren.ui;

/**
 * A screen whose values can be deleted after a question (DeleteValuesClickListener): "yes" deletes
 * them (InnerClickListener), "no" tries the failed action again (RetryClickListener). What the
 * values are belongs to the screen.
 */
public abstract class DeleteValuesFragment extends ErrorDialogFragment {

    /**
     * Deletes the screen's values.
     */
    public abstract void deleteValues();
}

package app.priroren.ui;

import android.app.Activity;

import app.core.FormattedStrings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to LoginFragment.onConnectionError with no parameters. attemptLogin sets it as
 * the sign-in failure callback.
 */
public final class ConnectionErrorFunction extends FunctionReferenceImpl implements Function0 {
    public ConnectionErrorFunction(LoginFragment fragment) {
        super(0, fragment, LoginFragment.class, "onConnectionError", "onConnectionError()V", 0);
    }

    @Override
    public Object invoke() {
        LoginFragment fragment = (LoginFragment) this.receiver;
        Activity activity = fragment.getActivity();
        // If getActivity() yields null, neither the reload task nor the error runs, because showError makes
        // the same check.
        if (activity != null) {
            activity.runOnUiThread(new OrderReloadTask(fragment));
        }
        fragment.showError(FormattedStrings.format("error_no_server_connection"));
        return Unit.INSTANCE;
    }
}

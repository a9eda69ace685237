/*
 * Wraps a LicenceFragment as a no-argument Kotlin function so that a request can hold it as its
 * failure callback. Invoking it calls showConnectionError on that fragment and returns Unit.
 */
package app.priroren.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class LicenceConnectionErrorRef extends FunctionReferenceImpl implements Function0 {

    public LicenceConnectionErrorRef(LicenceFragment fragment) {
        super(0, fragment, LicenceFragment.class, "onConnectionError", "onConnectionError()V", 0);
    }

    @Override
    public Object invoke() {
        LicenceFragment.showConnectionError((LicenceFragment) this.receiver);
        return Unit.INSTANCE;
    }
}

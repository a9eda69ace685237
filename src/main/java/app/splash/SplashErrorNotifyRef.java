/*
 * Wraps a SplashActivity as a zero-argument Kotlin function whose invoke calls
 * SplashActivity.proceedToMain on the bound activity and returns Unit.
 */
package app.splash;

import com.renvizo.v6online.activities.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to SplashActivity.onConnectionError.
 */
public final class SplashErrorNotifyRef extends FunctionReferenceImpl implements Function0 {

    public SplashErrorNotifyRef(SplashActivity p1) {
        // Arity 0 with p1 bound as the receiver, so invoke takes no arguments.
        super(0, p1, SplashActivity.class, "onConnectionError", "onConnectionError()V", 0);
    }

    public final Unit invoke() {
        SplashActivity.proceedToMain((SplashActivity) this.receiver);
        return Unit.INSTANCE;
    }
}

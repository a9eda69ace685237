/*
 * Wraps a SplashActivity as a Kotlin no-argument function. Invoking it calls
 * SplashActivity.proceedToMain on that activity and returns Unit; the superclass metadata names
 * onConnectionError.
 */
package app.splash;

import com.renvizo.v6online.activities.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Reference to SplashActivity.onConnectionError()
public final class ConnectionErrorAction extends FunctionReferenceImpl implements Function0
{
	@Override
	public Unit invoke()
	{
		SplashActivity.proceedToMain((SplashActivity) receiver);
		return Unit.INSTANCE;
	}

	public ConnectionErrorAction(SplashActivity activity)
	{
		super(0, activity, SplashActivity.class, "onConnectionError", "onConnectionError()V", 0);
	}
}

/*
 * Binds a SplashActivity into a Kotlin Function0. invoke runs SplashActivity.proceedToMain with
 * the bound receiver and returns Unit, while the reference metadata given to FunctionReferenceImpl
 * names onConnectionError.
 */
package app.splash;

import com.renvizo.v6online.activities.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Reference to SplashActivity.onConnectionError()
public final class ConnectionErrorReference extends FunctionReferenceImpl implements Function0
{
	@Override
	public Unit invoke()
	{
		SplashActivity.proceedToMain((SplashActivity) receiver);
		return Unit.INSTANCE;
	}

	public ConnectionErrorReference(SplashActivity splashActivity)
	{
		super(0, splashActivity, SplashActivity.class, "onConnectionError", "onConnectionError()V", 0);
	}
}

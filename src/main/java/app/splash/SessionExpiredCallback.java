/*
 * Handles the splash screen's session check response. Success opens MainActivity exactly as the
 * login check does. An error removes only SessionToken from LOGIN_DATA and then hands control back
 * to routeToNextScreen.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.api.request.BaseRequest;

import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONObject;

public final class SessionExpiredCallback implements BaseRequest.ResponseListener
{
	public final SplashActivity activity;

	@Override
	public void onSuccess(JSONObject json)
	{
		Intent i = new Intent(activity, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setData(activity.launchData.uri);

		activity.launchAfterDelay(i);
	}

	@Override
	public void onError(JSONObject json)
	{
		SharedPreferences p = activity.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		// apply writes to disk later, but the in-memory preferences already lack the token when
		// routeToNextScreen runs; other stored login values stay.
		e.remove("SessionToken");
		e.apply();

		activity.routeToNextScreen();
	}

	public SessionExpiredCallback(SplashActivity activity)
	{
		this.activity = activity;
	}
}

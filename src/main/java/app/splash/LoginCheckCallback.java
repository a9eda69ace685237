/*
 * Handles the splash screen's login check response. Success opens MainActivity; an error with
 * Number 2111 sets the app-not-supported state, and other errors open LoginActivity. An error body
 * whose Number cannot be read sets the unknown-error state. Both screen changes skip animation,
 * clear the task top, forward the launch URI and go through the activity's delayed launch.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.core.AppLogger;
import app.core.DataLoader;
import app.api.request.BaseRequest;

import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCheckCallback implements BaseRequest.ResponseListener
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
		// Stored login data is wiped only when DataLoader.login.version is 0. This runs before the
		// error code is read, so it happens whichever branch follows.
		if (DataLoader.login.version == 0)
		{
			SharedPreferences p = activity.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = p.edit();
			e.clear();
			e.apply();
		}

		try
		{
			// getInt throws JSONException when Number is missing or not an int, which leads to the
			// catch below.
			if (json.getInt("Number") == 2111)
			{
				SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_APPNOTSUPPORTED);
			}
			else
			{
				Intent i = new Intent(activity, LoginActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setData(activity.launchData.uri);

				activity.launchAfterDelay(i);
			}
		}
		catch (JSONException e)
		{
			AppLogger.logException(activity, e);
			SplashActivity.setState(activity, SplashActivity.SplashStatus.ERROR_UNKOWN);
		}
	}

	public LoginCheckCallback(SplashActivity activity)
	{
		this.activity = activity;
	}
}

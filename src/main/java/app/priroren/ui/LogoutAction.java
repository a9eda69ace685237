/*
 * A no-argument Kotlin function object that logs out from a MainContentFragment. It empties the
 * "LOGIN_DATA" and "DATA" preference files, starts LoginActivity as a fresh task, and finishes the
 * current activity. It then posts a RefreshRunnable that dismisses the fragment's refresher
 * dialog, and returns Unit so Kotlin callers can use it as a () -> Unit.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvizo.v6online.activities.LoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogoutAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainContentFragment fragment;

    public LogoutAction(MainContentFragment fragment) {
        // An arity of 0 passed to Lambda matches Function0.
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        // logout
        SharedPreferences loginData = fragment.requireContext().getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor loginDataEditor = loginData.edit();
        // Clear data
        loginDataEditor.clear();
        // apply() writes to disk asynchronously; the in-memory preferences are already empty when
        // the next step runs.
        loginDataEditor.apply();
        // delete cache
        SharedPreferences cache = fragment.requireContext().getSharedPreferences("DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor cacheEditor = cache.edit();
        cacheEditor.clear();
        cacheEditor.apply();

        // Go back to login screen
        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so
        // pressing back cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }

        // The activity is looked up and null-checked again; when the fragment has no activity,
        // nothing is posted.
        Activity uiActivity = fragment.getActivity();
        if (uiActivity != null) {
            uiActivity.runOnUiThread(new RefreshRunnable(fragment));
        }

        return Unit.INSTANCE;
    }
}

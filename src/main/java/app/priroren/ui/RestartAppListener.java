/*
 * Restarts the app from a dialog button by starting SplashActivity with FLAG_ACTIVITY_NEW_TASK and
 * then ending the process with exit code 0, so a newly stored language is used on the fresh start.
 */
package app.priroren.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvizo.v6online.activities.SplashActivity;

public final class RestartAppListener implements DialogInterface.OnClickListener {
   public final SettingsFragment fragment;

   public RestartAppListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Intent intent = new Intent(this.fragment.getContext(), SplashActivity.class);
      // Intent.FLAG_ACTIVITY_NEW_TASK
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.fragment.startActivity(intent);
      // This comes after startActivity so the launch request is already handed to the system
      // before the process ends.
      Runtime.getRuntime().exit(0);
   }
}

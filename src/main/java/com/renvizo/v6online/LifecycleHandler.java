/*
 * Tracks whether the app's main screen is in the foreground and reports each change to the
 * backend. Registered as application-wide activity callbacks, it reacts only to pauses and resumes
 * of MainActivity. On leaving it calls acquire on the shared SyncService and sends an inactive
 * device state, and on returning it calls release and sends an active state. The inForeground flag
 * makes each transition fire once, and the static suppressPause flag lets other code swallow a
 * single pause.
 */
package com.renvizo.v6online;

import androidx.lifecycle.LifecycleObserver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.SyncService;
import app.api.request.SetActiveRequest;
import app.api.request.SetDeviceStateTask;

import com.renvizo.v6online.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleHandler implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
   public final Context appContext;
   /**
    * Starts false, so the first resume of MainActivity already counts as coming to the foreground
    * and sends the active state.
    */
   public boolean inForeground;
   /**
    * One-shot switch: the next MainActivity pause that sees it true only resets it and skips the
    * background handling. inForeground then stays true, so the following resume sends nothing
    * either.
    */
   public static boolean suppressPause;

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityPaused(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Pauses of other activities are ignored, so moving between screens never marks the app as
      // backgrounded.
      if(!(activity instanceof MainActivity)) {
         return;
      }

      if(suppressPause) {
         suppressPause = false;
         return;
      }

      if(this.inForeground) {
         AppLogger.logDebug(this.appContext, "App is in background");
         SyncService syncService = SyncService.instance;
         if(syncService != null) {
            syncService.acquire();
         }

         DataLoader dataLoader = DataLoader.instance;
         // The inactive state is sent only when a session key is stored. The active state on
         // resume has no such check.
         if(DataLoader.sessionKey != null) {
            SetActiveRequest request = new SetActiveRequest(this.appContext, false);
            // Lifecycle callbacks run on the main thread, so the state request goes to a separate
            // thread.
            Thread thread = new Thread(new SetDeviceStateTask(request));
            thread.start();
         }

         this.inForeground = false;
      }

   }

   @Override
   public void onActivityResumed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      if(!(activity instanceof MainActivity)) {
         return;
      }

      if(!this.inForeground) {
         AppLogger.logDebug(this.appContext, "App is in foreground");
         SyncService syncService = SyncService.instance;
         if(syncService != null) {
            syncService.release();
         }

         SetActiveRequest request = new SetActiveRequest(this.appContext, true);
         Thread thread = new Thread(new SetDeviceStateTask(request));
         thread.start();
         this.inForeground = true;
      }

   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(outState, "outState");
   }

   @Override
   public void onActivityStarted(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityStopped(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   public LifecycleHandler(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.appContext = context;
   }
}

/*
 * Creates one LifecycleHandler when the process starts and keeps it registered for activity
 * callbacks until onTerminate, which removes that same instance.
 */
package com.renvizo.v6online;

import android.app.Application;

public final class MainApplication extends Application {
   public LifecycleHandler lifecycleHandler;

   @Override
   public void onCreate() {
      super.onCreate();
      this.lifecycleHandler = new LifecycleHandler(this);
      this.registerActivityLifecycleCallbacks(this.lifecycleHandler);
   }

   @Override
   public void onTerminate() {
      this.unregisterActivityLifecycleCallbacks(this.lifecycleHandler);
      super.onTerminate();
   }
}

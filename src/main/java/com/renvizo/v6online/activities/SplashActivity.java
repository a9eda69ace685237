/*
 * Runs the startup screen: it creates the storage folders and the shared image cache, then steps
 * through a staged startup sequence that ends on either the login screen or the main screen.
 * routeToNextScreen chooses the next stage from the configLoaded and sessionChecked flags and the
 * login data saved in shared preferences. It starts each network request on its own thread with a
 * success listener and a failure callback. setState lets any thread record a SplashStatus and post
 * a runnable to the UI thread; onAnimationEnd switches on that status to re-enter
 * routeToNextScreen or show an error view. launchAfterDelay enforces a minimum display time and
 * holds the next intent while the activity is paused.
 */
package com.renvizo.v6online.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.FormattedStrings;
import app.core.ImageCache;
import app.core.LicenceIntent;
import app.core.ParcelData;
import app.core.StorageFiles;
import app.format.AppUtils;
import app.api.request.DeviceTypeRequest;
import app.api.request.LastVersionTask;
import app.api.request.LicenseRequest;
import app.api.request.LoginInfoTask;
import app.api.request.LoginRequest;
import app.api.request.SendRequestTask;
import app.api.request.SignInRequest;
import app.api.request.SignInTask;
import app.api.request.TextsSyncRequest;
import app.splash.ConfigLoadedCallback;
import app.splash.ConnectionErrorAction;
import app.splash.ConnectionErrorReference;
import app.splash.LoginCheckCallback;
import app.splash.LoginResponseHandler;
import app.splash.LoginTypeCallback;
import app.splash.LogoRaiseRunnable;
import app.splash.MarketLinkListener;
import app.splash.RetryClickListener;
import app.splash.SessionExpiredCallback;
import app.splash.SplashErrorNotifyRef;
import app.splash.SplashErrorRef;
import app.splash.SplashErrorReportRef;
import app.splash.SplashErrorRetryRef;
import app.splash.VersionCheckCallback;
import app.storage.TextsDatabase;

import com.renvizo.v6online.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class SplashActivity extends AppCompatActivity implements Animator.AnimatorListener {
   /**
    * The view fields are bound in onCreate before anything else reads them. showError and
    * showUnsupportedError throw UninitializedPropertyAccessException if they run before that
    * binding.
    */
   public RelativeLayout splashLayout;
   public ImageView logoView;
   public TextView errorText;
   public ProgressBar progressBar;
   public Button storeButton;
   public TextView versionText;
   /**
    * Guarded by the activity's monitor in launchAfterDelay and onResume, because a background
    * thread can reach launchAfterDelay while the UI thread pauses or resumes.
    */
   public boolean visible = true;
   /**
    * Holds at most one intent that arrived while paused. onResume starts it and clears it.
    */
   public Intent pendingIntent;
   /**
    * Reset in onCreate and before each re-entry from onAnimationEnd, so the 1.5 second minimum in
    * launchAfterDelay counts from the latest attempt.
    */
   public long startTimeMillis;
   /**
    * Rebuilt from the activity's intent on every routeToNextScreen call. proceedToMain and
    * validateLogin require it to be non-null, so they are only valid after that call.
    */
   public LicenceIntent launchData;
   /**
    * routeToNextScreen checks configLoaded before sessionChecked, so the texts download always
    * runs before the version check.
    */
   public boolean configLoaded;
   public boolean sessionChecked;
   /**
    * Its ordinal selects the branch in onAnimationEnd, so this value and the enum order must stay
    * in step.
    */
   public SplashActivity.SplashStatus currentState = SplashActivity.SplashStatus.DEFAULT;
   public static final int STATE_DEFAULT;

   /**
    * Callable from any thread. The status is written before the runnable is posted, so code
    * running in that runnable on the UI thread reads the new status.
    */
   public static final void setState(SplashActivity activity, SplashStatus status) {
      activity.currentState = status;
      activity.runOnUiThread(new LogoRaiseRunnable(activity));
   }

   /**
    * Loads all data through DataLoader. On success it loads the stored texts, marks the loader
    * busy and opens MainActivity carrying the launch link's URI as data, subject to the same
    * minimum delay. On failure it does what setState with ERROR_NOCONNECTION does, inline.
    */
   public static final void proceedToMain(SplashActivity activity) {
      DataLoader dataLoader = DataLoader.instance;
      boolean loaded = dataLoader.loadAll(activity);
      if(loaded) {
         TextsDatabase textsDatabase = new TextsDatabase(activity);
         textsDatabase.loadTexts();
         dataLoader.setBusy(true);
         Intent intent = new Intent(activity, MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         LicenceIntent launchData = activity.launchData;
         Intrinsics.checkNotNull(launchData);
         intent.setData(launchData.uri);
         activity.launchAfterDelay(intent);
      } else {
         activity.currentState = SplashActivity.SplashStatus.ERROR_NOCONNECTION;
         activity.runOnUiThread(new LogoRaiseRunnable(activity));
      }

   }

   /**
    * Signs in with the user and password taken from the launch link. The response goes to
    * LoginResponseHandler together with the given login, and failures go to SplashErrorRef.
    */
   public static final void validateLogin(SplashActivity activity, ParcelData login) {
      LicenceIntent userData = activity.launchData;
      Intrinsics.checkNotNull(userData);
      String user = userData.user;
      LicenceIntent passwordData = activity.launchData;
      Intrinsics.checkNotNull(passwordData);
      String password = passwordData.password;
      SignInRequest request = new SignInRequest(activity, login, user, password, false, 16);
      request.listener = new LoginResponseHandler(activity, login);
      request.failureCallback = new SplashErrorRef(activity);
      request.signIn(false);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_splash);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // Each of the three folders is created only if missing. A failed mkdirs is logged and
      // startup continues, so later file access must cope with a missing folder.
      StorageFiles.primaryFile = new File(this.getFilesDir(), "cache/");
      File dir = StorageFiles.primaryFile;
      Intrinsics.checkNotNull(dir);
      boolean result = dir.exists();
      if(!result) {
         dir = StorageFiles.primaryFile;
         Intrinsics.checkNotNull(dir);
         result = dir.mkdirs();
         if(!result) {
            Log.e("V6Online", "Cache directory can´t created.");
         }
      }

      StorageFiles.secondaryFile = new File(this.getFilesDir(), "images/");
      dir = StorageFiles.secondaryFile;
      Intrinsics.checkNotNull(dir);
      result = dir.exists();
      if(!result) {
         dir = StorageFiles.secondaryFile;
         Intrinsics.checkNotNull(dir);
         result = dir.mkdirs();
         if(!result) {
            Log.e("V6Online", "Images directory can´t created.");
         }
      }

      StorageFiles.tertiaryFile = new File(this.getFilesDir(), "camera/");
      dir = StorageFiles.tertiaryFile;
      Intrinsics.checkNotNull(dir);
      result = dir.exists();
      if(!result) {
         dir = StorageFiles.tertiaryFile;
         Intrinsics.checkNotNull(dir);
         result = dir.mkdirs();
         if(!result) {
            Log.e("V6Online", "Camera directory can´t created.");
         }
      }

      // Installed as the shared instance before any view is bound, so later code that reads
      // ImageCache.instance finds this activity's cache.
      ImageCache imageCache = new ImageCache(this);
      Intrinsics.checkNotNullParameter(imageCache, "<set-?>");
      ImageCache.instance = imageCache;
      View view = this.findViewById(R.id.splash_activity);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.splash_activity)");
      this.splashLayout = (RelativeLayout)view;
      view = this.findViewById(R.id.logo);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.logo)");
      this.logoView = (ImageView)view;
      view = this.findViewById(R.id.error_text);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.error_text)");
      this.errorText = (TextView)view;
      view = this.findViewById(R.id.progressbar);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.progressbar)");
      this.progressBar = (ProgressBar)view;
      view = this.findViewById(R.id.load_store_button);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.load_store_button)");
      this.storeButton = (Button)view;
      view = this.findViewById(R.id.version);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.version)");
      this.versionText = (TextView)view;
      // A relaunch flagged as unsupported shows the store prompt and returns early. It starts no
      // request and leaves DataLoader.loaded unchanged.
      if(this.getIntent().hasExtra("APPNOTSUPPORTED") && this.getIntent().getBooleanExtra("APPNOTSUPPORTED", false)) {
         result = true;
      } else {
         result = false;
      }

      if(result) {
         this.showUnsupportedError(false);
         return;
      }

      // A relaunch flagged with a connection error shows the retry message at once (animated
      // false), and also leaves DataLoader.loaded unchanged.
      if(this.getIntent().hasExtra("CONNECTIONERROR") && this.getIntent().getBooleanExtra("CONNECTIONERROR", false)) {
         result = true;
      } else {
         result = false;
      }

      if(result) {
         FormattedStrings formattedStrings = FormattedStrings.placeholder;
         String text = this.getString(R.string.error_no_server_connection_touch_reload);
         Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.error_no_server_connection_touch_reload)");
         String message = FormattedStrings.formatOrDefault(text, "error_no_server_connection_touch_reload");
         this.showError(false, message);
      } else {
         this.startTimeMillis = System.currentTimeMillis();
         // On the UI thread the final launch is posted rather than run, so DataLoader.loaded is
         // already true when LoginActivity checks it.
         this.routeToNextScreen();
         DataLoader dataLoader = DataLoader.instance;
         DataLoader.loaded = true;
      }

   }

   /**
    * Performs one step of startup, re-entered from onAnimationEnd after each stage. It re-reads
    * the saved login and session token each time. The order of checks is: texts not synced, then
    * version not checked, then a saved login with a session (session login) or without one
    * (sign-in), then a link with a licence (licence lookup), and otherwise the login screen.
    */
   public final void routeToNextScreen() {
      Intent intent = this.getIntent();
      this.launchData = new LicenceIntent(intent);
      DataLoader dataLoader = DataLoader.instance;
      Intrinsics.checkNotNullParameter(this, "context");
      SharedPreferences prefs = this.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
      String licenceKey = prefs.getString("LicenceKey", null);
      int loginType = prefs.getInt("LoginTypeSYS", -1);
      ParcelData login;
      // A login is restored only when both values exist. For example, a stored key with no login
      // type reads -1 and leaves login null, which leads to the licence-link or login-screen
      // branch.
      if(licenceKey != null && loginType != -1) {
         login = new ParcelData(licenceKey, loginType);
      } else {
         login = null;
      }

      DataLoader.login = login;
      Intrinsics.checkNotNullParameter(this, "context");
      prefs = this.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
      // A missing token leaves sessionKey null, which LifecycleHandler also checks before sending
      // the inactive state.
      DataLoader.sessionKey = prefs.getString("SessionToken", null);
      if(!this.configLoaded) {
         TextsSyncRequest textsRequest = new TextsSyncRequest(this);
         textsRequest.listener = new ConfigLoadedCallback(this);
         textsRequest.failureCallback = new SplashErrorNotifyRef(this);
         SendRequestTask sendTask = new SendRequestTask(textsRequest);
         Thread thread = new Thread(sendTask);
         thread.start();
      } else {
         // Once configuration is loaded, the texts are loaded from the local database on every
         // later pass.
         TextsDatabase textsDatabase = new TextsDatabase(this);
         textsDatabase.loadTexts();
         if(!this.sessionChecked) {
            DeviceTypeRequest deviceRequest = new DeviceTypeRequest(this);
            deviceRequest.listener = new VersionCheckCallback(this);
            deviceRequest.failureCallback = new SplashErrorRetryRef(this);
            LastVersionTask versionTask = new LastVersionTask(deviceRequest);
            Thread thread = new Thread(versionTask);
            thread.start();
         } else if(DataLoader.login != null) {
            if(DataLoader.sessionKey != null) {
               ParcelData savedLogin = DataLoader.login;
               Intrinsics.checkNotNull(savedLogin);
               String sessionKey = DataLoader.sessionKey;
               Intrinsics.checkNotNull(sessionKey);
               LoginRequest loginRequest = new LoginRequest(this, savedLogin, sessionKey);
               loginRequest.listener = new SessionExpiredCallback(this);
               loginRequest.failureCallback = new ConnectionErrorReference(this);
               SignInTask signInTask = new SignInTask(loginRequest);
               Thread thread = new Thread(signInTask);
               thread.start();
            } else {
               ParcelData savedLogin = DataLoader.login;
               Intrinsics.checkNotNull(savedLogin);
               SignInRequest signInRequest = new SignInRequest(this, savedLogin, null, null, false, 16);
               signInRequest.listener = new LoginCheckCallback(this);
               signInRequest.failureCallback = new ConnectionErrorAction(this);
               // Unlike the other branches, this request is started through signIn(false) rather
               // than wrapped in a new thread here.
               signInRequest.signIn(false);
            }
         } else {
            LicenceIntent launch = this.launchData;
            Intrinsics.checkNotNull(launch);
            if(launch.hasLicence()) {
               LicenceIntent linkData = this.launchData;
               Intrinsics.checkNotNull(linkData);
               // The query, which carries the user and password, stays out of the log.
               AppLogger.logDebug(this, Intrinsics.stringPlus("start with link: ", linkData.uri.buildUpon().clearQuery().build()));
               LicenceIntent licenceData = this.launchData;
               Intrinsics.checkNotNull(licenceData);
               String licence = licenceData.licence;
               Intrinsics.checkNotNull(licence);
               LicenseRequest licenseRequest = new LicenseRequest(this, licence);
               licenseRequest.listener = new LoginTypeCallback(this);
               licenseRequest.failureCallback = new SplashErrorReportRef(this);
               LoginInfoTask loginInfoTask = new LoginInfoTask(licenseRequest);
               Thread thread = new Thread(loginInfoTask);
               thread.start();
            } else {
               // With no saved login and no licence in the link, the user must log in by hand.
               Intent loginIntent = new Intent(this, LoginActivity.class);
               loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
               loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               this.launchAfterDelay(loginIntent);
            }
         }
      }

   }

   // Keeps the splash screen visible for at least 1.5 seconds before starting the next activity.
   public final void launchAfterDelay(Intent intent) {
      // Example: a call 400 ms after startTimeMillis on a background thread sleeps 1100 ms. A call
      // at 2000 ms launches immediately.
      long now = System.currentTimeMillis();
      long startTime = this.startTimeMillis;
      long elapsed = now - startTime;
      long minDelay = 1500L;
      boolean tooEarly = elapsed < minDelay;
      // On the UI thread, a retry among them, the launch is posted instead of sleeping there.
      if(tooEarly && Looper.myLooper() == Looper.getMainLooper()) {
         // The posted call measures the time again, finds at least 1500 ms elapsed and skips both
         // waits.
         new Handler(Looper.getMainLooper()).postDelayed(() -> this.launchAfterDelay(intent), minDelay - elapsed);
         return;
      }
      if(tooEarly) {
         try {
            elapsed = minDelay - elapsed;
            Thread.sleep(elapsed);
         } catch (InterruptedException e) {
            // An interrupted sleep is only logged, and the launch then goes ahead early.
            AppLogger.logException(this, e);
         }
      }

      // After onPause the intent is kept for onResume, so no screen opens while the user is away.
      synchronized(this) {
         if(this.visible) {
            this.startActivity(intent);
         } else {
            this.pendingIntent = intent;
         }
      }

   }

   @Override
   public void onAnimationStart(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
      // Cases follow the declaration order of SplashStatus: 0 DEFAULT retries the routing, 1 no
      // connection, 2 unsupported version, 3 unknown error. Reordering the enum changes which
      // branch runs.
      SplashActivity.SplashStatus status = this.currentState;
      int ordinal = status.ordinal();
      switch(ordinal) {
      case 0:
         // The timer restarts so the next screen still shows after at least 1.5 seconds from this
         // retry.
         this.startTimeMillis = System.currentTimeMillis();
         this.routeToNextScreen();
         break;
      case 1: {
         FormattedStrings formattedStrings = FormattedStrings.placeholder;
         String text = this.getString(R.string.error_no_server_connection_touch_reload);
         Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.error_no_server_connection_touch_reload)");
         String message = FormattedStrings.formatOrDefault(text, "error_no_server_connection_touch_reload");
         this.showError(true, message);
         break;
      }
      case 2:
         this.showUnsupportedError(true);
         break;
      case 3: {
         FormattedStrings formattedStrings = FormattedStrings.placeholder;
         String text = this.getString(R.string.error_unkown_touch_reload);
         Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.error_unkown_touch_reload)");
         String message = FormattedStrings.formatOrDefault(text, "error_unkown_touch_reload");
         this.showError(true, message);
         break;
      }
      }

   }

   /**
    * Shows the unsupported-version message, hides the progress bar, shows the app version and
    * turns on the store button with MarketLinkListener. When animated is false the logo jumps
    * straight to -100 on the Y axis. The message and button label come from
    * FormattedStrings.format with no resource fallback, unlike the messages callers pass to
    * showError.
    */
   public final void showUnsupportedError(boolean animated) {
      ImageView logo;
      if(!animated) {
         logo = this.logoView;
         if(logo != null) {
            logo.setTranslationY(-100.0F);
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLogo");
            throw ((RuntimeException)null);
         }
      }

      TextView textView = this.errorText;
      if(textView != null) {
         FormattedStrings formattedStrings = FormattedStrings.placeholder;
         String errorMessage = FormattedStrings.format("error_app_version_not_supported");
         textView.setText(errorMessage);
         textView = this.errorText;
         if(textView != null) {
            textView.setVisibility(View.VISIBLE);
            ProgressBar bar = this.progressBar;
            if(bar != null) {
               bar.setVisibility(View.INVISIBLE);
               textView = this.versionText;
               if(textView != null) {
                  String versionName = AppUtils.getVersionName(this);
                  textView.setText(versionName);
                  textView = this.versionText;
                  if(textView != null) {
                     textView.setVisibility(View.VISIBLE);
                     Button button = this.storeButton;
                     if(button != null) {
                        String storeLabel = FormattedStrings.format("load_store");
                        button.setText(storeLabel);
                        button = this.storeButton;
                        if(button != null) {
                           button.setOnClickListener(new MarketLinkListener(this));
                           button = this.storeButton;
                           if(button != null) {
                              button.setVisibility(View.VISIBLE);
                              return;
                           } else {
                              Intrinsics.throwUninitializedPropertyAccessException("mStoreButton");
                              throw ((RuntimeException)null);
                           }
                        } else {
                           Intrinsics.throwUninitializedPropertyAccessException("mStoreButton");
                           throw ((RuntimeException)null);
                        }
                     } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mStoreButton");
                        throw ((RuntimeException)null);
                     }
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("mVersion");
                     throw ((RuntimeException)null);
                  }
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("mVersion");
                  throw ((RuntimeException)null);
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
               throw ((RuntimeException)null);
            }
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorText");
            throw ((RuntimeException)null);
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("mErrorText");
         throw ((RuntimeException)null);
      }
   }

   /**
    * Same layout as showUnsupportedError, but the text comes from the caller, no store button is
    * shown, and a touch anywhere on the splash layout triggers RetryClickListener.
    */
   public final void showError(boolean animated, String message) {
      ImageView logo;
      if(!animated) {
         logo = this.logoView;
         if(logo != null) {
            logo.setTranslationY(-100.0F);
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLogo");
            throw ((RuntimeException)null);
         }
      }

      TextView messageView = this.errorText;
      if(messageView != null) {
         messageView.setText(message);
         TextView errorView = this.errorText;
         if(errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            ProgressBar bar = this.progressBar;
            if(bar != null) {
               bar.setVisibility(View.INVISIBLE);
               TextView version = this.versionText;
               if(version != null) {
                  String versionName = AppUtils.getVersionName(this);
                  version.setText(versionName);
                  version = this.versionText;
                  if(version != null) {
                     version.setVisibility(View.VISIBLE);
                     RelativeLayout layout = this.splashLayout;
                     if(layout != null) {
                        layout.setOnClickListener(new RetryClickListener(this));
                        return;
                     } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mSplashActivity");
                        throw ((RuntimeException)null);
                     }
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("mVersion");
                     throw ((RuntimeException)null);
                  }
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("mVersion");
                  throw ((RuntimeException)null);
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
               throw ((RuntimeException)null);
            }
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorText");
            throw ((RuntimeException)null);
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("mErrorText");
         throw ((RuntimeException)null);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Read by launchAfterDelay. onResume sets it back to true.
      this.visible = false;
   }

   @Override
   public void onResume() {
      super.onResume();
      synchronized(this) {
         this.visible = true;
         // The intent is started once and cleared inside the lock, so a later resume cannot start
         // it again.
         if(this.pendingIntent != null) {
            this.startActivity(this.pendingIntent);
            this.pendingIntent = null;
         }
      }
   }

   static {
      STATE_DEFAULT = 0;
   }

   /**
    * Order matters: onAnimationEnd switches on the ordinal, and STATE_DEFAULT (0) equals the
    * ordinal of DEFAULT.
    */
   public static enum SplashStatus {
      DEFAULT,
      ERROR_NOCONNECTION,
      ERROR_APPNOTSUPPORTED,
      ERROR_UNKOWN;

      private SplashStatus() {
      }
   }
}

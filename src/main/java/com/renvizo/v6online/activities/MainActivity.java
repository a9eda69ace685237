/*
 * Hosts the signed-in screens and ties the app's background singletons to this activity's
 * lifecycle. onCreate counts unread messages, places the home fragment on a first start, creates
 * SyncService and LocationService, registers both for the local "refreshed" broadcast and starts
 * GPS updates once permission is held; onDestroy undoes the receivers, the journal timer and the
 * updates. Screens are pushed through show on the UI thread with a back-stack entry, and each
 * refresh recounts unread messages and redraws the home screen's badges.
 */
package com.renvizo.v6online.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.StateListener;
import app.core.DataLoader;
import app.core.LocationService;
import app.core.LocationTracker;
import app.core.SyncService;
import app.model.PositionGroup;
import app.priroren.ui.MainContentFragment;
import app.priroren.ui.MainHostFragment;
import app.priroren.ui.OrdersFragment;
import app.priroren.ui.UserMessagesFragment;
import app.splash.BackClickListener;
import app.splash.BackStackListener;
import app.splash.KeyboardVisibilityListener;
import app.splash.OrdersClickListener;
import app.splash.ToolbarShowRunnable;
import app.splash.UserMessagesClickListener;

import com.renvizo.v6online.R;

/**
 * The screen after login: a toolbar with a back button above the fragment container, which holds
 * the home screen (MainHostFragment) and the orders and user-messages screens pushed over it.
 */
public final class MainActivity extends AppCompatActivity implements StateListener {
   /**
    * Set in onCreate before any receiver is registered, because refreshOnUiThread posts its work
    * to this view.
    */
   public ImageButton toolbarBackButton;
   /**
    * Recomputed by countUnread on creation and on every refresh.
    */
   public int unreadMessageCount;
   public int unreadOrderCount;
   /** Keeps the best fix for the position journal while the app runs. */
   public final LocationTracker locationTracker = new LocationTracker(this);

   /** Each "refreshed" broadcast recounts the unread messages and redraws the badges. */
   public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         MainActivity.this.refreshOnUiThread();
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      this.toolbarBackButton = this.findViewById(R.id.toolbar_back);
      this.toolbarBackButton.setOnClickListener(new BackClickListener(this));
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      fragmentManager.addOnBackStackChangedListener(new BackStackListener(this));
      // This activity is handed over as the StateListener, so keyboard changes seen in the
      // container's layout reach onStateChanged.
      this.findViewById(R.id.main_fragment).getViewTreeObserver()
            .addOnGlobalLayoutListener(new KeyboardVisibilityListener(this.findViewById(R.id.main_fragment), this));
      // Counted before the home fragment is committed, so the count is ready when that fragment is
      // created.
      this.countUnread();
      // After a recreation the fragment manager restores the fragments and the back stack itself,
      // so adding MAIN again would put a second home screen on top.
      if(savedInstanceState == null) {
         fragmentManager.beginTransaction().replace(R.id.main_fragment, new MainHostFragment(), "MAIN").commit();
      }

      // Each creation replaces the shared SyncService, which other code reaches through the static
      // field.
      SyncService.instance = new SyncService(this);
      LocalBroadcastManager.getInstance(this).registerReceiver(this.refreshReceiver, new IntentFilter("refreshed"));

      // The position journal: its service schedules nothing itself, so the first save is set one
      // interval ahead here, as each save sets the next.
      LocationService.instance = new LocationService(this);
      LocalBroadcastManager.getInstance(this).registerReceiver(LocationService.instance.refreshReceiver, new IntentFilter("refreshed"));
      // An interval of 0 schedules nothing; an interval of 5 seconds puts the first save 5000 ms
      // ahead, and the long cast keeps a large interval from overflowing int.
      if(LocationService.instance.intervalSeconds != 0) {
         LocationService.instance.timer.schedule(LocationService.instance.new PositionSaveTask(), (long)LocationService.instance.intervalSeconds * 1000);
      }
      // Fixes come only with the location permission the manifest declares; it is asked for once.
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
         this.trackLocation();
      } else {
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only one permission is asked for, so grantResults[0] is its answer; an empty array means
      // the request was cancelled, and tracking stays off.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.trackLocation();
      }
   }

   /**
    * Both callers check the permission first. A minimum time and distance of zero pass every GPS
    * fix to locationTracker.
    */
   @SuppressLint("MissingPermission")
   private void trackLocation() {
      ((LocationManager)this.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this.locationTracker);
   }

   @Override
   public void onDestroy() {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.refreshReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(LocationService.instance.refreshReceiver);
      // A cancelled Timer takes no new tasks, so the journal resumes only through the next
      // onCreate, which makes a new LocationService.
      LocationService.instance.timer.cancel();
      ((LocationManager)this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this.locationTracker);
      super.onDestroy();
   }

   /** Unread messages are the pending ones of every conversation. */
   public final void countUnread() {
      // Conversations with 2 and 0 pending messages give 2; no conversations give 0.
      int count = 0;
      for(PositionGroup group : DataLoader.userMessages) {
         count += group.countPending();
      }

      this.unreadMessageCount = count;
   }

   /** Opens the orders from the home screen, as the orders toggle does. */
   public final void openOrders() {
      new OrdersClickListener(this).onClick(null);
   }

   public final void openUserMessages() {
      new UserMessagesClickListener(this).onClick(null);
   }

   /** Also called from background threads, so the transaction runs on the UI thread. */
   public final void showOrders() {
      this.runOnUiThread(() -> this.show(new OrdersFragment(), "ORDERS"));
   }

   public final void showUserMessages() {
      this.runOnUiThread(() -> this.show(new UserMessagesFragment(), "USER_MESSAGES"));
   }

   /** Pushes the screen under its tag, which is also its back-stack name, and shows the back button. */
   private void show(Fragment fragment, String tag) {
      // replace hides the screen below until this entry is popped; the four animations are enter
      // and exit for the push, then enter and exit for the pop.
      this.getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.main_fragment, fragment, tag).addToBackStack(tag).commit();
      // Run directly, because show is only called from the runOnUiThread lambdas.
      new ToolbarShowRunnable(this).run();
   }

   /**
    * Shows the back button for a pushed screen, and recounts and redraws the unread badges. It is
    * posted, so a transaction committed just before has run by then.
    */
   public final void refreshOnUiThread() {
      this.toolbarBackButton.post(() -> {
         // With an empty back stack the home screen is showing, so the back button is not shown
         // again.
         if(this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            new ToolbarShowRunnable(this).run();
         }

         this.countUnread();
         // Without the home content fragment under its tag, only the count is updated.
         Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("MAIN_CONTENT");
         if(fragment instanceof MainContentFragment) {
            ((MainContentFragment)fragment).updateMessagesBadge();
            ((MainContentFragment)fragment).updateOrdersBadge();
         }
      });
   }

   /** The keyboard opening is passed on to the open conversation, which scrolls to its end. */
   @Override
   public void onStateChanged(boolean open) {
      Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("MESSAGES");
      if(fragment instanceof StateListener) {
         ((StateListener)fragment).onStateChanged(open);
      }
   }
}

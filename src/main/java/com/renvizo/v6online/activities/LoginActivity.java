/*
 * Shows the login form in the main_fragment container and keeps the screen on while it is open.
 * DataLoader.loaded is set by SplashActivity.onCreate, so if this activity is created before any
 * splash has run, it sends the user back to SplashActivity and finishes. An optional integer
 * "ERROR" extra is stored in errorCode.
 */
package com.renvizo.v6online.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.core.DataLoader;
import app.priroren.ui.LoginScreenFragment;

import com.renvizo.v6online.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoginActivity extends AppCompatActivity {
   /**
    * Stays 0 when the launching intent has no "ERROR" extra, the same value as the getIntExtra
    * fallback.
    */
   public int errorCode;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_login);
      DataLoader dataLoader = DataLoader.instance;
      if(!DataLoader.loaded) {
         Intent intent = new Intent(this, SplashActivity.class);
         // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing splash instance, and
         // finish() removes this one, so Back cannot return to an empty login screen.
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.startActivity(intent);
         this.finish();
      } else {
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         if(this.getIntent().hasExtra("ERROR")) {
            this.errorCode = this.getIntent().getIntExtra("ERROR", 0);
         }

         FragmentManager fragmentManager = this.getSupportFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
         // replace rather than add, so a container that already holds a fragment ends up with a
         // single login fragment tagged "MAIN".
         transaction.replace(R.id.main_fragment, new LoginScreenFragment(), "MAIN");
         transaction.commit();
      }

   }
}

package com.renvizo.v6online.activities;

import a.b.c.j;
import a.k.b.a_2;
import a.k.b.e0;

import android.content.Intent;
import android.os.Bundle;

import app.core.DataLoader;
import app.priroren.ui.LoginScreenFragment;

import com.renvizo.v6online.R;

import d.g.b.i;

public final class LoginActivity extends j {
   public int errorCode;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_login);
      DataLoader dataLoader = DataLoader.instance;
      // The splash sets loaded only on a normal start. Without it, control goes back to the splash
      // with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
      if(!DataLoader.loaded) {
         Intent intent = new Intent(this, SplashActivity.class);
         intent.setFlags(67108864);
         this.startActivity(intent);
         this.finish();
      } else {
         // 128 is FLAG_KEEP_SCREEN_ON.
         this.getWindow().addFlags(128);
         if(this.getIntent().hasExtra("ERROR")) {
            // errorCode stays 0 when no ERROR extra is passed.
            this.errorCode = this.getIntent().getIntExtra("ERROR", 0);
         }

         e0 fragmentManager = this.p();
         a_2 transaction = new a_2(fragmentManager);
         i.c(transaction, "supportFragmentManager.beginTransaction()");
         transaction.e(R.id.main_fragment, new LoginScreenFragment(), "MAIN");
         transaction.h();
      }

   }
}

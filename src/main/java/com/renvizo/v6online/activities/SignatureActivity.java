/*
 * Lays out the signature screen in code around a SignatureView and passes this activity to the
 * save and close listeners, which do the rest.
 */
package com.renvizo.v6online.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.SignatureView;
import app.splash.CloseClickListener;
import app.splash.SaveSignatureListener;

import com.renvizo.v6online.R;

/**
 * Signature pad. Saving returns the PNG's path as extra "FileName"; closing returns no result.
 */
public final class SignatureActivity extends AppCompatActivity {
   /**
    * Public, so the listeners given this activity can reach the drawing.
    */
   public SignatureView drawView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_signature);
      // SignatureView has no XML constructor, so it is made here and put into the container.
      this.drawView = new SignatureView(this);
      FrameLayout container = this.findViewById(R.id.signature_container);
      // MATCH_PARENT in both directions makes the pad fill the whole container.
      container.addView(this.drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.findViewById(R.id.save_button).setOnClickListener(new SaveSignatureListener(this));
      this.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
   }
}

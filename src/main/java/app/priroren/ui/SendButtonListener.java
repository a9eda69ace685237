/*
 * Handles a send-button click by calling the fragment's sendMessage and then clearText; swapping
 * them would clear the field before sendMessage runs.
 */
package app.priroren.ui;

import android.view.View;

public final class SendButtonListener implements View.OnClickListener {
   public final CatalogueItemsFragment fragment;

   public SendButtonListener(CatalogueItemsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.sendMessage();
      this.fragment.clearText();
   }
}

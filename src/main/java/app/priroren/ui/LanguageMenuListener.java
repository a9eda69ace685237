/*
 * Stores the clicked menu item's id as the app language in the "GERNERAL" shared preferences. When
 * it differs from the language the menu was opened with, it shows a dialog whose OK button
 * restarts the app through RestartAppListener.
 */
package app.priroren.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.core.FormattedStrings;

public final class LanguageMenuListener implements PopupMenu.OnMenuItemClickListener {
   public final SettingsFragment fragment;
   /**
    * Language id active when the menu was built; it is compared with the clicked item id to decide
    * whether a restart is needed.
    */
   public final int previousLanguage;

   public LanguageMenuListener(SettingsFragment fragment, int previousLanguage) {
      this.fragment = fragment;
      this.previousLanguage = previousLanguage;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      Context context = this.fragment.requireContext();
      // Menu item ids double as language values, so items must be created with the language value
      // as their id.
      int language = item.getItemId();
      SharedPreferences.Editor editor = context.getSharedPreferences("GERNERAL", Context.MODE_PRIVATE).edit();
      editor.putInt("Language", language);
      // apply() writes asynchronously, and the value is stored even when the same language is
      // picked again.
      editor.apply();
      // a different language only takes effect after a restart
      if (item.getItemId() != this.previousLanguage) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext());
         builder.setMessage(FormattedStrings.format("language_changed"));
         builder.setPositiveButton(FormattedStrings.format("ok"), new RestartAppListener(this.fragment));
         builder.show();
      }

      // Returning true marks the click as handled.
      return true;
   }
}

/*
 * Shows a popup menu anchored on the clicked view that lists every language in
 * DataLoader.languages, with the entry whose id equals DataLoader.settings.version checked. The
 * choice goes to LanguageMenuListener together with that value.
 */
package app.priroren.ui;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.core.DataLoader;
import app.model.Language;

public final class SortMenuClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    @Override
    public final void onClick(View view) {
        int languageId = DataLoader.settings.version;
        PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
        // One checkable entry per language, the current one checked
        for (Language language : DataLoader.languages) {
            MenuItem menuItem = popupMenu.getMenu().add(0, language.languageId, 0, language.name);
            if (language.languageId == languageId) {
                menuItem.setChecked(true);
            }
        }

        // Group 0 is made exclusively checkable, so the entries act as radio items and only one
        // can show as checked.
        popupMenu.getMenu().setGroupCheckable(0, true, true);
        popupMenu.setOnMenuItemClickListener(new LanguageMenuListener(fragment, languageId));
        popupMenu.show();
    }

    public SortMenuClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}

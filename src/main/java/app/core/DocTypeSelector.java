/*
 * Lets the user choose a document type from DataLoader.docTypes, with the menu anchored at a given
 * view. With several types a popup lists them, with exactly one that type is chosen at once, and
 * with none nothing happens. The choice reaches onDocTypeSelected directly or through
 * DocTypeMenuClickListener.
 */
package app.core;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import app.model.Category;
import app.model.DocTypeList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DocTypeSelector {
    /**
     * Receives the chosen Category and may be null, in which case selections are dropped. Its
     * value is read when the choice is made, not when the menu opens.
     */
    public Function1<? super Category, Unit> onDocTypeSelected;
    public final View anchorView;

    public DocTypeSelector(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.anchorView = view;
    }

    public final void showMenu() {
        DataLoader dataLoader = DataLoader.instance;
        DocTypeList docTypesList = DataLoader.docTypes;
        if (docTypesList.size() > 1) {
            PopupMenu menu = new PopupMenu(this.anchorView.getContext(), this.anchorView);
            Menu menu2 = menu.getMenu();
            for (Category next : docTypesList) {
                // Each item's id is the Category id, so the click listener can map the item back
                // to its Category.
                menu2.add(0, next.id, 0, next.name);
            }
            menu.setOnMenuItemClickListener(new DocTypeMenuClickListener(docTypesList, this));
            menu.show();
        } else if (docTypesList.size() == 1) {
            Object obj = docTypesList.get(0);
            Intrinsics.checkNotNullExpressionValue(obj, "docTypesList[0]");
            Category docType = (Category) obj;
            Function1<? super Category, Unit> function1 = this.onDocTypeSelected;
            if (function1 != null) {
                function1.invoke(docType);
            }
        }
    }
}

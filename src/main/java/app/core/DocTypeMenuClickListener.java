/*
 * Handles a pick in the document type popup shown by DocTypeSelector. The menu item id, which is
 * the Category id, is looked up in the same list, and the Category found goes to the selector's
 * onDocTypeSelected callback.
 */
package app.core;

import android.view.MenuItem;
import android.widget.PopupMenu;
import app.model.Category;
import app.model.DocTypeList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DocTypeMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final DocTypeList docTypeList;
    public final DocTypeSelector selector;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        DocTypeList docTypesList = this.docTypeList;
        DocTypeSelector selector = this.selector;
        Intrinsics.checkNotNullParameter(docTypesList, "$docTypesList");
        Intrinsics.checkNotNullParameter(selector, "this$0");
        // If getById returns null and a callback is set, the checkNotNull below throws.
        Category docType = docTypesList.getById(menuItem.getItemId());
        Function1<? super Category, Unit> function1 = selector.onDocTypeSelected;
        if (function1 != null) {
            Intrinsics.checkNotNull(docType);
            function1.invoke(docType);
        }
        // Always returns true, which marks the click as handled.
        return true;
    }

    public DocTypeMenuClickListener(DocTypeList docTypeList2, DocTypeSelector docTypeSelector) {
        this.docTypeList = docTypeList2;
        this.selector = docTypeSelector;
    }
}

/*
 * Callback for a selected Category: it stores the category as the CatalogueItemsFragment's
 * docType, then calls the static updateCategory on that fragment and returns Unit.
 */
package app.priroren.ui;

import app.model.Category;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SelectedUserCallback extends Lambda implements Function1 {
    public final CatalogueItemsFragment fragment;

    public SelectedUserCallback(CatalogueItemsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        Category selectedCategory = (Category) obj;
        // Throws if a null category is passed.
        Intrinsics.checkNotNullParameter(selectedCategory, "it");
        // Assigned before updateCategory runs; that call receives only the fragment, so any
        // selection it uses must come from the fragment's state.
        this.fragment.docType = selectedCategory;
        CatalogueItemsFragment.updateCategory(this.fragment);
        return Unit.INSTANCE;
    }
}

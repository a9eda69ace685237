/*
 * Opens SignatureActivity for a result. The result returns to this fragment's onActivityResult
 * under request code 57001, so that handler must check this same code.
 */
package app.priroren.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvizo.v6online.activities.SignatureActivity;

import app.model.OrderGroup;

public final class SignatureClickListener implements View.OnClickListener {
    public final PackageItemsListFragment fragment;

    public SignatureClickListener(PackageItemsListFragment packageItemsFragment) {
        this.fragment = packageItemsFragment;
    }

    @Override public final void onClick(View view) {
        Fragment fragment = this.fragment;
        OrderGroup orderState2 = PackageItemsListFragment.orderState;

        fragment.startActivityForResult(new Intent(fragment.getContext(), SignatureActivity.class), 57001);
    }
}

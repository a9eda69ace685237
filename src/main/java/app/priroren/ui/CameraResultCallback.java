/*
 * Handles the camera result for a catalogue item row: on success it attaches the captured file to
 * the row at the fragment's stored adapter position and tags it with the chosen document type,
 * otherwise it deletes the unused file. It reads adapterPosition, cameraFile and docType from the
 * fragment, so these must be set before the camera is launched.
 */
package app.priroren.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.core.AppLogger;
import app.model.CatalogueItemValue;
import app.order.adapter.OrderDetailAdapter;

import java.io.File;
import java.util.Map;

public final class CameraResultCallback implements ActivityResultCallback<ActivityResult> {
    public final CatalogueItemsFragment fragment;

    @Override
    public final void onActivityResult(ActivityResult it) {
        if (it.getResultCode() == Activity.RESULT_OK) {
            OrderDetailAdapter.ListEntry entry =
                    (OrderDetailAdapter.ListEntry) fragment.adapter.listData.get(fragment.adapterPosition);
            entry.setValue(new CatalogueItemValue(fragment.cameraFile));

            // Read after setValue, so the document type goes onto the new value's attributes, not
            // those of the replaced one.
            Map attributes = entry.value.attributes;
            attributes.put("DocTypeID", fragment.docType.id);

            fragment.adapter.notifyItemChanged(fragment.adapterPosition);
        } else {
            File cameraFile = fragment.cameraFile;
            if (!cameraFile.delete()) {
                AppLogger.logError(fragment.getContext(),
                        "File '" + fragment.cameraFile.getAbsolutePath() + "' can\u00b4t deleted.");
            }
        }
    }

    public CameraResultCallback(CatalogueItemsFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Collects catalogue-item values for one order station and queues them for sending. The static
 * fields pick the station and line, and refreshOrder builds an OrderDetailAdapter from them. A tap
 * on a date entry opens a picker. A long press on a document entry either asks to delete its
 * picture or opens a document-type menu, after which updateCategory starts the camera. Send runs
 * sendMessage, which checks required entries and then calls confirmOrder. confirmOrder copies the
 * values onto the OrderPackage items, stores a SetCatalogueItems request in RequestDatabase and
 * nudges SyncService, and the list is then rebuilt. adapterPosition, docType and cameraFile hold
 * what the long press, the type menu and the camera result share, since the callbacks receive only
 * this fragment.
 */
package app.priroren.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvizo.v6online.LifecycleHandler;
import com.renvizo.v6online.R;

import app.api.request.ApiRequest;
import app.api.request.CatalogueItemsRequest;
import app.core.AppLogger;
import app.core.DataLoader;
import app.core.DocTypeSelector;
import app.core.FormattedStrings;
import app.core.SyncService;
import app.format.AppUtils;
import app.model.CatalogueItemValue;
import app.model.Category;
import app.model.OrderGroup;
import app.model.OrderPackage;
import app.order.adapter.OrderDetailAdapter;
import app.storage.RequestDatabase;

import b.b.a.state.FieldRequirement;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/**
 * The catalogue-item entry form of one order station (tag CATALOGUE_ITEMS): text, number, date
 * and document inputs for the catalogue items of the lines picked by the static ids, which are
 * set before the fragment is created.
 */
public final class CatalogueItemsFragment extends Fragment {
    /**
     * Static, so every instance shares it, and it must be set before the view is built.
     * refreshOrder passes it to the adapter, and confirmOrder reads orderState.detail.sizeList
     * from it.
     */
    public static OrderGroup orderState;
    public static int ordersStId;
    public static int ordererId;
    public static int ppid;
    public static int lineIndex;

    /**
     * Replaced on every refreshOrder. Its listData is what sendMessage checks and confirmOrder
     * copies from.
     */
    public OrderDetailAdapter adapter;
    public RecyclerView recyclerView;
    /** The document entry the camera is taking a picture for. */
    public int adapterPosition;
    /**
     * Set by updateCategory just before the camera starts. If createImageFile throws, it keeps its
     * previous value and no camera is launched.
     */
    public File cameraFile;
    public Category docType;
    public final ActivityResultLauncher<Intent> cameraLauncher;

    public CatalogueItemsFragment() {
        // Registered in the constructor because a launcher must be registered before the start.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new CameraResultCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalogueitems, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // recyclerView must be assigned before this call, because refreshOrder sets the new
        // adapter on it.
        refreshOrder();

        view.findViewById(R.id.send_button).setOnClickListener(new SendButtonListener(this));
        view.findViewById(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));
        return view;
    }

    /**
     * Builds the entries anew from the station's stored values; edits not confirmed are dropped.
     */
    public final void refreshOrder() {
        // The listener reads the field adapter at click time. A later refreshOrder swaps in a new
        // adapter with a new listener, so positions always index the adapter that is currently
        // shown.
        adapter = new OrderDetailAdapter(requireContext(), orderState, ordersStId, ordererId, ppid, lineIndex);
        adapter.listener = new OrderDetailAdapter.OnItemActionListener() {
            // A date entry: the picker starts at the entry's date, or today.
            @Override
            public void onItemClick(View view, int position) {
                OrderDetailAdapter.ListEntry entry = adapter.listData.get(position);
                Calendar calendar = Calendar.getInstance();
                Date date = entry.value == null ? null : entry.value.asDate();
                if (date != null) {
                    calendar.setTime(date);
                }
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is
                // passed on unchanged.
                new DatePickerDialog(requireContext(),
                        new DateSetListener(calendar, entry, CatalogueItemsFragment.this, position),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }

            // A document entry: with a picture it asks to delete it, else it takes one.
            @Override
            public void onItemLongClick(View view, int position) {
                OrderDetailAdapter.ListEntry entry = adapter.listData.get(position);
                CatalogueItemValue value = entry.value;
                // A picture counts as present only when both the CatalogueItemValue and its inner
                // value are non-null. An entry whose value object holds null goes to the type menu
                // instead.
                if (value != null && value.value != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setMessage(FormattedStrings.format("delete_values"));
                    builder.setPositiveButton(FormattedStrings.format("yes"),
                            new DeleteFileListener(value, CatalogueItemsFragment.this, entry, position));
                    builder.setNegativeButton(FormattedStrings.format("no"), null);
                    builder.show();
                } else {
                    // Kept on the fragment because SelectedUserCallback receives only the
                    // fragment, not the position.
                    adapterPosition = position;
                    DocTypeSelector selector = new DocTypeSelector(view);
                    selector.onDocTypeSelected = new SelectedUserCallback(CatalogueItemsFragment.this);
                    selector.showMenu();
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes a picture for the document entry at adapterPosition; the chosen document type is in
     * docType.
     */
    public static void updateCategory(CatalogueItemsFragment fragment) {
        // A failure to create the file is only logged and the camera is not started.
        try {
            fragment.cameraFile = AppUtils.createImageFile();
        } catch (IOException e) {
            AppLogger.logException(fragment.getContext(), e);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Passing the FileProvider content URI under EXTRA_OUTPUT makes the camera app write the
        // picture into cameraFile. The authority, package name plus ".provider", must match a
        // declared FileProvider, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(fragment.requireContext(),
                fragment.requireActivity().getPackageName() + ".provider", fragment.cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // When no app handles ACTION_IMAGE_CAPTURE, nothing is launched and no message is shown.
        if (intent.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
            // Set only on the path where the camera is actually launched.
            LifecycleHandler.suppressPause = true;
            fragment.cameraLauncher.launch(intent);
        }
    }

    /**
     * Sends the entries. A required entry without a value stops with the required-fields
     * question; only its "yes" sends anyway.
     */
    public final void sendMessage() {
        // The loop stops at the first required entry that has no value, so at most one question
        // appears. Two empty required entries still give a single dialog. Entries whose item is
        // not an OrderPackage, or whose catalogueType is not REQUIRED, never block sending.
        for (OrderDetailAdapter.ListEntry entry : adapter.listData) {
            if (entry.getItem() instanceof OrderPackage
                    && ((OrderPackage) entry.getItem()).catalogueType == FieldRequirement.REQUIRED
                    && (entry.value == null || entry.value.value == null)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage(FormattedStrings.format("workflow_no_set_required_fields"));
                builder.setPositiveButton(FormattedStrings.format("yes"), new ConfirmDialogListener(this));
                builder.setNegativeButton(FormattedStrings.format("no"), null);
                builder.show();
                // Returning here skips confirmOrder and refreshOrder. The "yes" path goes through
                // ConfirmDialogListener, which holds this fragment.
                return;
            }
        }
        // The values are copied onto the station's items before the adapter is rebuilt from those
        // items, so the new list shows what was just sent.
        confirmOrder();
        refreshOrder();
    }

    /**
     * Hides the keyboard of the input that had the focus.
     */
    public final void clearText() {
        AppUtils.hideKeyboard(requireActivity());
    }

    /**
     * Stores the entries' values on the station's catalogue items and queues them as
     * SetCatalogueItems; pictures go first as documents.
     */
    public final void confirmOrder() {
        Context ctx = requireContext();
        // Every OrderPackage takes entry.value even when it is null, so a cleared entry also
        // clears the stored attachment.
        for (OrderDetailAdapter.ListEntry entry : adapter.listData) {
            if (entry.getItem() instanceof OrderPackage) {
                ((OrderPackage) entry.getItem()).attachment = entry.value;
            }
        }
        // Built after the copy above, so the body carries the new attachments.
        CatalogueItemsRequest request = new CatalogueItemsRequest(ctx, orderState.detail.sizeList, ordersStId);
        try {
            String body = request.buildRequestBody();
            ApiRequest apiRequest = new ApiRequest(ctx, "SetCatalogueItems", 2);
            apiRequest.sessionToken = DataLoader.sessionKey;
            // The request is only stored here: method, body and request.documents go into
            // RequestDatabase, and sending happens later.
            new RequestDatabase(ctx).saveRequest(apiRequest, "POST", body, request.documents);
        } catch (JSONException e) {
            AppLogger.logException(ctx, e);
        }
        SyncService syncService = SyncService.instance;
        // SyncService.instance is null when no service is running. The request then stays in the
        // database until a sync runs.
        if (syncService != null) {
            syncService.stopIdleAndSync();
            syncService.syncRequests(false);
        }
    }
}

/*
 * Edits one OrderSummary passed in through static fields. onCreateView fills four inputs from
 * firstTotal, firstDone, secondTotal and secondDone. The save button writes the parsed inputs
 * back, stamps the date, adds a new item to the station's statusList, queues a
 * SetPackageItemRequest and pops the back stack. All static fields must be set before the view is
 * created, because onCreateView reads packageItem straight away.
 */
package app.priroren.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.request.SetPackageItemRequest;
import app.core.SyncService;
import app.model.OrderGroup;
import app.model.OrderSummary;
import com.renvizo.v6online.R;

import java.util.Date;
import java.util.Objects;

/**
 * Edits the four counts of one package item. Saving queues them as SetPackageItem and goes back
 * to the list.
 */
public final class PackageItemsEditFragment extends Fragment implements View.OnClickListener {

    /**
     * Input of this screen, set by PackageClickListener and PackageItemMenuListener before it is
     * created.
     */
    public static OrderGroup orderSt;

    /**
     * filterKind and filterStatus are only passed on unchanged to SetPackageItemRequest.
     */
    public static int filterKind;

    public static int filterStatus;

    public static OrderSummary packageItem;

    /**
     * True when packageItem is not yet in the station's list; saving adds it there.
     */
    public static boolean isNewItem;

    public TextView unitText;
    public EditText inputText;
    /**
     * The damaged inputs edit the "Done" counts: inputDamagedText edits firstDone and
     * outputDamagedText edits secondDone.
     */
    public EditText inputDamagedText;
    public EditText outputText;
    public EditText outputDamagedText;

    public PackageItemsEditFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_packageitems_edit, parent, false);

        OrderSummary item = PackageItemsEditFragment.packageItem;
        unitText = vi.findViewById(R.id.unit);
        // When product or matchcode is null, the unit label keeps the layout's own text.
        if (item.product != null && item.product.matchcode != null) {
            unitText.setText(item.product.matchcode);
        }
        inputText = vi.findViewById(R.id.input);
        // Counts are shown as plain decimals, so a count of 0 appears as "0", not as an empty
        // field.
        inputText.setText(String.valueOf(item.firstTotal));
        inputDamagedText = vi.findViewById(R.id.input_damaged);
        inputDamagedText.setText(String.valueOf(item.firstDone));
        outputText = vi.findViewById(R.id.output);
        outputText.setText(String.valueOf(item.secondTotal));
        outputDamagedText = vi.findViewById(R.id.output_damaged);
        outputDamagedText.setText(String.valueOf(item.secondDone));

        ImageButton save = vi.findViewById(R.id.save);
        save.setOnClickListener(this);

        return vi;
    }

    /**
     * Save button: takes over the counts, queues the request and returns to the list, which is
     * built again from the station's list.
     */
    @Override
    public void onClick(View view) {
        OrderSummary item = PackageItemsEditFragment.packageItem;
        // If parsing throws NumberFormatException (for "-" or a number above Integer.MAX_VALUE),
        // the fields assigned before it already hold their new values and nothing is queued.
        item.firstTotal = parseCount(inputText);
        item.firstDone = parseCount(inputDamagedText);
        item.secondTotal = parseCount(outputText);
        item.secondDone = parseCount(outputDamagedText);
        // Stamped on every save, even when no count changed. The list shows the edit-ok icon for
        // any item with a date.
        item.date = new Date();
        if (PackageItemsEditFragment.isNewItem) {
            // requireNonNull throws when the station has no detail. The flag is cleared right
            // after, so saving the same item again does not add it twice.
            Objects.requireNonNull(PackageItemsEditFragment.orderSt.detail).statusList.add(item);
            PackageItemsEditFragment.isNewItem = false;
        }

        new SetPackageItemRequest(requireContext(), PackageItemsEditFragment.orderSt,
                PackageItemsEditFragment.filterKind, PackageItemsEditFragment.filterStatus, item).send();

        // Sending is left to SyncService, nudged only if an instance exists.
        SyncService syncService = SyncService.instance;
        if (syncService != null) {
            syncService.stopIdleAndSync();
            syncService.syncRequests(false);
        }

        // popBackStack is queued rather than run at once, so this handler finishes before the
        // screen leaves.
        getParentFragmentManager().popBackStack();
    }

    // An empty field counts as 0.
    private static int parseCount(EditText text) {
        String value = text.getText().toString();
        // isEmpty is true for null or length 0, so "" gives 0 and "12" gives 12. A lone space is
        // not empty and makes parseInt throw.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }
}

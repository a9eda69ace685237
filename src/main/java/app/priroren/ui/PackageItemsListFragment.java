/*
 * Shows the package items of one station that pass the static filters. Each non-empty OrderSummary
 * gets one row with its input, output and total differences, a coloured total and an edit button,
 * and the header icons turn grey when no item has content. A 57001 result supplies an attachment
 * file. The same non-empty items plus that attachment are rendered into a PDF, which is opened
 * through a chooser as request 57002, and both files are deleted when it returns. After the rows
 * are added, the parent PackageItemsFragment is asked to scroll to the bottom.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.core.FormattedStrings;
import app.model.OrderGroup;
import app.model.OrderSummary;
import app.pdf.PackageItemRenderer;
import com.renvizo.v6online.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.io.CloseableKt;

public final class PackageItemsListFragment extends Fragment {

    /**
     * Rows are only ever added. The layout is inflated anew in every onCreateView, so it starts
     * empty each time.
     */
    public LinearLayout itemsList;

    /**
     * Built in onCreateView and reused by the 57001 export, so the PDF covers the same items as
     * the screen as of the last view creation.
     */
    public List<OrderSummary> packageItemList;

    /**
     * File named by the 57001 result. It is deleted together with pdfFile when request 57002
     * returns.
     */
    public File exportFile;

    /**
     * The renderer's outputFile. It is set only when filling the renderer succeeds.
     */
    public File pdfFile;

    /**
     * Shared by every instance. When it is non-zero, rows are chosen by kind and filterStatus is
     * ignored.
     */
    public static int filterKind;

    /**
     * Compared with OrderSummary.level, and only when filterKind is 0. filterKind itself is
     * compared with position.
     */
    public static int filterStatus;

    /**
     * Must be set, with a non-null detail, before the view is built. Otherwise requireNonNull
     * throws.
     */
    public static OrderGroup orderState;

   public PackageItemsListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_packageitems_list,
                parent, false);

        // create package item list
        packageItemList = new ArrayList<>();
        // The kind filter wins over the status filter; a filterKind of 0 selects by status
        // instead. For example, kind 4 with status 1 keeps every row of kind 4, whatever its
        // status.
        if (PackageItemsListFragment.filterKind != 0) {
            for (OrderSummary p : Objects.requireNonNull(PackageItemsListFragment.orderState.detail).statusList) {
                if (p.position == PackageItemsListFragment.filterKind) {
                    packageItemList.add(p);
                }
            }
        } else {
            for (OrderSummary p : Objects.requireNonNull(PackageItemsListFragment.orderState.detail).statusList) {
                if (p.level == PackageItemsListFragment.filterStatus) {
                    packageItemList.add(p);
                }
            }
        }

        // listener for add package item button
        ImageButton plus = vi.findViewById(R.id.add);
        // PackagePopupClickListener receives only this fragment.
        plus.setOnClickListener(new PackagePopupClickListener(this));

        // change package item icons depending on state
        boolean allEmpty = true;
        // An empty list also leaves allEmpty true, so all three icons turn grey when nothing
        // matches the filter.
        for (OrderSummary p : packageItemList) {
            if (p.isEmpty() == false) {
                allEmpty = false;
                break;
            }
        }
        ImageView load = vi.findViewById(R.id.load);
        ImageView unload = vi.findViewById(R.id.unload);
        ImageView sum = vi.findViewById(R.id.sum);
        int loadId;
        int unloadId;
        int sumId;
        if (allEmpty == false) {
            loadId = R.drawable.ic_package_item_load;
            unloadId = R.drawable.ic_package_item_unload;
            sumId = R.drawable.ic_package_item_sum;
        } else {
            loadId = R.drawable.ic_package_item_load_grey;
            unloadId = R.drawable.ic_package_item_unload_grey;
            sumId = R.drawable.ic_package_item_sum_grey;
        }
        load.setImageResource(loadId);
        unload.setImageResource(unloadId);
        sum.setImageResource(sumId);

        // listener for signature button
        ImageButton signatureButton = vi.findViewById(R.id.sign);
        signatureButton.setOnClickListener(new SignatureClickListener(this));

        // load list items
        itemsList = vi.findViewById(R.id.items_list);

        int d1;
        ImageView img;
        TextView text3;

        // One LayoutParams instance is shared by every row: full width, height wrapping the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Empty summaries stay in packageItemList but get no row. The PDF export skips them the
        // same way.
        for (OrderSummary p1 : packageItemList) {
            if (p1.isEmpty()) {
                continue;
            }

            // create list item
            View item = View.inflate(inflater.getContext(),
                    R.layout.list_item_packageitems, null);
            // The summary is kept as the tag of the row and of its edit button.
            // PackageClickListener receives only the fragment, so the item travels on the clicked
            // view.
            item.setTag(p1);

            // display unit information
            String unitName = "";
            if (p1.product != null && p1.product.matchcode != null) {
                unitName = p1.product.matchcode;
            }
            text3 = item.findViewById(R.id.unit);
            text3.setText(unitName);

            // display input quantities
            text3 = item.findViewById(R.id.input);
            text3.setText(String.valueOf(p1.firstDifference()));
            // The warning is only ever made visible here. Each row is freshly inflated, so nothing
            // needs hiding.
            if (p1.firstDone != 0) {
                img = item.findViewById(R.id.input_warning);
                img.setVisibility(View.VISIBLE);
            }

            // display output quantities
            text3 = item.findViewById(R.id.output);
            text3.setText(String.valueOf(p1.secondDifference()));
            if (p1.secondDone != 0) {
                img = item.findViewById(R.id.output_warning);
                img.setVisibility(View.VISIBLE);
            }

            // display total balance
            d1 = p1.totalDifference();
            TextView total = item.findViewById(R.id.total);
            total.setText(String.valueOf(d1));
            int textColor;
            // Only the sign of the total picks the colour, so -3 and -300 are both shown in red.
            if (d1 > 0) {
                textColor = Color.parseColor("#088A08");  // dark green
            } else if (d1 < 0) {
                textColor = Color.parseColor("#8A0808");  // dark red
            } else {
                textColor = Color.parseColor("#084B8A");  // dark blue
            }
            total.setTextColor(textColor);

            // create edit button
            ImageButton editBtn = item.findViewById(R.id.edit);
            // save item object
            editBtn.setTag(p1);
            editBtn.setOnClickListener(new PackageClickListener(this));

            // change icon depending on whether item has a date
            int iconId;
            // PackageItemsEditFragment sets date on every save, so a row shows the ok icon once it
            // has been saved at least once.
            if (p1.date == null) {
                iconId = R.drawable.ic_package_item_edit;
            } else {
                iconId = R.drawable.ic_package_item_edit_ok;
            }
            editBtn.setImageResource(iconId);

            // add item to list
            itemsList.addView(item, params);
        }

        // scroll parent fragment
        Fragment item = getParentFragmentManager().findFragmentByTag(
                "PACKAGE_ITEMS");
        // The parent is looked up by its tag. If it is missing or of another type, nothing
        // scrolls. Posting defers the scroll until the newly added rows have been laid out.
        if (item instanceof PackageItemsFragment) {
            final PackageItemsFragment frag = (PackageItemsFragment) item;
            // ScrollToBottomRunnable receives the parent fragment, not this one.
            frag.scrollView.post(new ScrollToBottomRunnable(frag));
        }

        return vi;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 57001 delivers the attachment file name. 57002 is the chooser started below, and its
        // return only triggers cleanup.
        switch (requestCode) {
            case 57001: {
                // A cancelled or failed result creates no files and starts nothing.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // On RESULT_OK, data is used without a null check. A missing "FileName" extra
                // gives null, and new File(null) throws NullPointerException.
                this.exportFile = new File(data.getStringExtra("FileName"));

                // create PDF
                Context ctx = requireContext();

                PackageItemRenderer creator = new PackageItemRenderer(ctx);
                // A failure while filling the renderer is rethrown after the renderer is closed
                // with that failure. The success path closes it with null just below.
                try {
                    // add items
                    for (OrderSummary p : packageItemList) {
                        if (p.isEmpty()) {
                            continue;
                        }
                        // Items are bound in packageItemList order, which follows the station's
                        // statusList.
                        creator.bindPackageItem(p);
                    }

                    // add attachment
                    creator.addFile(Objects.requireNonNull(this.exportFile));

                    // Read only after the attachment has been added, so it refers to the finished
                    // output.
                    this.pdfFile = creator.outputFile;
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        // closeFinally closes the renderer. If close also throws, that failure is
                        // added to e as suppressed, so the original failure is the one that
                        // propagates.
                        CloseableKt.closeFinally(creator, e);
                    }
                }
                // With null as the cause, any failure from close propagates on its own.
                CloseableKt.closeFinally(creator, null);
                // The authority must match the FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException.
                String authorities = requireContext().getApplicationContext().getPackageName() + ".provider";
                Uri uri = FileProvider.getUriForFile(requireContext(), authorities,
                                Objects.requireNonNull(this.pdfFile));
                // The read grant lets the chosen viewer open the content URI without its own
                // access to the file.
                Intent intentView = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/pdf")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The chooser title comes from FormattedStrings under the key "document".
                Intent chooser = Intent.createChooser(intentView, FormattedStrings.format("document"));
                // Started from the fragment, so the result comes back to this onActivityResult.
                // Fragment request codes must fit in the lower 16 bits, and 57002 is below 65536.
                this.startActivityForResult(chooser, 57002);
                break;
            }
            case 57002: {
                // This runs whatever the chooser's result code is, so both files are removed even
                // if the user backs out.
                if (this.exportFile != null) {
                    // delete returns false when the file is already gone. The result is not
                    // checked.
                    this.exportFile.delete();
                }
                if (this.pdfFile != null) {
                    this.pdfFile.delete();
                }
            }
        }
    }
}

/*
 * Shows one station of an order as a list and routes its actions: status buttons on non-line items
 * run the tour workflow, the camera action picks a document type and takes a photo, and sub-item
 * and header actions push the catalogue or package item screens. onCreateView finds the station
 * from the two argument ids. Refreshed and imageLoaded broadcasts redraw the list on the UI thread
 * while the view exists. requestParams, selectedDocType and cameraFile are set just before the
 * camera starts and stay on the fragment, which DocumentUploadCallback holds, for the result.
 */
package app.priroren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvizo.v6online.LifecycleHandler;
import com.renvizo.v6online.R;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.DocTypeSelector;
import app.format.AppUtils;
import app.model.Category;
import app.model.Dialog;
import app.model.OrderDetail;
import app.model.OrderDetail2;
import app.model.OrderGroup;
import app.model.OrderLine;
import app.model.OrderStList;
import app.model2.TourEvent;
import app.model2.TourWorkflowHandler;
import app.order.adapter.OrderStAdapter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OrderStGdsFragment extends Fragment {
    /**
     * Read from the ORDERSEID argument; when the login version is not 0 it selects which order
     * holds the station.
     */
    public int orderEstablishmentId;
    /**
     * Read from ORDERSSTID; the id looked up in the order's status list.
     */
    public int priroRenId;
    /**
     * Set only from onCreateView; the listeners read it through getOrderSt().
     */
    public OrderGroup priroRen;
    /**
     * Created only after a station is found; the broadcast refresh redraws through it.
     */
    public OrderStAdapter adapter;
    public Category selectedDocType;
    /**
     * OrdersStID, OrdererID and PPID of the last row whose camera action was tapped; each tap
     * replaces the whole map.
     */
    public HashMap<String, Integer> requestParams;
    /**
     * Target file for the photo; null when creating it threw.
     */
    public File cameraFile;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * fragment is created; calling it later throws IllegalStateException.
     */
    public ActivityResultLauncher<Intent> cameraLauncher;
    public final BroadcastReceiver refreshReceiver;

    public OrderStGdsFragment() {
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new DocumentUploadCallback(this));
        // One receiver serves both actions; other actions are ignored, and if the fragment has no
        // activity the broadcast is dropped.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("refreshed".equals(action) || "imageLoaded".equals(action)) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new OrderStGdsRefresher(OrderStGdsFragment.this));
                    }
                }
            }
        };
    }

    /**
     * Returns the station found by onCreateView, or null before that or when none matched.
     */
    public final OrderGroup getOrderSt() {
        return priroRen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderstgds, container, false);

        // requireArguments throws when no arguments were set; a missing key reads as 0.
        orderEstablishmentId = requireArguments().getInt("ORDERSEID");
        priroRenId = requireArguments().getInt("ORDERSSTID");

        // Login version 0 keeps a single order summary in DataLoader; otherwise look the order up
        OrderDetail orderSummary;
        if (DataLoader.login.version == 0) {
            orderSummary = DataLoader.orderDetail;
        } else {
            Dialog order = DataLoader.orders.findOrder(orderEstablishmentId);
            orderSummary = order == null ? null : order.orderDetail;
        }
        OrderStList orderStatuses;
        // A null summary or a null status list both leave station null.
        OrderGroup station = orderSummary != null && (orderStatuses = orderSummary.orderStatuses) != null
                ? orderStatuses.findById(priroRenId)
                : null;
        // Without a station the view is returned as is: no adapter or listeners are created and
        // priroRen stays null.
        if (station == null) {
            return view;
        }
        priroRen = station;

        adapter = new OrderStAdapter(requireContext(), getOrderSt());
        // Only items that are not an OrderLine, null included, start the tour workflow for this
        // station's order id; OrderLine taps are only logged.
        adapter.itemClickListener = new Function2<Object, TourEvent, Unit>() {
            @Override
            public Unit invoke(Object item, TourEvent statusButtonDefinition) {
                OrderLine orderLine = item instanceof OrderLine ? (OrderLine) item : null;

                AppLogger.logInfo(getContext(), statusButtonDefinition.event);

                if (orderLine == null) {
                    TourWorkflowHandler handler = new TourWorkflowHandler(requireContext(),
                            getOrderSt().orderId, statusButtonDefinition);
                    handler.callback = new OrderStGdsRefreshCallback(OrderStGdsFragment.this);
                    handler.checkBeforeProceed(getOrderSt(), getOrderSt().detail);
                }
                return Unit.INSTANCE;
            }
        };
        adapter.actionListener = new OrderStAdapter.ActionListener() {
            @Override
            public void onItemAction(int ordersStId, int ordererId, int ppid, View view) {
                AppLogger.logInfo(getContext(), String.format("open camera: %s, %s, %s", ordersStId, ordererId, ppid));

                // Kept in a field rather than passed on, so the values are still on the fragment
                // after the camera returns.
                HashMap<String, Integer> params = new HashMap<>();
                params.put("OrdersStID", ordersStId);
                params.put("OrdererID", ordererId);
                params.put("PPID", ppid);
                requestParams = params;

                // The document type menu is anchored on the tapped row view; nothing else happens
                // until a type is chosen.
                DocTypeSelector selector = new DocTypeSelector(view);
                // Called with the chosen document type; starts the camera for it
                selector.onDocTypeSelected = new Function1<Category, Unit>() {
                    @Override
                    public Unit invoke(Category it) {
                        selectedDocType = it;

                        try {
                            // On failure the error is logged and the camera is not started, so an
                            // earlier photo is not overwritten.
                            cameraFile = AppUtils.createImageFile();
                        } catch (IOException e) {
                            AppLogger.logException(getContext(), e);
                            cameraFile = null;
                        }
                        if (cameraFile != null) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            Uri uri;
                            // Before Android 7.0 a file URI works; from 7.0, passing file URIs to
                            // other apps throws FileUriExposedException, so a content URI from the
                            // FileProvider registered as package name plus .provider is used
                            // instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri = Uri.fromFile(cameraFile);
                            } else {
                                uri = FileProvider.getUriForFile(requireContext(),
                                        requireActivity().getPackageName() + ".provider", cameraFile);
                            }

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // If no app can handle image capture, nothing is launched and the flag
                            // below stays unset.
                            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                                LifecycleHandler.suppressPause = true;
                                cameraLauncher.launch(intent);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                };
                selector.showMenu();
            }

            @Override
            public void onSubItemAction(int ppid, int lineIndex, int ordersStId, int ordererId) {
                AppLogger.logInfo(getContext(), String.format("open catalogue items: %s", ordersStId));

                // The catalogue screen takes its input through static fields, so all of them must
                // be set before it is added; opening it again overwrites them.
                CatalogueItemsFragment.orderState = getOrderSt();
                CatalogueItemsFragment.ordersStId = ordersStId;
                CatalogueItemsFragment.ordererId = ordererId;
                CatalogueItemsFragment.ppid = ppid;
                CatalogueItemsFragment.lineIndex = lineIndex;

                CatalogueItemsFragment dialog = new CatalogueItemsFragment();

                // Added over main_fragment with a back-stack entry, so Back returns to this list.
                requireFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.main_fragment, dialog, "CATALOGUE_ITEMS")
                        .addToBackStack("CATALOGUE_ITEMS")
                        .commit();
            }

            @Override
            public void onHeaderAction(int orderId, int packageId) {
                AppLogger.logInfo(getContext(), String.format("open package items: %s, %s", orderId, packageId));

                // Same static handover as the catalogue screen, here for the package screen.
                PackageItemsFragment.orderState = getOrderSt();
                PackageItemsFragment.orderId = orderId;
                PackageItemsFragment.packageId = packageId;

                PackageItemsFragment dialog = new PackageItemsFragment();

                requireFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.main_fragment, dialog, "PACKAGE_ITEMS")
                        .addToBackStack("PACKAGE_ITEMS")
                        .commit();
            }

            @Override
            public void onRefresh() {
                OrderDetail2 detail = getOrderSt().detail;
                AppLogger.logInfo(getContext(), String.format("open navigation: %s", detail.summary));

                // The summary string is parsed as the URI to view; startActivity throws
                // ActivityNotFoundException if no app handles it.
                Uri gmIntentUri = Uri.parse(getOrderSt().detail.summary);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmIntentUri);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // NEW_TASK with CLEAR_TASK starts the viewer in a fresh task, clearing whatever
                // task that activity already had.
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(mapIntent);
            }
        };

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated, so a destroyed view no longer receives
        // refreshes.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same receiver is registered once per action; the single unregister in onDestroyView
        // removes both registrations.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, new IntentFilter("refreshed"));
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, new IntentFilter("imageLoaded"));
    }
}

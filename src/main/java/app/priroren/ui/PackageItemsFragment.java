package app.priroren.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.ContentRenderer;
import app.model.ImageRef;
import app.model.OrderGroup;
import app.model.PackageItem;
import app.model.Quantity;
import com.renvizo.v6online.R;

import java.util.ArrayList;

/**
 * Package item screen
 */
public final class PackageItemsFragment extends Fragment {

	/**
	 * The order state containing the package items
	 */
	public static OrderGroup orderState;

	/**
	 * Id of the package item to show (0: search by packageId)
	 */
	public static int orderId;

	/**
	 * Id used to find the package item when orderId is 0
	 */
	public static int packageId;

	/**
	 * parent view, containing the scroll bars
	 */
	public ScrollView scrollView;

	/**
	 * Create the view showing header, content table and icon of the selected package item
	 * @param inflater the interface to Android's View-System
	 * @param parent The view into which the view hierarchy is placed
	 * @param savedInstanceState The bundle containing the state from last instance
	 * @return the package item view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.fragment_packageitems, parent, false);

		// Find the selected package item
		PackageItem selectedItem = null;
		// A non-zero orderId matches by item id. Zero matches ordererId against packageId instead.
		// The first match wins.
		if(orderId!=0){
			ArrayList<PackageItem> checkList = orderState.detail.checkList;
			// The scan holds the list's monitor, so writers that lock the same list cannot change
			// it mid-loop.
			synchronized (checkList) {
				for(PackageItem pi: checkList){
					if(pi.id==orderId){
						selectedItem = pi;
						break;
					}
				}
			}
			// With no match, the bare layout is returned without header, content, icon or child
			// list.
			if(selectedItem==null) return vi;
		} else {
			ArrayList<PackageItem> checkList = orderState.detail.checkList;
			synchronized (checkList) {
				for(PackageItem pi: checkList){
					if(pi.ordererId==packageId){
						selectedItem = pi;
						break;
					}
				}
			}
			if(selectedItem==null) return vi;
		}

		// Initialize the ScrollView (parent)
		scrollView = vi.findViewById(R.id.scroll);

		// Initialize the header of this packageitems list
		TextView h = vi.findViewById(R.id.header);
		String hstr = selectedItem.header;
		if(!TextUtils.isEmpty(hstr)){
			// The flag overload of fromHtml exists from API 24. Older versions use the
			// single-argument form.
			Spanned sp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)? Html.fromHtml(hstr,Html.FROM_HTML_MODE_LEGACY): Html.fromHtml(hstr);
			h.setText(sp);
			h.setVisibility(View.VISIBLE);
		} else h.setVisibility(View.GONE);

		// Render visible contents, including table formatting
		GridLayout glContent = vi.findViewById(R.id.data_content);
		ContentRenderer cr = new ContentRenderer(requireContext());
		ArrayList<Quantity> lines = selectedItem.lines;
		cr.renderContent(lines, glContent, null);

		// Initialize the icon ImageView and ProgressBar
		ImageView ivIcon = vi.findViewById(R.id.packageitem_icon);
		ProgressBar pbIcon = vi.findViewById(R.id.packageitem_icon_loading);
		ImageRef ir = selectedItem.icon;

		// show the icon
		if(ir!=null) ir.showIn(ivIcon, pbIcon);

		// Place the package items list as child fragment
		FragmentManager cfm = this.getChildFragmentManager();
		FragmentTransaction tr = cfm.beginTransaction();
		// The child list receives the same selection through its static fields, set before the
		// transaction is committed.
		PackageItemsListFragment.orderState = orderState;
		PackageItemsListFragment.filterKind = orderId;
		PackageItemsListFragment.filterStatus = packageId;
		tr.replace(R.id.orderstgdle_fragment, new PackageItemsListFragment(), "PACKAGE_ITEMS_LIST");
		tr.commit();

		return vi;
	}
}

/*
 * Supplies the branch layout, web view, map, map-layer toggler and details query resources to the
 * shared details code, and formats dates with FAU.DATE_TIME_FORMAT.
 */
package ua.zenteren.sport.fragments;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;

public class BranchDetails extends MapDetails {

	private static final String TAG = "ua.zenteren.sport.fragments.BranchDetails";

	protected int getLayout() {

		return R.layout.branch_details_fragment;
	}

	protected int getWebViewId() {

		return R.id.branch_webView;
	}

	protected int getSqlId() {

		return R.raw.branch_details_query;
	}

	protected String getDateFormat() {
		return FAU.DATE_TIME_FORMAT;
	}

	protected int getMapTogglerId(){

		return R.id.branch_map_layers_toggler;
	}

	protected int getMapId(){

		return R.id.branch_map;
	}
}

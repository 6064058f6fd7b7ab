/*
 * Supplies the branch list layout, list view, panel and SQL resources to BaseList. The remembered
 * selection is keyed by class name, so all BranchList instances share it.
 */
package ua.zenteren.sport.fragments;

import ua.zenteren.sport.R;

public class BranchList extends BaseList {
	private static final String TAG = "ua.zenteren.sport.fragments.BranchList";

	protected int getLayout(){

		return R.layout.branch_list_fragment;
	}

	protected int getListViewId() {
		return R.id.branch_listView;
	}

	protected int getSqlId() {
		return R.raw.branch_list_query;
	}

	protected int getPanelId() {
		return R.id.branch_panel;
	}

	protected String getActiveItemKey(){
		return getClass().getName();
	}
}

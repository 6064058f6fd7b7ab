/*
 * Branches screen: plugs the branch layout, the ids of its list, details and switch containers,
 * and new BranchList and BranchDetails fragments into BaseScreen.
 */
package ua.zenteren.sport.screens;

import ua.zenteren.sport.R;
import ua.zenteren.sport.fragments.BaseDetails;
import ua.zenteren.sport.fragments.BaseList;
import ua.zenteren.sport.fragments.BranchDetails;
import ua.zenteren.sport.fragments.BranchList;

public class Branches extends BaseScreen {
    private static final String TAG = "ua.zenteren.sport.screens.Branches";

    @Override
    protected int getLayout() {
        return R.layout.branches_screen;
    }

    @Override
    protected int getListContainerId() {
        return R.id.branch_list_fragment;
    }

    @Override
    protected int getDetailsContainerId() {
        return R.id.branch_details_fragment;
    }
    
    @Override
    protected int getSwitchContainerId() {
        return R.id.branch_switch_container;
    }

    @Override
    protected BaseList getListFragment() {
        // Returns a new instance on each call; BaseScreen calls this only when its containers lack
        // fragments, and the same holds for the details factory.
        return new BranchList();
    }

    @Override
    protected BaseDetails getDetailsFragment() {
        return new BranchDetails();
    }
}

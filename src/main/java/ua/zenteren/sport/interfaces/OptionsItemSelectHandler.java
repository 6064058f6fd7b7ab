/*
 * Options menu item callback; it returns true when it handles the item.
 */
package ua.zenteren.sport.interfaces;

import com.actionbarsherlock.view.MenuItem;

public interface OptionsItemSelectHandler {
    public boolean onOptionsItemSelected(MenuItem item);
}

/*
 * Supplies the content for each tab of a TabHost as a new empty View, so each tab's indicator
 * carries no content of its own.
 */
package ua.zenteren.sport.utils;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class TabContents implements TabHost.TabContentFactory {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.utils.TabContents";
  
  private Context _context;
  
  public TabContents(Context context) {
    _context = context;
  }
  
  @Override
  public View createTabContent(String s) {
    return new View(_context);
  }
}

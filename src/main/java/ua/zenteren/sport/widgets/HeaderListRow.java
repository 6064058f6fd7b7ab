/*
 * List row for a section header: it formats the item's "section" timestamp once, at construction,
 * and writes the result into the title widget of the row's ViewHolder. The id is always 0 and
 * toString returns the formatted date.
 */
package ua.zenteren.sport.widgets;

import android.view.View;

import java.util.Map;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.interfaces.ListRow;
import ua.zenteren.sport.utils.StringUtils;
import ua.zenteren.sport.utils.ViewHolder;

public class HeaderListRow implements ListRow {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.widgets.HeaderListRow";
  
  private String _date;
  
  public HeaderListRow(Map<String, String> item) {
    _date = StringUtils.formatDate(item.get("section"), FAU.DATE_FORMAT);
  }
  
  public void render(View view) {
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.getTitle().render(_date);
  }
  
  @Override
  public String toString() {
    return _date;
  }
  
  @Override
  public long getId() {
    return 0;
  }
}

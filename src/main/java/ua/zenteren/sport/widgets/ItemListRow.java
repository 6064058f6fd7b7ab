/*
 * List row for one content item, built from a map with "id", "image", "primaryDetail",
 * "secondaryDetail" and "title" keys. "id" must parse as a long or the constructor throws
 * NumberFormatException. render hands each stored value to the matching widget in the ViewHolder
 * kept as the view's tag: the image URL to the image, details to the left and right labels.
 */
package ua.zenteren.sport.widgets;

import android.view.View;

import java.util.Map;

import ua.zenteren.sport.interfaces.ListRow;
import ua.zenteren.sport.utils.ViewHolder;

public class ItemListRow implements ListRow {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.widgets.ItemListRow";
  
  private long _id;
  private String _image;
  private String _primaryDetail;
  private String _secondaryDetail;
  private String _title;
  
  public ItemListRow(Map<String, String> item) {
    _id = Long.parseLong(item.get("id"));
    _image = item.get("image");
    _primaryDetail = item.get("primaryDetail");
    _secondaryDetail = item.get("secondaryDetail");
    _title = item.get("title");
  }
  
  public void render(View view) {
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.getImage().render(_image);
    holder.getLeftLabel().render(_primaryDetail);
    holder.getRightLabel().render(_secondaryDetail);
    holder.getTitle().render(_title);
  }
  
  @Override
  public long getId() {
    return _id;
  }
}

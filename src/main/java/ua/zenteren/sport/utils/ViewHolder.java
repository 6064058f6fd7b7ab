/*
 * Caches a row layout's four CustomWidget children, each looked up by id just once, so rows can
 * fill them through the holder kept as the view's tag. Each child must implement CustomWidget or
 * the cast fails; an id absent from the layout leaves that field null.
 */
package ua.zenteren.sport.utils;

import android.view.View;

import ua.zenteren.sport.R;
import ua.zenteren.sport.interfaces.CustomWidget;

public class ViewHolder {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.utils.ViewHolder";
  
  private CustomWidget title;
  private CustomWidget leftLabel;
  private CustomWidget rightLabel;
  private CustomWidget image;
  
  public ViewHolder(View view) {
    title = (CustomWidget) view.findViewById(R.id.title);
    leftLabel = (CustomWidget) view.findViewById(R.id.leftLabel);
    rightLabel = (CustomWidget) view.findViewById(R.id.rightLabel);
    image = (CustomWidget) view.findViewById(R.id.image);
  }
  
  public CustomWidget getTitle() {
    return title;
  }
  
  public CustomWidget getLeftLabel() {
    return leftLabel;
  }
  
  public CustomWidget getRightLabel() {
    return rightLabel;
  }
  
  public CustomWidget getImage() {
    return image;
  }
}

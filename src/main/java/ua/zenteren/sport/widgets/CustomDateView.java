/*
 * TextView that shows a timestamp as a date when a list row or holder calls render. render passes
 * the text through StringUtils.formatDate with FAU.DATE_FORMAT, so seconds since the epoch appear
 * formatted while any non-numeric text is shown as given.
 */
package ua.zenteren.sport.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.interfaces.CustomWidget;
import ua.zenteren.sport.utils.StringUtils;

public class CustomDateView extends TextView implements CustomWidget {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.widgets.CustomDateView";
  
  public CustomDateView(Context context) {
    super(context);
  }
  
  public CustomDateView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public CustomDateView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public void render(String text) {
    setText(StringUtils.formatDate(text, FAU.DATE_FORMAT));
  }
}

/*
 * WebView that loads an HTML template from a raw resource and fills it with item data through the
 * page's JavaScript update function. The page can call back into Java through the object named
 * "WebView": it can ask for the view width in dp or open the comments screen. The last JSON sent
 * is kept in the saved instance state, so restore can send it again after the view is rebuilt.
 */
package ua.zenteren.sport.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;

import ua.zenteren.sport.CommentsActivity;
import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;
import ua.zenteren.sport.utils.CustomWebChromeClient;
import ua.zenteren.sport.utils.CustomWebViewClient;
import ua.zenteren.sport.utils.StringUtils;

public class CustomWebView extends WebView {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.widgets.CustomWebView";
  
  private class ScriptInterface {
    @JavascriptInterface
    public int getWindowWidth() {
      // Converts pixels to density-independent units, e.g. 720 px at density 2.0 gives 360.
      return (int) (getWidth() / FAU.getDensity());
    }
    
    @JavascriptInterface
    public void showComments(String id) {
      // Starts CommentsActivity with the id from the page as the "id" extra.
      Intent intent = new Intent(_context, CommentsActivity.class);
      intent.putExtra("id", id);
      _context.startActivity(intent);
    }
  }
  
  private Context _context;

  /**
   * JSON of the last rendered item, replayed by restore; it becomes "" when no saved value exists.
   */
  private String _currentPage;
  
  /**
   * This constructor sets up scripting but loads no template, so render has no update function to
   * call until a page is loaded.
   */
  public CustomWebView(Context context) {
    super(context);
    init(context);
  }
  
  public CustomWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }
  
  public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }
  
  private void init(Context context) {
    _context = context;
    getSettings().setDefaultFontSize(FAU.WEBVIEW_FONT_SIZE);
    getSettings().setJavaScriptEnabled(true);
    setHorizontalScrollBarEnabled(false);
    setWebChromeClient(new CustomWebChromeClient());
    addJavascriptInterface(new ScriptInterface(), "WebView");
    setWebViewClient(new CustomWebViewClient(context));
  }
  
  private void init(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs,
                                                  R.styleable.CustomWebView);
    // Falls back to R.raw.article when no template attribute is set; the resource entry name then
    // picks the file under android_res/raw with a .tpl suffix.
    int templateId = a.getResourceId(0,
                                     R.raw.article);
    String templateName = getResources().getResourceEntryName(templateId);
    init(context);
    a.recycle();
    loadUrl("file:///android_res/raw/" + templateName + ".tpl");
  }
  
  /**
   * Serialises the map to JSON and passes it as the argument to the page's update function.
   */
  public void render(Map<String, String> item) {
    _currentPage = StringUtils.mapToJson(item);
    loadUrl("javascript:update(" + _currentPage + ")");
  }
  
  @Override
  public Parcelable onSaveInstanceState() {
    // Wraps the superclass state and the current page JSON in a Bundle, which
    // onRestoreInstanceState unpacks under the same keys.
    Bundle bundle = new Bundle();
    bundle.putParcelable("instanceState", super.onSaveInstanceState());
    bundle.putString("currentPage", _currentPage);
    return bundle;
  }
  
  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if(state instanceof Bundle) {
      Bundle savedstate = (Bundle) state;
      _currentPage = savedstate.getString("currentPage");
      if (_currentPage == null) {
        _currentPage = "";
      }
      super.onRestoreInstanceState(savedstate.getParcelable("instanceState"));
    }
  }
  
  public void restore() {
    loadUrl("javascript:update(" + _currentPage + ")");
  }
}

/*
 * ImageView whose height follows its width by a fixed ratio and whose picture comes from an
 * ImageLoadTask started by render.
 */
package ua.zenteren.sport.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import ua.zenteren.sport.R;
import ua.zenteren.sport.interfaces.CustomWidget;
import ua.zenteren.sport.utils.ImageLoadTask;

public class CustomImageView extends ImageView implements CustomWidget {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.widgets.CustomImageView";
  
  private Context _context;
  private ImageLoadTask _imageLoadTask = null;
  /**
   * Width divided by height: with 1.5, a measured width of 300 gives a height of 200; the
   * one-argument constructor keeps this default and the default placeholder.
   */
  private float _ratio = 1.5f;
  private int _placeholder = R.drawable.list_img_placeholder;
  
  public CustomImageView(Context context) {
    super(context);
    _context = context;
  }
  
  public CustomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
    _context = context;
  }
  
  public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
    _context = context;
  }
  
  /**
   * Index 0 of the styleable holds the ratio and index 1 holds the placeholder drawable; absent
   * attributes keep the field defaults.
   */
  private void init(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs,
                                              R.styleable.CustomImageView);
    _ratio = a.getFloat(0, _ratio);
    _placeholder = a.getResourceId(1,
                                   _placeholder);
    a.recycle();
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(getMeasuredWidth(),
                         (int) (getMeasuredWidth() / _ratio));
  }
  
  /**
   * Cancels any load still running so a reused view does not receive an earlier picture, then
   * starts a new task that shows the placeholder and the image at url.
   */
  public void render(String url) {
    if (_imageLoadTask != null) {
      _imageLoadTask.cancel(true);
    }
    _imageLoadTask = new ImageLoadTask(_context, this, url, _placeholder);
    _imageLoadTask.execute();
  }
}

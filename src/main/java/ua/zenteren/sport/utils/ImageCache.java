/*
 * Holds loaded bitmaps in memory keyed by url and measures each entry by its byte count, so the
 * limit given at construction is a byte budget, not an entry count.
 */
package ua.zenteren.sport.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of loaded images by url. Its size is counted in bytes, so the least recently used
 * images go once the bitmaps together pass it.
 */
public class ImageCache extends LruCache<String, Bitmap> {

	public ImageCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap) {
		// The unit must match maxBytes: a 100x100 ARGB_8888 bitmap counts 40000 toward it.
		return bitmap.getByteCount();
	}
}

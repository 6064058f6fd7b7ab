/*
 * Loads a remote image into an ImageView from one of three places: the shared in-memory
 * ImageCache, a JPEG copy in the external cache's "images" folder, or the network. onPreExecute
 * runs on the UI thread and either serves a cache hit and cancels, or fixes the file path.
 * doInBackground then reads that file if it exists, or else downloads the image and saves it,
 * filling the memory cache either way. onPostExecute fades the result in.
 */
package ua.zenteren.sport.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import ua.zenteren.sport.FAU;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private static final String TAG = ImageLoadTask.class.getName();
	private final ImageCache _imgCache = FAU.getImageCache();
	private ImageView _imgView;
	private String _url;
	private int _placeholder;
	private Context _context;
	private File _imgFile;
	private File _imgDir;
	
	public ImageLoadTask(Context context, ImageView imgView, String url, int placeholder) {
		_imgView = imgView;
		_url = url;
		_placeholder = placeholder;
		_context = context;
	}
	
	@Override
	protected void onPreExecute() {
		Bitmap img = _imgCache.get(_url);
		if (img != null) {
			_imgView.setImageBitmap(img);
			// Cancelling before doInBackground starts keeps onPostExecute from running, so it does
			// not replace the cached bitmap set here.
			this.cancel(true);
		} else {
			_imgDir = new File(_context.getExternalCacheDir(), "images");
			_imgFile = new File(_imgDir, getFilename(_url));
			// Clears the view so it does not keep showing an earlier image while this one loads.
			_imgView.setImageDrawable(null);
		}
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return _imgFile.exists() ? loadLocal() : loadRemote();
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		Drawable[] layers = new Drawable[2];
		Resources resources = _context.getResources();
		layers[0] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, android.R.color.transparent));
		layers[1] = new BitmapDrawable(resources, bitmap);
		TransitionDrawable transition = new TransitionDrawable(layers);
		_imgView.setImageDrawable(transition);
		// Cross-fades from the transparent first layer to the loaded bitmap over 200 ms.
		transition.startTransition(200);
	}
	
	private Bitmap loadRemote() {
		Bitmap img = null;
		Resources resources = _context.getResources();
		
		try {
			URL url = new URL(_url);
			InputStream content = (InputStream) url.getContent();
			img = BitmapFactory.decodeStream(content);
			content.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Image not found: " + e.getMessage());
			e.printStackTrace();
			img = BitmapFactory.decodeResource(resources, _placeholder);
		} catch (IOException e) {
			Log.e(TAG, "Image load error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (_url != null && img != null) {
				_imgCache.put(_url, img);
			}
		}
		
		// Only a bitmap that was written to the file is returned; a null img also makes save
		// return false.
		if (!save(img)) {
			img = null;
		}
		
		return img;
	}
	
	private Bitmap loadLocal() {
		Bitmap img = BitmapFactory.decodeFile(_imgFile.getAbsolutePath());
		
		if (_url != null && img != null) {
			_imgCache.put(_url, img);
		}
		
		return img;
	}
	
	private boolean save(Bitmap img) {
		boolean saved = false;
		
		if (img != null) {
			_imgDir.mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(_imgFile);
				// Saved as JPEG at quality 85, so any transparency in the source is not kept on
				// disk.
				img.compress(Bitmap.CompressFormat.JPEG, 85, fos);
				fos.flush();
				fos.close();
				saved = true;
			} catch (FileNotFoundException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		
		return saved;
	}
	
	private String getFilename(String url) {
		// Removes the FAU.STATIC_URL part and turns slashes into underscores, so that prefix
		// followed by "a/b.jpg" becomes "a_b.jpg".
		return url.replace(FAU.STATIC_URL, "").replace("/", "_");
	}
}

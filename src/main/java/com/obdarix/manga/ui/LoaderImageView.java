/*
 * Shows an indeterminate spinner in place of an image while the image is fetched, then the image.
 * setImageDrawable records the URL, hides the image view and starts a loader thread. fetchBitmap
 * first decodes the cached file and otherwise downloads into the file cache and decodes that.
 * Decoding reads the image bounds, picks a sample size from the view's current size and, when
 * memory runs out, retries at doubled sample sizes before returning null.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obdarix.manga.imagecache.BitmapTracker;
import com.obdarix.manga.imagecache.Downloader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LoaderImageView extends LinearLayout {
	Bitmap bitmap;
	ProgressBar progressBar; 
	ImageView imageView;
	private ImageFileCache fileCache;
	private BitmapTracker bitmapTracker;
	private Context context;
	private String imageUrl;
	/**
	 * This Handler is built with the view and given no Looper, so it is tied to the constructing
	 * thread's Looper. Its messages are handled by LoaderHandlerCallback on that thread.
	 */
	final Handler handler = new Handler(new LoaderHandlerCallback(this));
	
	public LoaderImageView(Context context, String imageUrl) {
		super(context);
		init(context, imageUrl);
	}

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the image attribute with no namespace. When the attribute is absent the value is
		// null and init starts no load.
		String imageUrl = attrs.getAttributeValue(null, "image");

		init(context, imageUrl);
	}
	
	public void setDownloadDir(String dir) {
		this.fileCache = new ImageFileCache(this.context);
	}

	private void init(Context context, String imageUrl) {
		this.bitmapTracker = new BitmapTracker();
		this.context = context;
		this.fileCache = new ImageFileCache(context);
		this.setGravity(android.view.Gravity.CENTER);
		this.imageView = new ImageView(this.context);
		this.imageView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		this.progressBar = new ProgressBar(this.context);		
		this.progressBar.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		this.progressBar.setIndeterminate(true);
		// The progress bar is added before the image view. setImageDrawable shows the bar and
		// hides the image, and the centre gravity places whichever is visible.
		this.addView(this.progressBar);
		
		this.addView(this.imageView);
	
		if (imageUrl != null) {
			setImageDrawable(imageUrl);
		}
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageDrawable(String imageUrl) {
		this.imageUrl = imageUrl;
		// The bitmap is cleared and visibility flipped before the thread starts, so the spinner
		// shows at once. Every call starts a new thread, even for the same URL.
		this.bitmap = null;
		
		this.progressBar.setVisibility(View.VISIBLE);				
		this.imageView.setVisibility(View.GONE);
		
		new ImageLoaderThread(this, imageUrl).start();
	}

	final Bitmap loadBitmap(String url) {
		return url == null ? null : fetchBitmap(url);
	}

	public Bitmap fetchBitmap(String urlString) {		
		File imageFile = this.fileCache.getFile(urlString);
		
		Bitmap result = null;

		// A cached file that exists but fails to decode falls through to a fresh download into the
		// same path.
		if (imageFile.exists()) {
			result = decodeFile(imageFile);
			
				if (result != null) {
					return result;
				}
		}
		
		final int MAX_RETRIES = 3;		
		
		// Only an attempt that throws leads to another try, up to three in all. An attempt that
		// returns leaves at the break, whether or not it decoded.
		for (int k = 0; k < MAX_RETRIES && result == null; k++) {
			try {
		    	// Written under a name of this thread's, then renamed into place, so that another
		    	// view loading the same image never reads the file half written.
		    	File part = new File(imageFile.getParent(), Thread.currentThread().getId() + "-" + imageFile.getName());
		    	Downloader.downloadToFile(urlString, part);
		    	part.renameTo(imageFile);
		    	result = decodeFile(imageFile);
		    	if (result != null) {
		    	    // Bitmaps decoded from a fresh download are passed to the tracker; a bitmap
		    	    // from an existing cached file above is returned without it.
		    	    this.bitmapTracker.track(result);
		    	}
		    	
		    	break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		return result;
	}
	
	private Bitmap decodeFile(File file) {	    
		return decodeFileSampled(file, 0);
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    // Example: a 2000x3000 image for a 500x600 view gives ratios 4 and 5. The smaller, 4,
	    // decodes to 500x750, never below the request. Request sizes must be above 0.
	    if (height > reqHeight || width > reqWidth) {
	
	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        
	        // Choose the smallest ratio as inSampleSize value
	        inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;	
	        
	    }
	   
	    return inSampleSize;
	}

	/**
	 * level counts out-of-memory retries. Levels 0, 1 and 2 decode at one, two and four times the
	 * computed sample size, and level 3 returns null. Example: a computed size of 2 decodes at 2,
	 * then 4, then 8. A missing file also yields null.
	 */
	private Bitmap decodeFileSampled(File file, final int level) {
		FileInputStream fis = null; 
		Bitmap bitmap = null;
		BitmapFactory.Options o = null;
		
		if (level > 2) {
			return null;
		}
		
		try {
		    BitmapFactory.Options bounds = new BitmapFactory.Options();
		    bounds.inJustDecodeBounds = true;	    
		    fis = new FileInputStream(file);
		    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
		    // are allocated. The file is reopened below because this stream has already been read.
		    BitmapFactory.decodeStream(fis, null, bounds);
		    closeQuietly(fis);
		    
		    // A view not laid out yet has no size: it decodes whole.
		    int inSampleSize = getWidth() > 0 && getHeight() > 0 ? calculateInSampleSize(bounds, getWidth(), getHeight()) : 1;
		    // Decode bitmap with inSampleSize set
		    o = new BitmapFactory.Options();
		    // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		    o.inPreferredConfig = Bitmap.Config.RGB_565;
		    // Each out-of-memory level doubles the sample size.
		    o.inSampleSize = inSampleSize << level;
		    fis = new FileInputStream(file);
		    bitmap = BitmapFactory.decodeStream(fis, null, o);
		    closeQuietly(fis);
		} catch (OutOfMemoryError ex) {	       
	        closeQuietly(fis);
	        
	        if (bitmap != null) {
	        	bitmap.recycle();
	        }
	        
	        // Repeats the whole decode one level deeper, at twice the sample size.
	        bitmap = decodeFileSampled(file, level + 1);
	    } catch (FileNotFoundException e) {
	    }
				
		return bitmap;
	}
	
	/**
	 * Accepts null and swallows anything close throws, so the catch block above can call it
	 * without raising a new error.
	 */
	public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
        }
    }

}

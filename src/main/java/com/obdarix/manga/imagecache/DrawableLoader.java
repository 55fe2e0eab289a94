/*
 * Loads an image as a Drawable with the same cache-or-download flow as DecoderLoader, but decodes
 * it in memory. Images up to 2048 pixels on each side become one RGB_565 bitmap, and larger ones
 * are cut into tiles stacked in a LayerDrawable. An OutOfMemoryError during decoding is caught and
 * returned as a failure DrawableResult. onStartLoading forces a fresh load on every start.
 */
package com.obdarix.manga.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.AsyncTaskLoader;
import android.view.Gravity;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.squareup.okhttp.OkHttpClient;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Loads an image from an http url and handles some operations related to cache
 * control.
 */
public class DrawableLoader extends AsyncTaskLoader<DrawableResult> {
	private final String uri;
	private final String url;
	private final File cacheDir;
	private final Context context;

	public DrawableLoader(Context context, String url, String uri,
			com.b.a.c.d options) {
		super(context);
		this.context = context;

		this.url = url;
		this.uri = uri;
		this.cacheDir = FileCache.getCacheRoot(context);
	}

	@Override
	public DrawableResult loadInBackground() {
		return loadDrawable();
	}

	/**
	 * Returns the decoded drawable from the cache/http.
	 */
	public DrawableResult loadDrawable() {

		// Stale cache pruning runs at most once per process, so later calls return at once.
		FileCache.trimCache(context);
		String name = FileCache.cacheKey(url);

		File localFile = new File(cacheDir, name);
		// A parsable file: uri points at a local image and replaces the cache path; the cache key
		// still comes from url.
		if (StringUtil.isFileUrl(uri)) {
			try {
				localFile = new File(new URI(uri));
			} catch (URISyntaxException e) {

			}
		}

		String filePath = localFile.getAbsolutePath();

		DrawableResult result;

		// Short circuit if the image exists in the cache already.
		if (localFile.exists() && ImageFileChecker.isImageFile(localFile)) {
			try {
				// 2048 is the largest side, in pixels, that a single decoded bitmap or tile may
				// have.
				Drawable drawable = decodeScaled(context, filePath, 2048);
				result = DrawableResult.success(drawable);
			} catch (OutOfMemoryError e) {
				result = DrawableResult.failure(e);
			}

		} else {

			// Deletes the local file if it exists since it seems bad. Does this
			// really make any sense? Should we do it for all errors?
			if (localFile.exists()) {
				// A leftover file failed the image check above, so it is deleted before any new
				// download.
				localFile.delete();
			}

			if (!StringUtil.isHttpUrl(url)) {
				result = DrawableResult.failure(new Exception());

			} else {

				try {

					OkHttpClient client = new OkHttpClient();
					URL url = new URL(this.url);

					// 3 second connect and 10 second read timeouts; a timeout is an IOException
					// and becomes a failure result.
					client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
					client.setReadTimeout(10000, TimeUnit.MILLISECONDS);

					HttpURLConnection con = client.open(url);

					// Images from this host are requested with a Referer.
					if (this.url.contains("centraldemangas.com.br")) {
						con.setRequestProperty("Referer",
								"http://centraldemangas.com.br");
					}

					InputStream in = con.getInputStream();

					// Cache the image to a file.
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(localFile);
						IoUtils.copyStream(in, out, null, 8192);
					} finally {
						IoUtils.closeSilently(out);
						IoUtils.closeSilently(in);
					}

					if (ImageFileChecker.isImageFile(localFile)) {

						Drawable drawable = decodeScaled(context, filePath,
								2048);

						result = DrawableResult.success(drawable);
					} else {
						result = DrawableResult.failure(new Exception());
					}

				} catch (java.io.IOException e) {

					result = DrawableResult.failure(e);

				} catch (OutOfMemoryError e) {
					result = DrawableResult.failure(e);

				}
			}
		}

		return result;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/**
	 * Reads only the bounds first. Returns null if the header gives no positive width and height
	 * or the region decoder cannot open the file, and loadDrawable then wraps that as a success
	 * with no drawable, so callers should check hasDrawable.
	 */
	private Drawable decodeScaled(Context context, String filePath, int maxDim) {

		Drawable drawable = null;

		Options o = new Options();
		o.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, o);

		int originalWidth = o.outWidth;
		int originalHeight = o.outHeight;

		if (originalWidth > 0 && originalHeight > 0) {

			if (originalWidth > maxDim || originalHeight > maxDim) {

				BitmapRegionDecoder rdec = null;

				try {
					rdec = BitmapRegionDecoder.newInstance(filePath, true);

					Options options = new Options();
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inSampleSize = 1;
					options.inTempStorage = new byte[256];

					// Tile grid: for a 5000x3000 image and maxDim 2048, verticals =
					// ceil(3000/2048) = 2 and horizontals = ceil(5000/2048) = 3, giving six tiles.
					int verticals = (int) Math
							.ceil((float) rdec.getHeight() / maxDim);
					int horizontals = (int) Math.ceil((float) rdec.getWidth()
							/ maxDim);
					BitmapDrawable[] subs = new BitmapDrawable[verticals
							* horizontals];

					// Decode the image in tiles of at most maxDim pixels.
					for (int y = 0; y < verticals; y++) {
						int top = y * maxDim;
						// The last row and column stop at the image edge, so in that example the
						// last column spans 4096 to 5000 and the last row spans 2048 to 3000.
						int bot = y == verticals - 1 ? rdec.getHeight() : top
								+ maxDim;
						for (int x = 0; x < horizontals; x++) {
							int lft = x * maxDim;
							int rgt = x == horizontals - 1 ? rdec.getWidth()
									: lft + maxDim;

							Bitmap bm = rdec.decodeRegion(new Rect(lft, top,
									rgt, bot), options);

							BitmapDrawable sub = new BitmapDrawable(
									context.getResources(), bm);
							sub.setGravity(Gravity.LEFT | Gravity.TOP);
							// Tiles are stored row by row at index y * horizontals + x, and the
							// inset loop below relies on that order.
							subs[y * horizontals + x] = sub;
						}
					}

					LayerDrawable ld = new LayerDrawable(subs);
					drawable = ld;

					// Each layer is inset by its tile origin, e.g. tile x=2, y=1 starts at left
					// 4096, top 2048. With right and bottom insets of 0 the layer reaches the far
					// edge, and the LEFT|TOP gravity set above keeps each bitmap at its own size.
					for (int y = 0; y < verticals; y++) {
						for (int x = 0; x < horizontals; x++) {
							ld.setLayerInset(y * horizontals + x, x * maxDim
									/ options.inSampleSize, y * maxDim
									/ options.inSampleSize, 0, 0);
						}
					}

				} catch (IOException e1) {
					return null;
				} finally {
					if (rdec != null) {
						// The region decoder is needed only while cutting tiles, so it is recycled
						// whether tiling succeeds or not.
						rdec.recycle();
					}
				}

			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				int maxDimension = Math.max(originalWidth, originalHeight);
				// Both sides are within maxDim here, so this yields 1.
				options.inSampleSize = (int) Math.ceil(maxDimension
						/ (double) maxDim);
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				drawable = new FastBitmapDrawable(bitmap);
			}
		}

		return drawable;
	}

}

/*
 * Produces a BitmapRegionDecoder for an image. The image comes from a local file uri or an
 * existing cache file, and otherwise the http url is downloaded into the cache first. A file that
 * the region decoder cannot open is rewritten as JPEG and opened again. IO failures and failed
 * image checks come back as a failure DecoderResult instead of being thrown.
 */
package com.obdarix.manga.imagecache;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.support.v4.content.AsyncTaskLoader;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import magick.ImageInfo;
import magick.MagickImage;

public class DecoderLoader extends AsyncTaskLoader<DecoderResult> {
	private final String uri;
	private final String url;
	private final File cacheDir;
	private final Context context;

	private DecoderResult result;

	public DecoderLoader(Context context, String url, String uri,
			com.b.a.c.d options) {
		super(context);
		this.context = context;

		this.url = url;
		this.uri = uri;
		this.cacheDir = FileCache.getCacheRoot(context);
	}

	@Override
	public DecoderResult loadInBackground() {
		return loadDecoder();
	}

	/**
	 * Returns a region decoder for the image from the cache/http.
	 */
	public DecoderResult loadDecoder() {

		DecoderResult result;

		// Prunes old cache files first; FileCache does this at most once per process.
		FileCache.trimCache(context);
		String name = FileCache.cacheKey(url);

		File localFile = new File(cacheDir, name);
		// The cache file name comes from url, but a parsable file: uri replaces that path; a
		// malformed uri keeps the cache path.
		if (StringUtil.isFileUrl(uri)) {
			try {
				localFile = new File(new URI(uri));
			} catch (URISyntaxException e) {

			}
		}

		String filePath = localFile.getAbsolutePath();

		// Short circuit if the image exists in the cache already.
		if (localFile.exists() && ImageFileChecker.isImageFile(localFile)) {

			try {
				BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
						filePath, true);

				result = DecoderResult.success(decoder);
			} catch (IOException e) {
				result = convertToJpeg(filePath);
			}

		} else {

			// Deletes the local file if it exists since it seems bad. Does this
			// really make any sense? Should we do it for all errors?
			if (localFile.exists()) {
				// A file that exists here failed the image check, so it is removed; a fresh copy
				// is fetched only for http urls.
				localFile.delete();
			}

			if (!StringUtil.isHttpUrl(url)) {
				result = DecoderResult.failure(new Exception());

			} else {

				try {

					OkHttpClient client = new OkHttpClient();
					URL url = new URL(this.url);

					// Connect waits up to 3 seconds and each read up to 10 seconds; a timeout is
					// an IOException and ends in the outer catch.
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
						// Both streams are closed even if the copy throws; that exception then
						// becomes a failure result in the outer catch.
						out = new FileOutputStream(localFile);
						IoUtils.copyStream(in, out, null, 8192);
					} finally {
						IoUtils.closeSilently(out);
						IoUtils.closeSilently(in);
					}

					// The download is checked again, since a server can answer with a body that is
					// not an image.
					if (ImageFileChecker.isImageFile(localFile)) {

						try {
							BitmapRegionDecoder decoder = BitmapRegionDecoder
									.newInstance(filePath, true);

							result = DecoderResult.success(decoder);
						} catch (IOException e) {
							result = convertToJpeg(filePath);
						}

					} else {
						result = DecoderResult.failure(new Exception());
					}

				} catch (java.io.IOException e) {

					result = DecoderResult.failure(e);

				}
			}
		}

		return result;
	}

	@Override
	protected void onStartLoading() {

		// Use cached result.
		if (result != null) {
			deliverResult(result);

			// Or load.
		} else {
			forceLoad();
		}

	}

	/**
	 * Rewrites the file in place as JPEG at quality 85 with the magick library, then opens a
	 * shareable region decoder on the same path; any exception becomes a failure result.
	 */
	private DecoderResult convertToJpeg(String filePath) {
		DecoderResult result;

		try {

			ImageInfo info = new ImageInfo(filePath);

			MagickImage magicWebP = new MagickImage(info);
			magicWebP.setMagick("jpeg");
			info.setQuality(85);
			magicWebP.writeImage(info);

			result = DecoderResult.fromFile(filePath, true);

		} catch (Exception e1) {

			result = DecoderResult.failure(e1);
		}
		return result;
	}

}

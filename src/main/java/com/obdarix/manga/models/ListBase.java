/*
 * Shares cache-or-download loading and error state among the list models. get() looks up the
 * MangaCache row keyed by the key's hashCode and returns its JSON while it is fresh; otherwise it
 * downloads. save() then inserts or updates that same row. isCache stays true only when no
 * download was tried.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.Downloader;

import java.net.SocketTimeoutException;

/**
 * 
 * Base for all list models. Children call set_error() when loading fails,
 * load their data through get(), and get_error_message() gives back the error.
 * 
 */
public class ListBase {

	protected boolean error = false;
	protected String error_message;
	protected MangaCache mangaCache = null;
	protected boolean isCache = true;

	protected void set_error(String em) {
		error = true;
		error_message = em;
	}

	public void clearError() {
		error = false;
	}

	public boolean is_error() {
		return error;
	}

	public String get_error_message() {
		return error_message == null ? "Errors happen while loading. Please reload or contact us." : error_message;
	}

	protected String get(Context context, String cache_key, String url, long timeout) {
		String json = null;

		// Kept in the field so that save() updates this row instead of inserting a second row with
		// the same key.
		mangaCache = MangaCache.getFromDatabase(context, cache_key.hashCode());

		// The do/while(false) lets break skip the download once a fresh cache row is found.
		do {
			if (mangaCache != null)
				json = mangaCache.JSON();

			if (mangaCache != null && !mangaCache.isExpired(timeout))
				break;

			try {
				isCache = false;
				json = Downloader.fetchText(url);
			} catch (SocketTimeoutException e) {
				set_error("Socket Timeout");
				break;
			} catch (Exception e) {
				set_error(context.getString(R.string.common_no_internet));
				break;
			}
		} while (false);

		return json;
	}

	protected void save(Context context, String cache_key, String json) {
		if (mangaCache == null) {
			MangaCache.saveToDatabase(context, new MangaCache(cache_key.hashCode(), json));
		} else {
			mangaCache.setJson(json);
			MangaCache.updateToDatabase(context, mangaCache);
		}

	}
}

/*
 * Builds the page list for one chapter and pairs each image link with a local file when one
 * exists. The constructor loads a JSON array of links through ListBase.get, keyed by the url and
 * kept for a day. It parses the array with Gson and builds an ImageItem per link. A fresh download
 * is written back to the cache. get() hands the list out and clears the error flag once the list
 * exists.
 */
package com.obdarix.manga.models;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdarix.manga.imagecache.FileCache;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImagesList extends ListBase {

	private List<ImageItem> main_list = null;
	private String url;
	private String MID;
	private Context mContext;

	@SuppressWarnings("unchecked")
	public ImagesList(Context context, String url, String mid) {
		this.mContext = context;
		this.MID = mid;
		this.url = url;

		// Load from cache
		String json = get(context, url, url, DateUtils.DAY_IN_MILLIS);

		// Parse to model
		List<String> l = null;

		try {
			Type t = new TypeToken<List<String>>() {
			}.getType();
			l = (new Gson()).fromJson(json, t);

			// A null parse result, such as from null or empty text after a failed fetch, returns
			// before the list is built or saved, so get() returns null.
			if (l == null)
				return;
		} catch (Exception e) {
			// Keeps an earlier fetch error message rather than replacing it with the unparsable
			// text.
			if (!is_error())
				set_error(json);
			return;
		}

		check(l);

		// Save to cache
		if (!isCache)
			save(context, url, json);
	}

	public List<ImageItem> get() {
		if (this.main_list != null)
			clearError();
		return main_list;
	}

	private void check(List<String> l) {
		// A null dir gives every item a null local path. Otherwise a file named by the link's
		// position wins over one named by its hashCode: link 3 first tries "3".
		File dir = FileCache.getDir(mContext, MID, url, false);

		main_list = new ArrayList<ImageItem>();

		for (int i = 0; i < l.size(); i++) {
			// Not download file
			if (dir == null) {
				main_list.add(new ImageItem(l.get(i), null));
				continue;
			}

			// Find by index file name
			File index_dir = new File(dir, String.valueOf(i));
			if (index_dir.exists()) {
				main_list.add(new ImageItem(l.get(i), "file://" + index_dir.getAbsolutePath()));
				continue;
			}

			// Find by hashcode link name
			File hascode_dir = new File(dir, String.valueOf(l.get(i).hashCode()));
			if (hascode_dir.exists()) {
				main_list.add(new ImageItem(l.get(i), "file://" + hascode_dir.getAbsolutePath()));
				continue;
			}

			// none contain.
			main_list.add(new ImageItem(l.get(i), null));
		}
	}
}

/*
 * Fetches the source list from the server and parses it with Gson. On success it writes
 * sources.json, stores each source's url and categories in Preferences, and saves the response to
 * the cache unless it came from there. A parse failure records the raw response as the error
 * unless an error is already set. After a failure the list stays null.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.imagecache.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The manga sources from the server. Each source's url and categories are stored by msid, the
 * JSON is kept as sources.json for the settings dialog, and switched-off sources are left out.
 */
public class SourcesList extends ListBase {

	private List<SourcesData> main_list = null;

	public SourcesList(Context context) {
		String url = context.getString(R.string.server_url) + "&func=list_sources";

		// Timeout 0: every load asks the server.
		String json = get(context, url, url, 0L);

		List<SourcesData> l = null;
		try {
			Type t = new TypeToken<List<SourcesData>>() {
			}.getType();
			l = (new Gson()).fromJson(json, t);

			// A null parse, as Gson gives for an empty response, returns with main_list null and
			// no error set here.
			if (l == null)
				return;
		} catch (Exception e) {
			if (!is_error())
				set_error(json);
			return;
		}

		try (FileOutputStream fos = new FileOutputStream(new File(FileCache.getFilesRoot(context), "sources.json"))) {
			// Written before filtering, so the file still holds the switched-off sources.
			fos.write(json.getBytes("UTF-8"));
		} catch (Exception e) {
		}

		Preferences preferences = new Preferences(context);
		main_list = new ArrayList<SourcesData>();
		// Url and categories are stored for every source, whether it is enabled or not; only the
		// returned list is filtered.
		for (SourcesData s : l) {
			preferences.setSourceUrl(s.getMsid(), s.getURL());
			preferences.setSourceCat(s.getMsid(), s.getCategories());
			if (preferences.isSourceEnabled(s.getName()))
				main_list.add(s);
		}

		// Save to cache
		if (!isCache)
			save(context, url, json);
	}

	public List<SourcesData> getList() {
		// A loaded list counts as success, so any error set earlier while loading is cleared.
		if (this.main_list != null)
			clearError();
		return main_list;
	}
}

/*
 * Refreshes the stored manga list for one source. When the source is not cached, or the given
 * version is newer than the stored one, it downloads the list JSON and parses it into MangaData
 * rows with Gson. It then replaces that source's rows in the database and records the version. If
 * no download happens, the constructor returns with nothing changed and no error set.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.Downloader;
import com.obdarix.manga.imagecache.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MangaList extends ListBase {

	public MangaList(Context context, String func_sources, String msid,
			String language, int version) {

		File cacheFile = null;
		boolean cacheManga = MangaData.isCacheManga(context,
				Integer.valueOf(msid));
		Preferences preferences = new Preferences(context);
		if (cacheManga == false
				|| version > preferences.getPreSourcesVersion(msid)) {
			try {
				// Example: for msid "5", the URL is func_sources followed by "&func=sources&id=5".
				cacheFile = Downloader.downloadImage(context, func_sources
						+ "&func=sources&id=" + msid);
			} catch (Exception e) {
				set_error(e.getMessage());
				return;
			}
		}

		if (cacheFile == null)
			return;

		InputStream instream = null;
		try {

			instream = new FileInputStream(cacheFile);
		} catch (FileNotFoundException e) {
			set_error(e.getMessage());
		}
		List<MangaData> ls = null;
		Gson g = new Gson();
		Type listType = new TypeToken<ArrayList<MangaData>>() {
		}.getType();

		try {
			ls = g.fromJson(new InputStreamReader(instream, "UTF-8"), listType);
		} catch (Exception e) {
			set_error(e.getMessage());
		}

		try {
			instream.close();
			// A downloaded file that failed to read or parse is deleted so it is not used again.
			if (is_error()) {
				cacheFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ls == null) {
			set_error(context
					.getString(R.string.photoviewer_download_failed));
			return;
		}
		// The source's old rows are removed before the new list is saved.
		MangaData.deleteToDatabase(context, Integer.valueOf(msid));
		MangaData.saveToDatabase(context, ls);
		ls.clear();
		clearError();
		// The version is recorded last, so any earlier failure leaves the old version in place and
		// the next call downloads again.
		preferences.setPreSourcesVersion(msid, version);
	}
}

/*
 * Loads a manga's chapter list with an hourly expiry. The list is cached under mid + name +
 * "CHAPTER" and fetched from the url. The constructor marks each chapter as downloaded when a
 * MangaDownload row for the mid has a path equal to the chapter's id.
 */
package com.obdarix.manga.models;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MangaChapterList extends ListBase {

	private List<MangaChapter> main_list = null;

	public MangaChapterList(Context context, String url, String mid, String name) {

		// Load from cache
		String json = get(context, mid + name + "CHAPTER", url, DateUtils.HOUR_IN_MILLIS);

		// Parse to model
		try {
			Type t = new TypeToken<List<MangaChapter>>() {
			}.getType();
			main_list = (new Gson()).fromJson(json, t);
		} catch (Exception e) {
			if (!is_error())
				set_error(json);
			// On a parse failure main_list stays null, and the download marking and cache save are
			// skipped.
			return;
		}

		//append for downloaded info; rows are saved under the manga id alone
		List<MangaDownload> data = MangaDownload.getFromDatabase(context, mid);
		
		// A null parse result, from null text, skips both marking and saving.
		if (main_list != null) {
			for (MangaChapter e : main_list) {
				// A null query result, returned when the lookup hit a SQL error, marks every
				// chapter as not downloaded.
				if(data == null || !findId(e.getID(), data))
					e.setDownload(false);
				else
					e.setDownload(true);
			}
			if(data != null)
				data.clear();	
			
			// Save to cache if server return
			if (!isCache)
				save(context, mid + name + "CHAPTER", json);
		}

	}

	public List<MangaChapter> get() {
		if (this.main_list != null)
			clearError();
		return main_list;
	}

	/**
	 * A linear scan, so marking n chapters against m rows costs up to n × m string comparisons.
	 */
	private boolean findId(String id, List<MangaDownload> data) {
		for(MangaDownload ele :data) {
			if(ele.path().equals(id))
				return true;
		}
		
		return false;
	}
	
}

/*
 * Gets a manga's detail JSON through ListBase.get under the key MangaName + MID + "INFO" (e.g.
 * "Abc" and "7" give "Abc7INFO") and parses it into a MangaItem with Gson. The raw JSON is saved
 * back under that key only when parsing produced an object and isCache is false.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MangaItemList extends ListBase {

	private MangaItem manga = null;

	public MangaItemList(Context context, String URL, String MangaName,
			String MID) {
		// 24 * 60 * 60 * 1000 * 2 is 172,800,000 ms (two days), which fits in an int.
		String jsdata = get(context, MangaName + MID + "INFO", URL,
				24 * 60 * 60 * 1000 * 2);

		try {
			Gson g = new Gson();
			Type type = new TypeToken<MangaItem>() {
			}.getType();
			manga = g.fromJson(jsdata, type);
		} catch (Exception e) {
			// An error already set by get is kept rather than replaced by the parse message.
			if (is_error() == false) {
				set_error(e.getMessage());
			}
			return;
		}
		if (manga != null && isCache == false)
			save(context, MangaName + MID + "INFO", jsdata);
	}

	/**
	 * Clears any stored error when an item exists; otherwise returns null and the error stays set.
	 */
	public MangaItem get() {
		if (manga != null)
			clearError();
		return manga;
	}

}

/*
 * Gives Gson the full generic type List of MangaFavoriteV2, so RestoreTask can parse a JSON array
 * into that list.
 */
package com.obdarix.manga.fragments;

import com.obdarix.manga.models.MangaFavoriteV2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class FavoriteListTypeToken extends TypeToken<List<MangaFavoriteV2>> {
	final RestoreTask owner;

	FavoriteListTypeToken(RestoreTask restoreTask) {
		this.owner = restoreTask;
	}
}

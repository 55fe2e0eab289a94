/*
 * Reuses the grid adapter's binding with the list row layout, which must carry the same view ids.
 */
package com.obdarix.manga.adapters;

import android.content.Context;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.MangaFavoriteV2;

import java.util.List;

/**
 * The favourites as list rows; the same content as the tiles.
 */
public class FavoritesListAdapter extends FavoritesGridAdapter {

	public FavoritesListAdapter(Context context, List<MangaFavoriteV2> favorites) {
		super(context, favorites, R.layout.item_favorite_list);
	}
}

/*
 * Binds each favourite to a layout chosen at construction, the grid tile by default. The cover is
 * loaded again only when the view is new or its URL differs from the one a recycled view already
 * shows, so scrolling back and forth doesn't reload covers that are already shown.
 */
package com.obdarix.manga.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.ui.LoaderImageView;

import java.util.List;

/**
 * Favourite tiles: cover, title, source name and a mark on favourites with new chapters.
 */
public class FavoritesGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<MangaFavoriteV2> favorites;
	/**
	 * Layout resource; the package-private constructor lets a subclass supply another layout,
	 * which must have the same view ids.
	 */
	private final int layout;

	public FavoritesGridAdapter(Context context, List<MangaFavoriteV2> favorites) {
		this(context, favorites, R.layout.item_favorite_grid);
	}

	FavoritesGridAdapter(Context context, List<MangaFavoriteV2> favorites, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.favorites = favorites;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public MangaFavoriteV2 getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		MangaFavoriteV2 favorite = favorites.get(position);

		LoaderImageView cover = (LoaderImageView) v.findViewById(R.id.loaderImageView);
		// A recycled row keeps its cover when it shows the same image again.
		if (convertView == null || !TextUtils.equals(favorite.getImage(), cover.getImageUrl())) {
			// The directory is set before the image URL and is named after the favourite's MID.
			cover.setDownloadDir(String.valueOf(favorite.getMID()));
			cover.setImageDrawable(favorite.getImage());
		}
		((TextView) v.findViewById(R.id.txtTitle)).setText(favorite.Title());
		((TextView) v.findViewById(R.id.txtSource)).setText(favorite.MSNAME());
		// Set on every bind, since a recycled view may still carry the mark of another favourite.
		v.findViewById(R.id.txtNew).setVisibility(favorite.isNew() ? View.VISIBLE : View.GONE);
		return v;
	}

	/**
	 * Drops the rows; called when the fragment is destroyed.
	 */
	public void release() {
		// Clears the caller's own list, since the adapter holds it rather than a copy.
		favorites.clear();
		notifyDataSetChanged();
	}
}

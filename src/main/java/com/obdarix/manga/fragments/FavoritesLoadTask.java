/*
 * Reads every favorite from the database for the grid fragment. A non-empty list gets a new
 * FavoritesGridAdapter and shows the content, while a null or empty result shows the placeholder
 * instead. It writes the fragment's views and adapter field directly, so those views must already
 * be bound, as onCreateView makes sure.
 */
package com.obdarix.manga.fragments;

import android.view.View;

import com.obdarix.manga.adapters.FavoritesGridAdapter;
import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.models.MangaFavoriteV2;

import java.util.List;

class FavoritesLoadTask extends BackgroundTask<Void, Void, List<MangaFavoriteV2>> {
    final FavoritesGridFragment fragment;

    FavoritesLoadTask(FavoritesGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<MangaFavoriteV2> doInBackground(Void... voids) {
        return MangaFavoriteV2.getFromDatabase(fragment.context);
    }

    @Override
    protected void onPostExecute(List<MangaFavoriteV2> result) {

        // On the empty branch the fragment's adapter is left untouched, which after onResume means
        // it stays null.
        if (result != null && result.size() != 0) {
            fragment.contentLayout.setVisibility(View.VISIBLE);
            fragment.emptyLayout.setVisibility(View.GONE);
            fragment.adapter = new FavoritesGridAdapter(fragment.context, result);
            fragment.gridView.setAdapter(fragment.adapter);
        } else {
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Opens the chapter list screen for a favorite tapped in the text list. An entry still flagged as
 * new is first marked old and saved back to the database. After that, its ids, title, source name,
 * url and categories go into the intent under the keys that the chapter list screen reads.
 */
package com.obdarix.manga.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.screens.List_Chapter_Activity;

class FavoriteTextClickListener implements AdapterView.OnItemClickListener {
    final FavoritesTextFragment fragment;

    FavoriteTextClickListener(FavoritesTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int pos, long id) {
        Intent i = new Intent(fragment.activity, List_Chapter_Activity.class);
        MangaFavoriteV2 entry = (MangaFavoriteV2) parent.getItemAtPosition(pos);
        // The database write happens only while the entry is still new; later taps skip it.
        if (entry.isNew()) {
            entry.setOld();
            MangaFavoriteV2.updateToDatabase(fragment.context, entry);
        }
        // Numeric ids become strings to match the getStringExtra reads in ChapterListFragment.
        i.putExtra("MANGA_ID", String.valueOf(entry.getMID()));
        i.putExtra("MANGA_NAME", entry.Title());
        i.putExtra("MSNAME", entry.MSNAME());
        i.putExtra("MSID", String.valueOf(entry.getMSID()));
        i.putExtra("MANGA_URL", entry.getIDurl());
        i.putExtra("MANGA_CAT", entry.getCategories());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(i);
    }
}

/*
 * Opens the chapter list screen for the tapped manga row. It passes the manga's id, name, URL and
 * categories, along with the fragment's source name and id, as intent extras.
 */
package com.obdarix.manga.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdarix.manga.models.MangaData;
import com.obdarix.manga.screens.List_Chapter_Activity;

class MangaItemClickListener implements AdapterView.OnItemClickListener {
	final MangaListFragment fragment;
	MangaItemClickListener(MangaListFragment mangaListFragment) {
		
		fragment = mangaListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int i,
			final long id) {
		Intent intent = new Intent(fragment.context,
				List_Chapter_Activity.class);

		// The row item is cast to MangaData, so the adapter must supply that type.
		MangaData manga = (MangaData) parent.getItemAtPosition(i);

		// Numeric ids are sent as strings, for example MID 42 becomes "42".
		intent.putExtra("MANGA_ID", String.valueOf(manga.getMID()));
		intent.putExtra("MANGA_NAME", manga.get_Name());
		intent.putExtra("MSNAME", fragment.sourceName);
		intent.putExtra("MSID", String.valueOf(fragment.sourceId));
		intent.putExtra("MANGA_URL", manga.getURL());
		intent.putExtra("MANGA_CAT", manga.getCategories());
		// CLEAR_TOP means that if the chapter screen already exists in the task, the activities
		// above it are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fragment.startActivity(intent);
	}

}

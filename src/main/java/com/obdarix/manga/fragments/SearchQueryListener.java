/*
 * Sends every change to the search text into the fragment adapter's filter. Submitting returns
 * false, which leaves submission to the search view's default handling.
 */
package com.obdarix.manga.fragments;

class SearchQueryListener implements
		com.actionbarsherlock.widget.SearchView.OnQueryTextListener {

	final MangaListFragment mangaListFragment;

	SearchQueryListener(MangaListFragment mangaListFragment) {
		this.mangaListFragment = mangaListFragment;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String text) {
		boolean handled = false;
		// Before the list loads, the adapter is null and the change is reported as unhandled.
		if (text != null && mangaListFragment.adapter != null) {
			mangaListFragment.adapter.getFilter().filter(text);
			handled = true;
		}
		return handled;
	}
}

/*
 * Loads a manga list off the main thread and hands the result back to the owning fragment by
 * writing its fields directly. A progress dialog goes up first, the MangaList is built in the
 * background, and then either the error is shown as a toast or a new adapter is set on the list
 * view. The dialog is dismissed in both cases.
 */
package com.obdarix.manga.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapters.MangaAdapter;
import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.models.MangaList;

// Loads the manga list in the background and fills the list view
class LoadMangaTask extends BackgroundTask<String, Void, MangaList> {
	final MangaListFragment mangaListFragment;
	LoadMangaTask(MangaListFragment mangaListFragment) {
		super();
		this.mangaListFragment = mangaListFragment;
	}

	@Override
	protected void onPreExecute() {

		// The dialog is only created while the fragment is attached, because getString needs the
		// fragment's resources.
		if (mangaListFragment.isAdded()) {
			mangaListFragment.progressDialog = ProgressDialog
					.show(mangaListFragment.context, "", mangaListFragment
							.getString(R.string.download_mangas));
		}

	}

	@Override
	protected MangaList doInBackground(String... params) {
		// The params are read by position and must come in the order that execute supplies them:
		// URL, source id as a string, then source name.
		return new MangaList(mangaListFragment.context, params[0], params[1],
				params[2], mangaListFragment.sourceVersion);
	}

	@Override
	protected void onPostExecute(MangaList parser) {
		if (parser.is_error()) {
			Toast.makeText(mangaListFragment.activity, parser.get_error_message(), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The adapter is built from the context and sourceId alone; the parsed list object is
			// not passed in.
			mangaListFragment.adapter = new MangaAdapter(mangaListFragment.context,
					mangaListFragment.sourceId);
			mangaListFragment.listView.setAdapter(mangaListFragment.adapter);
		}
		// This is null-checked because onPreExecute skips the dialog when the fragment is not
		// attached.
		if (mangaListFragment.progressDialog != null&&mangaListFragment.progressDialog.isShowing()) {
			mangaListFragment.progressDialog.dismiss();
		}

	}

}

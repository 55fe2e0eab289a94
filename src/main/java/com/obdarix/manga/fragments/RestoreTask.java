/*
 * Fetches the user's favorites from the server as JSON and saves them to the local database, using
 * the same progress dialog and toast handling on the owning BackupFragment as BackupTask. It
 * returns true only when the response parses into a non-empty list that is then saved.
 */
package com.obdarix.manga.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.imagecache.Downloader;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

class RestoreTask extends BackgroundTask<Void, Void, Boolean> {
	final BackupFragment owner;

	RestoreTask(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		owner.progressDialog = ProgressDialog.show(owner.context, "", "Please wait ...");
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		List<MangaFavoriteV2> favorites = null;
		// Any failure while fetching or parsing is caught and returns false, including a null
		// user, since its id is read inside this block.
		try {
			String result = Downloader.fetchText(owner.context.getString(R.string.server_url) + "&func=getfa&id="
					+ owner.user.getId());
			Type listType = new FavoriteListTypeToken(this).getType();
			favorites = new Gson().fromJson(result, listType);
		} catch (Exception e) {
			return false;
		}
		// A null or empty result, such as an empty JSON array, counts as a failure and leaves the
		// database untouched.
		if (favorites != null && favorites.size() != 0) {
			MangaFavoriteV2.saveToDatabase(owner.context, favorites);
			return true;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (owner.progressDialog.isShowing()) {
			StringUtil.dismissQuietly(owner.progressDialog);
		}
		if (result) {
			Toast.makeText(owner.context, "Restore successfully!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.context, "Restore failed!", Toast.LENGTH_LONG).show();
		}
	}
}

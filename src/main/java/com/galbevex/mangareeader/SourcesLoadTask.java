/*
 * Loads the manga source list off the main thread, then back on it either binds the list to the
 * home screen's sliding menu or shows the error in a toast. A progress dialog is shown before the
 * load and dismissed after it. After loading, the task shows the pending notice from the launching
 * intent, applies padding and opens the menu on the first run only. It writes its results directly
 * into MainActivity's fields.
 */
package com.galbevex.mangareeader;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.obdarix.manga.adapters.SourcesAdapter;
import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.models.SourcesList;
import com.obdarix.manga.ui.NoticeDialog;
import com.obdarix.manga.ui.PaddingHelper;

class SourcesLoadTask extends BackgroundTask<String, Void, SourcesList> {
	
	final MainActivity activity;
		
	SourcesLoadTask (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		if(activity.activityRef.get() != null) {
			if(!activity.activityRef.get().isFinishing()) {
				// Stored on the activity so that onDestroy can also dismiss it.
				activity.progressDialog = ProgressDialog.show(activity.activityRef.get(), "", activity.getString(R.string.download_mangas));
			}
		}
	}
	
	@Override
	protected SourcesList doInBackground(String... param) {
		// Building SourcesList does the loading. onPostExecute reads its error state through
		// is_error.
		return new SourcesList(MainActivity.appContext);
	}
	
	@Override
	protected void onPostExecute(SourcesList result) {
		if(result.is_error() ) {
			Toast.makeText(activity.activityRef.get(), result.get_error_message(), Toast.LENGTH_SHORT).show();
		}
		else {
			activity.sourcesAdapter = new SourcesAdapter(MainActivity.appContext, result.getList());
			activity.catalogList.setAdapter(activity.sourcesAdapter);
		}
		
		if(activity.progressDialog != null) {
			if(activity.progressDialog.isShowing()) {
				try { activity.progressDialog.dismiss(); }
				catch(Exception e) { }
			}
		}
		
		if(activity.pendingHeader != null && activity.pendingUrl != null) {
			new NoticeDialog(MainActivity.appContext, activity.pendingHeader, activity.pendingUrl).build().show();
		}
		
		try {
			PaddingHelper ph = new PaddingHelper(activity);
			ph.setPadding(10, 14, 10, 30);
			ph.apply();
		}
		catch(Exception e) {
			
		}
		
		// Happens on the first launch only. The flag is cleared before the menu opens, so later
		// loads, including refreshes, leave the menu closed.
		if(activity.settings.isFirstTime()) {
			activity.settings.setFirstTime(false);
			activity.slidingMenu.showMenu(true);
		}
	}
}

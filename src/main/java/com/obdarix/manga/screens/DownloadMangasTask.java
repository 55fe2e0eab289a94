/*
 * Background task for the settings screen: it shows a progress dialog with the download_mangas
 * text, runs ImageFileCache.refresh in doInBackground, then dismisses the dialog. onPreExecute
 * stores the dialog on the activity, so it must run before onPostExecute reads it back.
 */
package com.obdarix.manga.screens;

import android.app.ProgressDialog;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.ui.ImageFileCache;

class DownloadMangasTask extends BackgroundTask<Void, Void, Void> {
    final Prefs_Activity activity;

    DownloadMangasTask(Prefs_Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.download_mangas));
    }

    @Override
    protected Void doInBackground(Void... param) {
                new ImageFileCache(this.activity.context).refresh();
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        // Dismissal is skipped when the activity is finishing or the dialog is already closed.
        if (!activity.isFinishing() && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

}

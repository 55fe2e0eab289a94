/*
 * Click handler for a preferences screen button: each tap starts a new DownloadMangasTask bound to
 * the owning Prefs_Activity.
 */
package com.obdarix.manga.screens;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {
    final Prefs_Activity activity;
    
    ClearCacheClickListener(Prefs_Activity activity)
    {
        this.activity = activity;
    }
        
    public void onClick(final View v) 
    {
        new DownloadMangasTask(activity).execute();
    }
}

/*
 * Reads sources.json from the app files root and turns it into a list of SourcesData with Gson. It
 * then shows a multi-choice dialog with one row per source, checked when that source is enabled in
 * preferences. The selected array is shared, so SourceChoiceListener updates it on each toggle and
 * SourceSaveListener stores it when OK is pressed. A missing file, a parse failure or a null
 * result ends the click with no dialog.
 */
package com.obdarix.manga.screens;

import android.app.AlertDialog;
import android.view.View;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.models.SourcesData;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

class SourcesDialogClickListener implements View.OnClickListener {
    final Prefs_Activity activity;
    
    SourcesDialogClickListener(Prefs_Activity activity)
    {
        this.activity = activity;
    }
        
    public void onClick(final View v) 
    {       
        File sourcesFile = new File(FileCache.getFilesRoot(activity.context), "sources.json");
        FileInputStream is;
        
        try {
            is = new FileInputStream(sourcesFile);
        } catch (FileNotFoundException e) {
            // No sources file yet means there is nothing to choose from, so the click is ignored.
            return;
        }
        
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic element type, so Gson builds SourcesData
        // objects rather than plain maps.
        Type sourceType = new SourcesTypeToken(this)
        .getType();

        ArrayList<SourcesData> sources;
        try {
            sources = gson.fromJson(new InputStreamReader(is, "UTF-8"), sourceType);
            // Gson returns null for empty input, so an empty file also shows no dialog.
            if (sources == null) {
                return;
            }
                    
        } catch (Exception e) {
            return;
        } finally {
            // The stream is closed in every case, including the early returns above.
            IoUtils.closeSilently(is);
        }
        
        String[] items = new String[sources.size()];
        boolean[] selected = new boolean[sources.size()];
        
        // The two arrays keep the list order, so items[i] and selected[i] always describe the same
        // source.
        int i = 0;
        for (SourcesData source : sources) {
            items[i] = source.getName();
            selected[i] = activity.preferences.isSourceEnabled(source.getName());
            i++;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.context.getString(R.string.settings_section_Reading__Manga_Sources));
        // The dialog and the listener share one selected array, so the toggles are seen by the OK
        // handler without any copying.
        builder.setMultiChoiceItems(items, selected, new SourceChoiceListener(this, selected));
        
        builder.setPositiveButton("OK", new SourceSaveListener(this, selected, items));
        
        builder.show();
    }
}

/*
 * Runs when OK is pressed in the sources dialog. It writes every source's checked state to
 * preferences, then restarts the app from SplashScreen.
 */
package com.obdarix.manga.screens;

import android.content.DialogInterface;
import android.content.Intent;

import com.galbevex.mangareeader.SplashScreen;

class SourceSaveListener implements android.content.DialogInterface.OnClickListener {
    final SourcesDialogClickListener outer;
    private final boolean[] selected;
    private final String[] items;
    
    SourceSaveListener(SourcesDialogClickListener outer, boolean[] selected, String[] items) {
        this.outer = outer;
        this.selected = selected;
        this.items = items;
    }
    
    
    public void onClick(DialogInterface dialog, int which) {
        // items and selected are filled in step by SourcesDialogClickListener, so index i names
        // the source whose state is stored.
        for (int i = 0; i < selected.length; i++) {
            outer.activity.preferences.setSourceEnabled(items[i], selected[i]);
        }
        
        // Finishing this screen after starting SplashScreen makes the app start again with the new
        // source set.
        outer.activity.startActivity(new Intent(outer.activity.context, SplashScreen.class));
        outer.activity.finish();
    }
}

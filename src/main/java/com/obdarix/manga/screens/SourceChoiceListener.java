/*
 * Copies each checkbox toggle of the sources dialog into the selected array it shares with
 * SourceSaveListener. The clicked item index is the array index.
 */
package com.obdarix.manga.screens;

import android.content.DialogInterface;

class SourceChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final SourcesDialogClickListener outer;
    private final boolean[] selected;
    
    SourceChoiceListener(SourcesDialogClickListener outer, boolean[] selected) {
        this.outer = outer;
        this.selected = selected;
    }
    
    public void onClick(DialogInterface dialog, int item, boolean newValue) {
        selected[item] = newValue;
    }
}

/*
 * Handles the Cancel button of the upgrade dialog and does nothing, so pressing it only lets the
 * dialog close.
 */
package com.obdarix.manga.screens;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final UpgradeDialogClickListener outer;
    
    DismissClickListener(UpgradeDialogClickListener outer) {
        this.outer = outer;
    }
    
    public void onClick(DialogInterface dialog, int whichButton) {
        // Canceled.
      }
}

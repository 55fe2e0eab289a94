/*
 * Opens the upgrade dialog with a single text field. The field and baseName go to
 * UpgradeCodeConfirmListener for OK; Cancel goes to DismissClickListener, which does nothing.
 */
package com.obdarix.manga.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class UpgradeDialogClickListener implements View.OnClickListener {    
    final Prefs_Activity activity;
    private final String baseName;
    
    UpgradeDialogClickListener(Prefs_Activity activity, String baseName) 
    {
        this.activity = activity;
        this.baseName = baseName;
    }
    
    public void onClick(final View v) 
    {        
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle("Title");
        alert.setMessage("Message");

        // The confirm listener keeps this field and reads its text only when OK is pressed, not
        // when the dialog opens.
        final EditText input = new EditText(activity);
        alert.setView(input);

        alert.setPositiveButton("Ok", new UpgradeCodeConfirmListener(this, input, baseName));

        alert.setNegativeButton("Cancel", new DismissClickListener(this));
        alert.show();
    }
}

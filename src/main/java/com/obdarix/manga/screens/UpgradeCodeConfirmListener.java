/*
 * Checks the code typed into the upgrade dialog when OK is pressed. A match saves the Android id
 * in preferences and thanks the user. A wrong code does nothing.
 */
package com.obdarix.manga.screens;

import android.content.DialogInterface;
import android.widget.EditText;

class UpgradeCodeConfirmListener implements android.content.DialogInterface.OnClickListener {
    final UpgradeDialogClickListener outer;
    private final EditText input;
    private final String baseName;
    
    UpgradeCodeConfirmListener(UpgradeDialogClickListener outer, EditText input, String baseName) {
        this.outer = outer;
        this.input = input;
        this.baseName = baseName;
    }
    
    
    public void onClick(DialogInterface dialog, int whichButton) {
        String code = input.getText().toString();
        String upgradeCode = baseName + "1q2w3e";
        
        // The expected code is the decimal String.hashCode of baseName plus a fixed suffix. A
        // saved Android id is what content_Activity checks to hide and skip ads.
        if (code != null && code.equals(String.valueOf(upgradeCode.hashCode()))) {
            outer.activity.preferences.saveAndroidId();
            outer.activity.showAlert("Thank you for upgrading!");
        }
    }
}

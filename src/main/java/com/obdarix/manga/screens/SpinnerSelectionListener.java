/*
 * Stores the selected spinner position as a raw index through setDrivePosition, so the saved value
 * depends on the order of the spinner's items. Clearing the selection changes nothing.
 */
package com.obdarix.manga.screens;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final Prefs_Activity activity;

    SpinnerSelectionListener(Prefs_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        this.activity.settings.setDrivePosition(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

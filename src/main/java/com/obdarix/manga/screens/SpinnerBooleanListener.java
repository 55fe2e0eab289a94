/*
 * Stores the spinner choice as a boolean: position 1 calls setPreReadingDirectionVh with true and
 * any other position with false. Clearing the selection leaves the setting unchanged.
 */
package com.obdarix.manga.screens;

import android.view.View;
import android.widget.AdapterView;

class SpinnerBooleanListener implements AdapterView.OnItemSelectedListener {
    final Prefs_Activity activity;

    SpinnerBooleanListener(Prefs_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        this.activity.settings.setPreReadingDirectionVh(i == 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

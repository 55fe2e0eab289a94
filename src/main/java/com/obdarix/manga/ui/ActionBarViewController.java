/*
 * Inflates the options popup once and wires its three checkboxes and the action bar's options
 * button to one onClick, which tells them apart by view identity. A checkbox changes state before
 * onClick runs, so each branch reports the new checked value. Call stop when the reader stops and
 * release when it is torn down; only release also clears the button's listener.
 */
package com.obdarix.manga.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.Preferences;

/**
 * The reader's options, dropped down from the action bar's options button: lock zoom, right-to-left
 * pages and keep the screen on, each passed to the ViewerLockListener. Also hides the action bar's
 * loading spinner once the pages are in.
 */
public class ActionBarViewController implements View.OnClickListener {
    /**
     * Receives every option change; this class only reflects and forwards state.
     */
    private final ViewerLockListener listener;
    private final PopupWindow popup;
    private final CheckBox lockZoom;
    private final CheckBox rightToLeft;
    private final CheckBox keepScreenOn;
    private final View optionsButton;
    private final View loading;

    /**
     * The inflater's context is the reader, whose action bar already holds the options button and
     * the spinner.
     */
    public ActionBarViewController(LayoutInflater inflater, ViewerLockListener listener) {
        this.listener = listener;
        // The cast requires the inflater to come from an Activity. The options button and the
        // loading spinner are looked up in that activity's view tree, not in the popup.
        Activity activity = (Activity) inflater.getContext();
        View options = inflater.inflate(R.layout.photoviewer_options, null);
        lockZoom = (CheckBox) options.findViewById(R.id.photoviewer_option_lock_zoom);
        rightToLeft = (CheckBox) options.findViewById(R.id.photoviewer_option_rtl);
        keepScreenOn = (CheckBox) options.findViewById(R.id.photoviewer_option_keep_screen);
        // Only keep screen on starts from the stored preference. The other two boxes start
        // unchecked until the reader sets them, as setReadingLtr does for direction.
        keepScreenOn.setChecked(new Preferences(activity).isPreKeepScreen());
        lockZoom.setOnClickListener(this);
        rightToLeft.setOnClickListener(this);
        keepScreenOn.setOnClickListener(this);
        // A focusable popup that also takes outside touches, so it can close when the user taps
        // elsewhere.
        popup = new PopupWindow(options, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        optionsButton = activity.findViewById(R.id.photoviewer_btn_options);
        optionsButton.setOnClickListener(this);
        loading = activity.findViewById(R.id.photoviewer_loading);
    }

    @Override
    public void onClick(View view) {
        if (view == lockZoom) {
            listener.setZoomLocked(lockZoom.isChecked());
        } else if (view == rightToLeft) {
            // Checked means right-to-left, so the listener receives the opposite: a checked box
            // gives isLtrDirection false.
            listener.setReadingDirection(!rightToLeft.isChecked());
        } else if (view == keepScreenOn) {
            listener.setKeepScreenOn(keepScreenOn.isChecked());
        } else {
            popup.showAsDropDown(optionsButton);
        }
    }

    public void setReadingLtr(boolean readingLtr) {
        // Inverts the same way as onClick, so passing true leaves the box unchecked.
        rightToLeft.setChecked(!readingLtr);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /** Closes the options when the reader stops. */
    public void stop() {
        popup.dismiss();
    }

    public void release() {
        popup.dismiss();
        // Drops the button's reference to this controller.
        optionsButton.setOnClickListener(null);
    }
}

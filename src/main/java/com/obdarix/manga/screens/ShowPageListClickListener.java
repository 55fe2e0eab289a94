/*
 * Acts as both the button's listener, which builds the page dialog, and the dialog's item
 * listener, which moves the pager. Both steps translate through the activity's readingPosition, so
 * the checked item and the jump use the same mapping between pager index and reading order.
 */
package com.obdarix.manga.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.ui.PagerView;
import com.obdarix.manga.ui.PullRefreshViewPager;

/**
 * Lists the chapter's pages in reading order, the current one checked, and goes to the one chosen.
 */
class ShowPageListClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final content_Activity activity;

    ShowPageListClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Before the adapter exists there are no pages to list, so the tap does nothing.
        if (this.activity.pagerAdapter == null) {
            return;
        }
        int count = this.activity.pagerAdapter.getCount();
        String[] pages = new String[count];
        for (int i = 0; i < count; i++) {
            // Labels are 1-based: an adapter count of 3 gives the formatted page string for 1, 2
            // and 3.
            pages[i] = this.activity.getString(R.string.photoviewer_page, i + 1);
        }
        int current = this.activity.readingPosition(pager().getCurrentItem());
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.photoviewer_pages)
                .setSingleChoiceItems(pages, current, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Jumps without animation. The dialog is dismissed by hand because a single-choice list
        // does not close on its own.
        pager().setCurrentItem(this.activity.readingPosition(which), false);
        dialog.dismiss();
    }

    /**
     * Looked up by id on each call rather than stored, then unwrapped from its pull-to-refresh
     * container.
     */
    private PagerView pager() {
        return ((PullRefreshViewPager) this.activity.findViewById(R.id.image_pager)).getRefreshableView();
    }
}

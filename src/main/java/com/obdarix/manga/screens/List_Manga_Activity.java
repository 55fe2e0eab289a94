/*
 * Puts one MangaListFragment into the layout's container under a fixed tag. After recreation the
 * same fragment is looked up instead of being added twice, and the back key is routed to it while
 * it reports filtering.
 */
package com.obdarix.manga.screens;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.fragments.MangaListFragment;

/**
 * The manga list of one source (intent extra MSNAME is the title). Its container also takes the
 * filter panel, and back closes an open filter first.
 */
public class List_Manga_Activity extends SherlockFragmentActivity {
    /**
     * Tag by which onCreate finds the restored list fragment after the activity is recreated.
     */
    private static final String LIST_TAG = "manga_list";
    MangaListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_manga_activity);
        getSupportActionBar().setTitle(getIntent().getStringExtra("MSNAME"));

        // The fragment manager restores its fragments itself, so adding one here again would stack
        // a second list over the first.
        if (savedInstanceState == null) {
            listFragment = new MangaListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_list_manga, listFragment, LIST_TAG).commit();
        } else {
            listFragment = (MangaListFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only reaches the default handling, which finishes the activity, once no filter is
        // open.
        if (listFragment.isFiltering()) {
            listFragment.closeFilter();
        } else {
            super.onBackPressed();
        }
    }
}

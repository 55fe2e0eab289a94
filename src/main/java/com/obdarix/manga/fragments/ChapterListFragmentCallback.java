/*
 * Receives the chapter loader's results for a ChapterListFragment and writes them into that
 * fragment's fields. onStart hides the list and shows the progress bar. onChaptersLoaded stores
 * the chapters, builds and wires a new ChapterPosition adapter, and fades the list in. onError
 * only shows the message as a toast, so the progress bar stays visible after a failed load.
 */
package com.obdarix.manga.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapters.ChapterPosition;
import com.obdarix.manga.models.MangaChapter;

import java.util.List;

class ChapterListFragmentCallback implements com.obdarix.manga.loader.ChapterListCallback {
    final ChapterListFragment fragment;

    ChapterListFragmentCallback(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(final String error) {
        Toast.makeText(this.fragment.activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChaptersLoaded(final List<MangaChapter> result) {

        this.fragment.chapters = result;
        // Every load builds a new adapter that replaces the old one, using the fragment's saved
        // state bundle and manga ids.
        this.fragment.adapter = new ChapterPosition(this.fragment.savedState, result, this.fragment.context, this.fragment.mangaId, this.fragment.msId);
        // The fragment serves as both the action listener for download and delete and the item
        // click listener that opens the reader.
        this.fragment.adapter.setChapterActionListener(this.fragment);
        this.fragment.adapter.attachListView(this.fragment.listView);
        this.fragment.adapter.setOnItemClickListener(this.fragment);

        // The fade-in is attached to the content layout right before it becomes visible, so the
        // list fades in as the progress bar goes away.
        final Animation fadeIn = AnimationUtils.loadAnimation(this.fragment.context, R.anim.fade_in);
        this.fragment.contentLayout.setAnimation(fadeIn);

        this.fragment.contentLayout.setVisibility(View.VISIBLE);
        this.fragment.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        this.fragment.contentLayout.setVisibility(View.INVISIBLE);
        this.fragment.progressBar.setVisibility(View.VISIBLE);
    }
}

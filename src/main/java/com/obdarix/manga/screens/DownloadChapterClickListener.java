package com.obdarix.manga.screens;

import android.view.View;

import com.obdarix.manga.loader.ImagesLoadTask;

class DownloadChapterClickListener implements View.OnClickListener {
        final content_Activity activity;

    DownloadChapterClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reads chapterPos at click time, so the current chapter is downloaded; chapterPos must be
        // a valid index into chapters.
        // onImagesLoaded takes the page in reading order; right to left, the pager's index is reversed.
        if (this.activity.pagerAdapter != null) {
            this.activity.imagePos = this.activity.readingPosition(this.activity.imagePos);
        }
        ImagesLoadTask.start(this.activity.appContext, this.activity, this.activity.chapters.get(this.activity.chapterPos).getID(), this.activity.mangaId);
    }
}

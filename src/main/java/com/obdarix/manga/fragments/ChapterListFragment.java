/*
 * Shows the chapter list of one manga, identified by the hosting activity's intent extras, and
 * lets the user open a chapter in the reader or queue downloads and deletions of the selected
 * chapters. Loading goes through ChapterListLoadTask with a ChapterListFragmentCallback, which
 * fills the chapters field and builds the ChapterPosition adapter; until then both are null.
 * Download and delete requests go to the injected DownloadQueue tagged with the manga id's hash
 * code, and TaskFinishedEvents from the injected bus are matched by that tag to update a chapter's
 * download flag. The fragment listens on the bus only between onViewCreated and onDestroyView.
 */
package com.obdarix.manga.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.galbevex.mangareeader.MainApp;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapters.ChapterActionListener;
import com.obdarix.manga.adapters.ChapterPosition;
import com.obdarix.manga.download.DownloadQueue;
import com.obdarix.manga.download.DownloadTask;
import com.obdarix.manga.download.TaskFinishedEvent;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.loader.ChapterListLoadTask;
import com.obdarix.manga.models.Download_Struct;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.screens.List_Chapter_Activity;
import com.obdarix.manga.screens.content_Activity;
import com.obdarix.manga.ui.IndexableListView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChapterListFragment extends SherlockFragment implements AdapterView.OnItemClickListener, ChapterActionListener {

    Context context;
    Activity activity;
    IndexableListView listView;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    ChapterPosition adapter;
    Bundle savedState;

    /**
     * Read from the MANGA_URL, MANGA_NAME, MANGA_ID and MSID intent extras in onCreateView.
     */
    String mangaUrl;
    String mangaName;
    String mangaId;
    String msId;
    Preferences helper;

    /**
     * Filled by MainApp.inject at the start of onCreateView, so this and the bus must not be used
     * before then.
     */
    @Inject
    DownloadQueue downloadManager;
    @Inject
    Bus bus;

    int externalPos = 0;
    boolean loaded = false;
    boolean showTitle = false;

    /**
     * Null until the loader callback delivers the list; its indexes are the adapter positions used
     * by the download and delete actions and by finished-task events.
     */
    List<MangaChapter> chapters = null;

    /**
     * A single callback instance serves every load started from this fragment, writing its results
     * back into this fragment's fields.
     */
    com.obdarix.manga.loader.ChapterListCallback callback = new ChapterListFragmentCallback(this);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the register in onViewCreated, so no events reach the fragment after its
        // views are gone.
        this.bus.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bus.register(this);
    }

    public void loadChapters(Context context) {
        // Starts a fresh load with the manga values read in onCreateView; the callback replaces
        // the adapter when the new list arrives.
        ChapterListLoadTask.start(context, this.callback, this.mangaUrl, this.mangaId, this.msId);
    }

    public ChapterPosition getAdapter() {
        return this.adapter;
    }

    /**
     * The only key written is "title", which setupViews reads back into showTitle.
     */
    public static Bundle createArguments(boolean showTitle) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("title", showTitle);
        return arguments;
    }

    private void setupViews(ViewGroup container) {

        //views

        this.listView = (IndexableListView) container.findViewById(R.id.lvMain);
        this.listView.setFastScrollEnabled(true);

        this.progressBar = (ProgressBar) container.findViewById(R.id.idProgressBar);

        this.contentLayout = (LinearLayout) container.findViewById(R.id.lyList_Main);
        // The content stays hidden and the progress bar shown until the loader callback swaps
        // them.
        this.contentLayout.setVisibility(View.INVISIBLE);

        this.progressBar.setVisibility(View.VISIBLE);

        this.helper = new Preferences(this.context);

        // With no arguments or no "title" key, showTitle keeps its default of false.
        if (getArguments() != null && getArguments().containsKey("title")) {
            this.showTitle = getArguments().getBoolean("title");
        }
    }

    /**
     * Injection runs first, so downloadManager and bus exist before onViewCreated registers on the
     * bus and before any chapter action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainApp) getActivity().getApplication()).inject(this);

        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_list_chapter, container, false);
        setHasOptionsMenu(true);

        this.context = fragmentView.getContext();
        this.activity = getActivity();

        // Kept so the callback can pass it to the adapter it builds once the chapters arrive.
        this.savedState = savedInstanceState;

        setupViews(fragmentView);

        // The manga's identity comes from the hosting activity's intent, not from this fragment's
        // arguments.
        final Intent intent = this.activity.getIntent();

        this.mangaUrl = intent.getStringExtra("MANGA_URL");
        this.mangaName = intent.getStringExtra("MANGA_NAME");
        this.mangaId = intent.getStringExtra("MANGA_ID");
        this.msId = intent.getStringExtra("MSID");

        // A load is started every time the view is created, so recreating the view reloads the
        // chapters.
        ChapterListLoadTask.start(this.context, this.callback, this.mangaUrl, this.mangaId, this.msId);

        return fragmentView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        Intent intent;

        final boolean prefReadingMode = this.helper.isPreReadingDirectionVh();


        if (prefReadingMode) {
            intent = new Intent(this.context, content_Activity.class);
        } else {
            intent = new Intent(this.context, content_Activity.class);
        }

        // The reader gets the whole chapter array and the tapped position rather than a single
        // chapter.
        intent.putExtra("MANGA_CHAPTER_ARRAY", this.adapter.getChapterArray());
        intent.putExtra("CHAPTER_POS", position);
        intent.putExtra("MANGA_NAME", this.mangaName);
        intent.putExtra("MANGA_ID", this.mangaId);
        intent.putExtra("MSID", this.msId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Because it is started through the activity, the result is delivered to the activity's
        // onActivityResult under CHAPTER_REQUEST_CODE, not to this fragment.
        getActivity().startActivityForResult(intent, List_Chapter_Activity.CHAPTER_REQUEST_CODE);
    }

    @Override
    public void onDownloadSelected() {
        // The selection is copied into a new list first, so the loop works over a fixed snapshot
        // of the selected positions.
        List<Long> selection = new ArrayList<Long>(this.adapter.getSelectedPositions());
        for (final long position : selection) {
            // Each selected position indexes the chapter list and is stored in the struct. The
            // flag true here, against false in onDeleteSelected, is the only difference between
            // the two paths. The manga id's hash code is the tag that onTaskFinished compares
            // against.
            final Download_Struct s = new Download_Struct(this.mangaName, this.chapters.get((int) position).getNAME(), chapters.get((int) position).getID(), this.mangaId,
                    (int) position, true, this.mangaId.hashCode());
            this.downloadManager.enqueue(new DownloadTask(this.context, s));
        }
        Toast.makeText(this.activity, R.string.download_progress_section_downloading, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSelected() {
        List<Long> selection = new ArrayList<Long>(this.adapter.getSelectedPositions());
        for (final long position : selection) {
            Download_Struct s = new Download_Struct(this.mangaName, chapters.get((int) position).getNAME(), chapters.get((int) position).getID(), this.mangaId,
                    (int) position, false, this.mangaId.hashCode());
            this.downloadManager.enqueue(new DownloadTask(this.context, s));
        }
        Toast.makeText(this.activity, R.string.download_progress_section_deleting, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onTaskFinished(TaskFinishedEvent event) {
        if (event.getTag() == this.mangaId.hashCode()) {
            // chapters is null until the first load finishes, so events that arrive earlier are
            // dropped.
            if (event != null && this.chapters != null) {
                if (event.isDownload()) {
                    // The event's position is the list index stored in the struct, so it points at
                    // the same chapter that was queued.
                    this.chapters.get(event.getPosition()).setDownload(true);
                } else {
                    this.chapters.get(event.getPosition()).setDownload(false);
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}

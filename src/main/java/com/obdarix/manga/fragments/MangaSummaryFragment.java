/*
 * Shows a manga's summary page. onCreateView reads the ids and names from the host activity's
 * intent and binds the views with the content hidden behind a progress bar. It then starts
 * ItemListLoadTask, whose events reach SummaryCallback. That callback fills the text, cover and
 * categories, stores them back into these package-visible fields and reveals the layout.
 * buildFavorite then turns the stored state into a MangaFavoriteV2.
 */
package com.obdarix.manga.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.loader.ItemListCallback;
import com.obdarix.manga.loader.ItemListLoadTask;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.models.MangaItem;
import com.obdarix.manga.ui.LoaderImageView;

public class MangaSummaryFragment extends SherlockFragment {
    Activity activity;
    LinearLayout summaryLayout;
    TextView summaryText;
    TextView contentText;
    TextView titleText;
    TextView categoriesText;
    LoaderImageView coverImage;
    ProgressBar progressBar;
    boolean showTitle = false;
    
    String mangaId;
    String mangaUrl;
    String mangaName;
    String msId;
    String msName;
    String categories;
    /**
     * Stays empty until SummaryCallback stores the loaded cover URL.
     */
    String coverUrl = "";
    /**
     * Null until an item has loaded.
     */
    MangaItem manga = null;
    Context context;
    Preferences store;

    ItemListCallback infoListener = new SummaryCallback(this);

    /**
     * The ids must be numeric strings; a missing or non-numeric MANGA_ID or MSID makes parseInt
     * throw. Before loading, categories is null and coverUrl is empty.
     */
    public MangaFavoriteV2 buildFavorite() {
        return new MangaFavoriteV2(
            Integer.parseInt(mangaId),
            Integer.parseInt(msId),
            mangaName,
            msName,
            categories,
            false,
            coverUrl,
            mangaUrl,
            0
        );
    }
    
    /**
     * Starts the same load as onCreateView again; SummaryCallback.onStart hides the content until
     * it finishes.
     */
    public void loadInfo(Context context) {
    	ItemListLoadTask.start(context, infoListener, msId, mangaId);
    }
    
    /**
     * The "title" key is read back in bindViews.
     */
    public static Bundle createArgs(boolean showTitle) {
    	Bundle args = new Bundle();
    	args.putBoolean("title", showTitle);
    	return args;
    }

    private void bindViews(ViewGroup v) {
        summaryText = (TextView) v.findViewById(R.id.txtSummary);
        progressBar = (ProgressBar) v.findViewById(R.id.idProgressBar);
        summaryLayout = (LinearLayout) v.findViewById(R.id.lySummary);
        contentText = (TextView) v.findViewById(R.id.txtContent);
        titleText = (TextView) v.findViewById(R.id.txtTitle);
        categoriesText = (TextView) v.findViewById(R.id.manga_categories);
        coverImage = (LoaderImageView) v.findViewById(R.id.loaderImageView);
        // Cover downloads go under a directory named by mangaId, so mangaId must be read from the
        // intent before this runs.
        coverImage.setDownloadDir(this.mangaId);
        
        summaryLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        
        // Needs context, which onCreateView sets before calling bindViews.
        this.store = new Preferences(this.context);
        
        if (this.getArguments() != null && this.getArguments().containsKey("title")) {
        	this.showTitle = this.getArguments().getBoolean("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_manga_summary, null);
        this.context = fragmentView.getContext();
        this.activity = this.getActivity();
        
        // All five values come from the host activity's intent extras; any missing extra stays
        // null.
        Intent intent = this.getActivity().getIntent();
        this.mangaId = intent.getStringExtra("MANGA_ID");
        this.mangaUrl = intent.getStringExtra("MANGA_URL");
        this.mangaName = intent.getStringExtra("MANGA_NAME");
        this.msId = intent.getStringExtra("MSID");
        this.msName = intent.getStringExtra("MSNAME");
        
        this.bindViews(fragmentView);
        
        // A new load starts each time the view is created.
        ItemListLoadTask.start(this.context, this.infoListener, this.msId, this.mangaId);
        return fragmentView;
    }
}

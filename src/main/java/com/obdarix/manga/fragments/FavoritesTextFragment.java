/*
 * Shows the saved favorites as a plain list, or an empty placeholder when there are none.
 * FavoritesTextLoadTask reads the database, sets this fragment's adapter and toggles contentLayout
 * and emptyLayout. FavoriteTextClickListener handles taps. The adapter is dropped and reloaded on
 * each resume so changes in the database show up, and it is released again on destroy.
 */
package com.obdarix.manga.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapters.FavoritesListAdapter;

public class FavoritesTextFragment extends SherlockFragment {
    ListView listView;
    LinearLayout contentLayout;
    LinearLayout emptyLayout;
    Activity activity;
    Context context;
    FavoritesListAdapter adapter;

    /**
     * Built in the field initializer, so it is ready when onCreateView sets it on the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FavoriteTextClickListener(this);

    public static FavoritesTextFragment newInstance() {
        return new FavoritesTextFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_list_favorites_text, container, false);

        // Views

        this.listView = (ListView) fragmentView.findViewById(R.id.lvMain);
        this.listView.setOnItemClickListener(itemClickListener);

        contentLayout = (LinearLayout) fragmentView.findViewById(R.id.lyList_Main);

        emptyLayout = (LinearLayout) fragmentView.findViewById(R.id.empty_placeholder);

        this.activity = getActivity();
        this.context = fragmentView.getContext();

        // The task writes to the layouts and list bound above, so they are set before its result
        // comes back.
        new FavoritesTextLoadTask(this).execute();

        return fragmentView;
    }


    @Override
    public void onResume() {

        // The list lets go of the adapter before the adapter is released, so nothing draws from it
        // while the new load runs.
        this.listView.setAdapter(null);
        if (adapter != null) adapter.release();
        this.adapter = null;
        new FavoritesTextLoadTask(this).execute();
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // The adapter can be null here when no load has completed or the favorites were empty.
        if (adapter != null) adapter.release();
        super.onDestroy();
    }

}

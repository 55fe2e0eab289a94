/*
 * Shows the saved favorites in a grid, or an empty placeholder when there are none.
 * FavoritesLoadTask reads the list from the database, sets this fragment's adapter and toggles
 * contentLayout and emptyLayout. Taps go to FavoriteGridClickListener. On every resume the adapter
 * is released and rebuilt, so changes made elsewhere show up, such as a favorite losing its new
 * flag. The adapter is released once more when the fragment is destroyed.
 */
package com.obdarix.manga.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapters.FavoritesGridAdapter;

/*
GRIDVIEW
*/
public class FavoritesGridFragment extends SherlockFragment {
    GridView gridView;
    LinearLayout contentLayout;
    LinearLayout emptyLayout;
    Activity activity;
    Context context;
    FavoritesGridAdapter adapter;

    /**
     * A field initializer, so the listener exists before onCreateView attaches it to the grid.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FavoriteGridClickListener(this);

    public static FavoritesGridFragment newInstance() {
        return new FavoritesGridFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_list_favorites, container, false);

        // Views

        this.gridView = (GridView) fragmentView.findViewById(R.id.lvMain);
        this.gridView.setOnItemClickListener(itemClickListener);

        contentLayout = (LinearLayout) fragmentView.findViewById(R.id.lyList_Main);

        emptyLayout = (LinearLayout) fragmentView.findViewById(R.id.empty_placeholder);

        this.activity = getActivity();
        this.context = fragmentView.getContext();

        // The views the task writes to are all bound above, so they are ready when its result
        // arrives.
        new FavoritesLoadTask(this).execute();

        return fragmentView;
    }


    @Override
    public void onResume() {

        // The grid is detached before the old adapter is released, so it never draws from a
        // released adapter while the reload runs.
        this.gridView.setAdapter(null);
        if (adapter != null) adapter.release();
        this.adapter = null;
        new FavoritesLoadTask(this).execute();
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // adapter is null if no load has finished yet or if the last load found no favorites.
        if (adapter != null) adapter.release();
        super.onDestroy();
    }

}

package com.obdarix.manga.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapters.MangaAdapter;
import com.obdarix.manga.imagecache.Preferences;

/**
 * Shows the manga list of one source, with a filter panel and a search box in the action bar.
 * Several fields are package-private because the listener and task classes in this package read
 * and write them.
 */
public class MangaListFragment extends SherlockFragment {
	String sourceName;
	private String sourceUrl;
	int sourceId;
	int sourceVersion;

	private FilterFragment filterFragment;
	MenuItem filterItem;
	/**
	 * These ids are also case labels in onOptionsItemSelected, so they must stay constants and
	 * differ from each other.
	 */
	private final int reloadItemId = 1;
	private final int filterItemId = 2;

	MangaAdapter adapter;
	Context context;

	ProgressDialog progressDialog;

	Activity activity;

	ListView listView;

	private Preferences settings;

	private LoadMangaTask loadTask;

	private boolean filtering;
	private AdapterView.OnItemClickListener itemClickListener;

	public MangaListFragment() {
		this.filtering = false;
		this.itemClickListener = new MangaItemClickListener(this);
	}

	/**
	 * Create an arguments bundle holding the given value under the "TEST" key.
	 */
	public static Bundle createArgs(String test) {
		Bundle bundle = new Bundle();
		bundle.putString("TEST", test);
		return bundle;
	}

	/**
	 * Is the filter opened?
	 * 
	 * @return true if the FilterFragment is in use
	 */
	public boolean isFiltering() {
		return filtering;
	}

	/**
	 * Setup list on load
	 * 
	 * @param view
	 */
	private void setupList(ViewGroup view) {
		Intent intent = activity.getIntent();
		// The source id defaults to 0 and the version to 1 when the intent lacks these extras.
		sourceId = intent.getIntExtra("MSID", 0);
		sourceName = intent.getStringExtra("MSNAME");
		sourceUrl = intent.getStringExtra("MANGA_URL");
		sourceVersion = intent.getIntExtra("MSVERSION", 1);

		listView = (ListView) view.findViewById(R.id.lvMain);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(itemClickListener);

		settings = new Preferences(context);
	}

	/**
	 * Create the main view Set the options menu Create the context and activity
	 * variables Retrieve information from intent Set up the list Then start the
	 * LoadMangaTask to fetch the list
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_list_manga, null);

		setHasOptionsMenu(true);
		context = view.getContext();
		activity = getActivity();

		// setupList must run before the task starts, since it sets sourceUrl, sourceId and
		// sourceName, which execute receives.
		setupList(view);

		loadTask = new LoadMangaTask(this);
		loadTask.execute(sourceUrl, String.valueOf(sourceId), sourceName);
		return view;
	}

	/**
	 * Add the reload, filter and search actions to the options menu
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem reloadItem = menu.add(Menu.NONE, reloadItemId, 10,
				"RELOAD");
		reloadItem.setIcon(R.drawable.ic_menu_refresh_normal);
		reloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem filterMenuItem = menu.add(Menu.NONE, filterItemId, 9,
				"FILTER");
		filterMenuItem.setIcon(R.drawable.ic_menu_filter);
		filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem searchItem = menu.add(getString(R.string.menu_Search));
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Add search view
		SearchView searchView = new SearchView(getSherlockActivity()
				.getSupportActionBar().getThemedContext());

		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchQueryListener(this));
			searchItem.setActionView(searchView);
		}
	}

	/**
	 * Hide the filter fragment
	 * 
	 * @param filterFragment
	 */
	public void hideFragment(FilterFragment filterFragment, int in, int out) {
		if (filterFragment != null) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(in, out);
			transaction.hide(filterFragment);
			transaction.commit();
		}
	}

	/**
	 * Close the filter fragment and apply the currently chosen filters and sort
	 * order
	 */
	public void closeFilter() {
		// Adapter changes apply only once a list has loaded; before that, only the panel, the
		// icon and the flag change.
		hideFragment(filterFragment, 0, R.anim.slide_out_top);
		filterItem.setIcon(R.drawable.ic_menu_filter);
		// This flips back the flag that the open branch set to true.
		filtering = !filtering;
		if (adapter != null) {
			adapter.setSortOrder(filterFragment.getSortOrder());
			adapter.getCategoryFilter().filter(filterFragment.getCategoriesString());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Open the filter fragment and populate it with categories found for this
	 * manga list
	 * 
	 * @param categories
	 */
	private void openFilter(String[] categories) {
		// The panel is created and added only on first open, with the categories read then. Later
		// opens show the same panel again, so the categories stay as first read.
		if (filterFragment == null) {
			filterFragment = FilterFragment.newInstance();
			filterFragment.setCategories(categories);
			addFragment(filterFragment, R.anim.slide_in_top, 0);
		} else {
			showFragment(filterFragment, R.anim.slide_in_top, 0);
		}
	}

	// Show the FilterFragment
	public void showFragment(FilterFragment filterFragment, int in, int out) {
		if (filterFragment != null) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(in, out);
			transaction.show(filterFragment);
			transaction.commit();
		}
	}

	/**
	 * Add the FilterFragment to the main fragment
	 * 
	 * @param filterFragment
	 */
	public void addFragment(FilterFragment filterFragment, int in, int out) {
		if (filterFragment != null) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(in, out);
			// The panel goes into the container with id fragment_list_manga in the hosting
			// activity.
			transaction.add(R.id.fragment_list_manga, filterFragment);
			transaction.commit();
		}
	}

	/**
	 * Dismiss the progress dialog if it is still showing
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The dialog may still be showing if the fragment is destroyed while a load is running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// Fragment option item selected
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case reloadItemId:

			// Each reload builds a new task with the same url, id and name as the first load.
			loadTask = new LoadMangaTask(this);
			loadTask.execute(sourceUrl, String.valueOf(sourceId), sourceName);
			break;
		case filterItemId:

			// The button toggles. When the panel is open it closes and applies the filters.
			// Otherwise the item is kept so closeFilter can restore its icon later.
			if (filtering) {
				closeFilter();
			} else {
				filterItem = item;
				item.setIcon(R.drawable.ic_menu_filter_close);
				// The categories are stored per source id as one comma-separated string, so
				// "Action,Drama" gives two entries.
				openFilter(settings.getSourceCat(String.valueOf(sourceId)).split(
						","));
				filtering = !filtering;
			}
			break;
		default:

			// Other ids, including the search item, go to the superclass.
			return super.onOptionsItemSelected(item);

		}

		return true;
	}

}

/*
 * Home screen that shows favorites as a grid or a text list in the main page area, with a left
 * sliding menu listing manga sources. onCreate builds the views and reads an optional URL and
 * HEADER pair from the launching intent. It then picks the favorites fragment from the saved
 * thumbnail preference and starts a SourcesLoadTask that fills the menu list. That task and the
 * click listener read and write this activity's package-private fields, so setUpViews must run
 * before either of them touches those fields.
 */
package com.galbevex.mangareeader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obdarix.manga.adapters.SourcesAdapter;
import com.obdarix.manga.fragments.FavoritesGridFragment;
import com.obdarix.manga.fragments.FavoritesTextFragment;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.screens.Prefs_Activity;
import com.google.analytics.tracking.android.MapBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;

public class MainActivity extends SherlockFragmentActivity {
	SlidingMenu slidingMenu;
	ListView catalogList;
	SourcesAdapter sourcesAdapter;
	SherlockFragment contentFragment;
	Preferences settings;
	/**
	 * True selects the grid fragment and false the text fragment. It is read from Preferences in
	 * onCreate and flipped by the switch menu item.
	 */
	boolean thumbMode = true;
	
	WeakReference<MainActivity> activityRef;
	ProgressDialog progressDialog;
	/**
	 * Extras from the launching intent. When both are non-null, SourcesLoadTask shows a notice
	 * dialog after the sources load.
	 */
	String pendingUrl = null;
	String pendingHeader = null;
	SourcesLoadTask loadTask;
	
	/**
	 * Set to this activity in setUpViews, not to the application context. Preferences,
	 * SourcesLoadTask and the toasts all read it.
	 */
	static Context appContext;
	
    @Override
	public void onStart() {
		super.onStart();
		MainApp.getTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringUtil.releaseContext(getApplicationContext());
		MainApp.getTracker().set("&cd", "Home Screen");
		
		setUpViews();
				
		pendingUrl = getIntent().getStringExtra("URL");
		pendingHeader = getIntent().getStringExtra("HEADER");
		getSupportActionBar().setTitle(getString(R.string.actionbar_title_Favorites));
		
		// appContext was assigned in setUpViews just above, so Preferences receives this activity
		// rather than null.
		settings = new Preferences(appContext);
		thumbMode = settings.isPreThumb();
		
		// On recreation the fragment manager restores the earlier fragment, so adding another
		// would stack two. In that case contentFragment stays null.
		if(savedInstanceState == null) {
			final FragmentManager fmgr =  getSupportFragmentManager();
			if(thumbMode) {
				contentFragment = FavoritesGridFragment.newInstance();
			}
			else {
				contentFragment = FavoritesTextFragment.newInstance();
			}
			
			fmgr.beginTransaction().add(R.id.main_page, contentFragment).commit();
		}
		
		// Sources are reloaded on every onCreate, including recreation after rotation.
		loadTask = new SourcesLoadTask(MainActivity.this);
		loadTask.execute();
	}
	
	/**
	 * The field initializer runs before onCreate, so the listener gets this instance before
	 * setUpViews attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SourceItemClickListener(MainActivity.this);
		
	private void setUpViews() {
		appContext = this;
		// Weak reference that the listener and the load task check before they use the activity
		// for UI.
		activityRef = new WeakReference<MainActivity>(this);
		setContentView(R.layout.activity_main_);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       
		slidingMenu = new SlidingMenu(this);
		
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// The catalog layout becomes the sliding menu's content, and lvCatalog is then found
		// through the activity.
		slidingMenu.setMenu(R.layout.fragment_catalog);
		catalogList = (ListView)this.findViewById(R.id.lvCatalog);
		catalogList.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.layout.main_menu, menu);
        
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	MenuItem item = menu.findItem(R.id.main_menu_switch);
    	
    	// The icon shows the view a tap switches to: the list icon while the grid is showing, and
    	// the thumbnail icon while the list is showing.
    	if(thumbMode) {
    		item.setIcon(R.drawable.ic_menu_switch_listview_normal);
    	}
    	else {
    		item.setIcon(R.drawable.ic_menu_switch_thumbview_normal);
    	}
    	
    	return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		case android.R.id.home:
			slidingMenu.toggle();
			break;
		case R.id.main_menu_switch:
			// Saves the flipped mode, swaps the fragment in place, then rebuilds the menu so
			// onPrepareOptionsMenu updates the icon.
			thumbMode = !thumbMode;
			settings.setPreThumb(thumbMode);
			if(thumbMode) {
				contentFragment = FavoritesGridFragment.newInstance();
			}
			else {
				contentFragment = FavoritesTextFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.main_page, contentFragment).commit();
			invalidateOptionsMenu();
			break;
		case R.id.main_menu_setting:
			Intent intent = new Intent(appContext, Prefs_Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.main_menu_refresh:
			loadTask = new SourcesLoadTask(MainActivity.this);
			loadTask.execute();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	/**
	 * Static, so it survives recreation of the activity. For example, a first press at 10000 ms
	 * stores the time and shows a toast. A press at 11500 exits because 12000 > 11500, while a
	 * press at 12500 only stores the new time.
	 */
	private static long lastBackPressTime = 0;
	@Override
	public void onBackPressed() {
		if((lastBackPressTime + 2000) > System.currentTimeMillis()) {
			super.onBackPressed();
		}
		else {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(appContext, R.string.toast_back_to_exit, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A dialog that a running load task left showing is dismissed before the activity goes
		// away.
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}
}

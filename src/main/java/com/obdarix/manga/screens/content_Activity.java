/*
 * Full-screen reader that pages through one chapter's images and moves between the chapters passed
 * in the starting intent. onCreate reads the intent, builds the views and starts ImagesLoadTask.
 * The task calls onImagesLoadStarted, which opens the progress dialog, then onImagesLoaded or
 * onError, which close it, so that order is required. imagePos, chapterPos, readingLtr and
 * lastWasPrev are shared by paging, chapter switching and saving. imagePos is a pager index: for
 * right-to-left reading it counts over the reversed adapter and is turned back into reading order
 * whenever it is saved or returned.
 */
package com.obdarix.manga.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.galbevex.mangareeader.MainApp;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapter.ChapterNavListener;
import com.obdarix.manga.adapter.ImagePagerAdapter;
import com.obdarix.manga.download.ImageDownloader;
import com.obdarix.manga.download.ProgressListener;
import com.obdarix.manga.imagecache.OrientationLocker;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.imagecache.TouchZoneHandler;
import com.obdarix.manga.loader.ImagesCallback;
import com.obdarix.manga.loader.ImagesLoadTask;
import com.obdarix.manga.models.ImageItem;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.models.MangaRecent;
import com.obdarix.manga.ui.ActionBarViewController;
import com.obdarix.manga.ui.ExtendedFrameLayout;
import com.obdarix.manga.ui.PagerView;
import com.obdarix.manga.ui.PullRefreshViewPager;
import com.obdarix.manga.ui.RefreshListener;
import com.obdarix.manga.ui.ViewerHelper;
import com.obdarix.manga.ui.ViewerLockListener;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class content_Activity extends SherlockFragmentActivity implements OnPageChangeListener,
        ChapterNavListener, ImagesCallback, ProgressListener, RefreshListener, ViewerLockListener {

    private Activity hostActivity;
    ImageButton zoomLockButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton backButton;
    private ImageButton refreshButton;
    String mangaId;
    private String msid;
    int screenWidth;
    RelativeLayout bottomBar;
    private ActionBarViewController actionBarController;
    Preferences settings;
    Context appContext;
    private ProgressDialog progressDialog;
    private TextView pageLabel;
    private TextView titleView;
    ExtendedFrameLayout viewerContainer;
    private PagerView pagerView;
    int screenHeight;
    private String mangaName;
    private TextView barTitleView;
    private View actionBarView;
    private PullRefreshViewPager pager;
    /**
     * When false the adapter holds the pages reversed; single-chapter mode forces it to true.
     */
    private boolean readingLtr = true;
    private TouchZoneHandler touchHandler;
    /**
     * Set by chapter switches. true makes onImagesLoaded open the new chapter at its first reading
     * page, false at its last.
     */
    private boolean lastWasPrev = true;
    List<MangaChapter> chapters;
    private ProgressBar progressBar;
    private ImageDownloader downloader;
    ImageButton lockButton;
    private boolean fitPages;
    ImagePagerAdapter pagerAdapter;
    OrientationLocker screenLock;
    boolean controlsLocked = true;
    private double scale;
    /**
     * A set, so a listener added twice is still told once per scale change.
     */
    private final Set<ZoomChangeListener> pageListeners = new HashSet<ZoomChangeListener>();
    final Runnable hideUiRunnable = new HideActionBarRunnable(this);
    private final Runnable hideControlsRunnable = new HideControlsRunnable(this);
    Handler handler = new Handler();
    int chapterPos;
    /**
     * True when the vertical pager layout is used; onCreate sets it to the inverse of
     * isPreReadingDirectionVh.
     */
    private boolean singleChapterMode = true;
    AdView adView;
    int imagePos = 0;
    boolean zoomLocked = false;
    
    /**
     * Null is ignored. The page then gets every later setScale until it is removed.
     */
    public void addPageListener(ZoomChangeListener listener) {
        if (listener != null) {
            pageListeners.add(listener);
        }
    }
    
    public double getScale() {
        return scale;
    }
    
    /**
     * Must run after setContentView and after settings exists, because it looks up views in the
     * content layout and reads preferences to pick the pager layout.
     */
    @SuppressLint("InlinedApi")
    public void setupActionBar() {
        LayoutInflater inflater = LayoutInflater.from(this);       
        
        actionBarView = inflater.inflate(R.layout.photoview_actionbar, null);
        
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.photoviewer_actionbar));        
        titleView = (TextView) actionBarView.findViewById(R.id.photoview_top_chapter_title);
        barTitleView = (TextView) actionBarView.findViewById(R.id.photoviewer_bar_title);
        zoomLockButton = (ImageButton) actionBarView.findViewById(R.id.photoviewer_btnLockZoom);
        backButton = (ImageButton) actionBarView.findViewById(R.id.photoviewer_btn_back);
        refreshButton = (ImageButton) actionBarView.findViewById(R.id.photoviewer_btn_refresh);
        actionBarController = new ActionBarViewController(getLayoutInflater(), this);
        progressBar = (ProgressBar) findViewById(R.id.photoviewer_progress_bar);
        lockButton = (ImageButton) findViewById(R.id.photoviewer_btn_lock);
        
        refreshButton.setOnClickListener(new DownloadChapterClickListener(this));
        backButton.setOnClickListener(new ActionClickListener(this));
        zoomLockButton.setOnClickListener(new ZoomLockClickListener(this));
        
        lockButton.setClickable(!controlsLocked);
        lockButton.setOnClickListener(new RotationLockClickListener(this));        
                
        barTitleView.setText(mangaName);
        barTitleView.setOnClickListener(new ShowControlsClickListener(this));
        
        prevButton = (ImageButton) findViewById(R.id.photopage_bottom_control_prev);
        prevButton.setOnClickListener(new ShowPageListClickListener(this));
        nextButton = (ImageButton) findViewById(R.id.photopage_bottom_control_next);
        nextButton.setOnClickListener(new ShowSettingsClickListener(this));
        pageLabel = (TextView) findViewById(R.id.photopage_bottom_label);
        
        bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
        
        final ViewGroup container = (ViewGroup) findViewById(R.id.pager_container);
        
        // A true preference inflates the horizontal pager. onCreate derives singleChapterMode from
        // the same preference, so layout and mode stay in step.
        if (settings.isPreReadingDirectionVh()) {
            View.inflate(this, R.layout.image_pager, container);
        }
        else {
            View.inflate(this, R.layout.image_pager_vertical, container);
        }
        
        pager = (PullRefreshViewPager) findViewById(R.id.image_pager);
        // Pulls at either end are reported to this activity as its RefreshListener.
        pager.setMode(PullToRefreshBase.Mode.BOTH);
        pager.setRefreshListener(this);
        pagerView = pager.getRefreshableView();
        pagerView.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        pagerView.setOnPageChangeListener(this);
        
        screenLock = new OrientationLocker(this);         
        
        adView = (AdView) findViewById(R.id.photoviewer_adViewBottom);
        loadAd();
        
        // Once an Android id is saved the ad view is hidden; until then a listener is attached to
        // it.
        if(!settings.isAndroidIdSaved()) {
            adView.setAdListener(new AdVisibilityListener(this));
        }
        else {
            adView.setVisibility(View.GONE);
        }
        
        viewerContainer = (ExtendedFrameLayout) findViewById(R.id.viewer_container);
        viewerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        viewerHelper = new ViewerHelper(hostActivity);
    }
        
    public void refreshPages () {
        pagerAdapter.notifyDataSetChanged();
    }
    
    /** A pager index in reading order, and back: right to left, the adapter holds the pages reversed. */
    int readingPosition(int page) {
        return readingLtr ? page : pagerAdapter.getCount() - page - 1;
    }

    /** Frees the orientation while controlsLocked, else locks the current one, and shows it on the button. */
    void applyControlsLocked() {
        if (controlsLocked) {
            screenLock.unlockOrientation();
            lockButton.setImageResource(R.drawable.btn_photo_viewer_lock_normal);
        }
        else {
            screenLock.lockOrientation();
            lockButton.setImageResource(R.drawable.btn_photo_viewer_unlock_normal);
        }
    }

    public boolean isZoomLocked() {
        return zoomLocked;
    }
    
    public int getScreenWidth() {
        return screenWidth;
    }
    
    public int getScreenHeight() {
        return screenHeight;
    }
    
    @Override
    public void onBackPressed()    {
        finishWithResult();
    }
    
    ViewerHelper viewerHelper;
    
    /**
     * The immersive flags are set again whenever the window regains focus, for example after a
     * dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            
            hideSystemUi();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {      
        // Window flags and features are set before super.onCreate and setContentView, because a
        // window feature can't be requested after content is added.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        
        super.onCreate(savedInstanceState);
        
        StringUtil.releaseContext(getApplicationContext());

        setContentView(R.layout.ac_image_pager);
        appContext = getApplicationContext();
        settings = new Preferences(appContext);
        hostActivity = this;
        Intent intent = getIntent();
        chapters = intent.getParcelableArrayListExtra("MANGA_CHAPTER_ARRAY");
        chapterPos = intent.getIntExtra("CHAPTER_POS", 0);
        mangaName = intent.getStringExtra("MANGA_NAME");
        mangaId = intent.getStringExtra("MANGA_ID");
        msid = intent.getStringExtra("MSID");
        imagePos = intent.getIntExtra("IMAGES_POS", 0);
        
        // A saved state overrides the positions from the intent, so a recreated activity reopens
        // where it was.
        if (savedInstanceState != null) {
            imagePos = savedInstanceState.getInt("IMAGES_POS");
            chapterPos = savedInstanceState.getInt("CHAPTER_POS");
        }
        
        downloader = new ImageDownloader(appContext, this);
        
        MainApp.getTracker().set("&cd", "CONTENT/" + mangaName);
        
        setupActionBar();        
        
        if (settings.isPreKeepScreen()) {
            getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        fitPages = settings.isViewer();      
        controlsLocked = settings.isPreLockScreen();
        
        applyControlsLocked();
        
        readingLtr = settings.isPreReadingDirection();
        // In single-chapter mode the direction is forced to left-to-right, whatever direction was
        // saved.
        singleChapterMode = !settings.isPreReadingDirectionVh();
        
        if (singleChapterMode)
        {
            readingLtr = true;
        }
        
        actionBarController.setReadingLtr(readingLtr);
        updateDirectionIcon();
        
        // chapters must be non-null and chapterPos a valid index, or this throws.
        ImagesLoadTask.start(appContext, this, chapters.get(chapterPos).getID(), mangaId);
        touchHandler = new TouchZoneHandler(viewerContainer);
        viewerContainer.setOnDispatchTouchEventListener(touchHandler);
    }

    /**
     * Builds a new adapter for each loaded chapter and picks the start page. Example,
     * right-to-left with 20 pages and imagePos 3: the adapter is reversed and the pager opens at
     * 20 - 3 - 1 = 16, which is reading page 4.
     */
    public void onImagesLoaded(List<ImageItem> images) {
        
        downloader.download(images, 0);
        startHideControlsThread();
        
        pageLabel.setText(formatPageLabel(0, images.size()));
        pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), images,
                this);
        pagerAdapter.setFitPages(fitPages);
        pagerAdapter.notifyDataSetChanged();
        touchHandler.setTapListener(pagerAdapter);
        touchHandler.setVertical(singleChapterMode);
                
        if (singleChapterMode)
        {
            pagerView.setAdapter(pagerAdapter);
            // A restored position wins. Otherwise lastWasPrev false opens the last page and true
            // opens the first.
            if (imagePos != 0)
            {
                pagerView.setCurrentItem(imagePos, false);
            }
            else if (!lastWasPrev)
            {
                pagerView.setCurrentItem(pagerAdapter.getCount() - 1, false);
            }
            else
            {
                pagerView.setCurrentItem(0, false);
            }
        }
        else
        {
            if (!readingLtr)
            {
                pagerAdapter.reverse();
            }
            
            pagerView.setAdapter(pagerAdapter);
            
            if (imagePos != 0 && readingLtr) {
                pagerView.setCurrentItem(imagePos, false);
            }
            else if (imagePos != 0 && !readingLtr)
            {
                pagerView.setCurrentItem(pagerAdapter.getCount() - imagePos - 1, false);
            }
            else if (lastWasPrev != readingLtr)
            {
                pagerView.setCurrentItem(pagerAdapter.getCount() - 1, false);
            }
            else
            {
                pagerView.setCurrentItem(0, false);
            }
        }
    
        actionBarController.hideLoading();
        pager.onRefreshComplete();
        
        // progressDialog is created in onImagesLoadStarted, which must have run before this point.
        if (progressDialog.isShowing()) {
            StringUtil.dismissQuietly(progressDialog);
        }
        
        hideSystemUi();
    }

    public void onError(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
        pager.onRefreshComplete();
        
        if (progressDialog.isShowing()) {
            StringUtil.dismissQuietly(progressDialog);
        }
    }
    
    public void onImagesLoadStarted() {
        
        titleView.setText(chapters.get(chapterPos).getNAME());
        
        // The dialog is shown only while the activity is not finishing.
        if (hostActivity != null) {
            if (!hostActivity.isFinishing()) {
                progressDialog = ProgressDialog.show(this, "",
                        getString(R.string.download_mangas));
            }
        }
    }
    
    /**
     * Steps back one index with animation and does nothing at index 0. onPageSelected then sets
     * imagePos to the same value again.
     */
    public void previousPage() {
        if (imagePos > 0) {
            pagerView.setCurrentItem(--imagePos, true);
        }
    }
    
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }
    
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    
    public void onPageScrollStateChanged(int arg0) {
    }
    
    /**
     * Keeps the pager index and shows it in reading order. Example, right-to-left with 20 pages:
     * index 16 shows 20 - 16 - 1 = 3, printed as 4/20.
     */
    public void onPageSelected(int arg0) {        
        imagePos = arg0;
        
        if (readingLtr || singleChapterMode)
        {
            pageLabel.setText(formatPageLabel(arg0, pagerAdapter.getCount()));
        }
        else
        {
            pageLabel.setText(formatPageLabel(pagerAdapter.getCount() - arg0 - 1, pagerAdapter.getCount()));        
        }
    }

    /**
     * Left-to-right moves to chapterPos + 1 and stops at the last index; right-to-left moves to
     * chapterPos - 1 and stops at 0, and the toast text is swapped to match. The pull gesture is
     * completed here only at a boundary; otherwise onImagesLoaded completes it.
     */
    public void previousChapter() {
        if ((chapterPos == 0 && !readingLtr) || (chapterPos == chapters.size() - 1 && readingLtr)) {
            if (readingLtr) {
                Toast.makeText(appContext, R.string.photoviewer_no_prev_chapter, Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(appContext, R.string.photoviewer_no_next_chapter, Toast.LENGTH_SHORT).show();
            }
            
            pager.onRefreshComplete();
        } else {
           
            if (readingLtr) {
                ImagesLoadTask.start(appContext, this, chapters.get(++chapterPos).getID(), mangaId);
                lastWasPrev = false;
            }
            else {
                ImagesLoadTask.start(appContext, this, chapters.get(--chapterPos).getID(), mangaId);
                lastWasPrev = true;
            }
            
            // Reset so that onImagesLoaded picks the start page from lastWasPrev, not from the old
            // chapter's index.
            this.imagePos = 0;
            loadAd();
        }
    }
    
    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
    
    /**
     * Mirror of previousChapter. Left-to-right moves to chapterPos - 1 and stops at 0;
     * right-to-left moves to chapterPos + 1 and stops at the last index.
     */
    public void nextChapter() {
        if ((chapterPos == chapters.size() - 1 && !readingLtr) || (chapterPos == 0 && readingLtr)) {
            if (readingLtr) {
                Toast.makeText(appContext, R.string.photoviewer_no_next_chapter, Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(appContext, R.string.photoviewer_no_prev_chapter, Toast.LENGTH_SHORT).show();
            }
    
            pager.onRefreshComplete();
        } else {
            imagePos = 0;
            
            if (readingLtr) {
                ImagesLoadTask.start(appContext, this, chapters.get(--chapterPos).getID(), mangaId);
                lastWasPrev = true;
            }
            else {
                ImagesLoadTask.start(appContext, this, chapters.get(++chapterPos).getID(), mangaId);
                lastWasPrev = false;
            }
            
            loadAd();
        }
    }

    private void loadAd() {
        // Skipped once an Android id is saved, to match the hidden ad view.
        if(!settings.isAndroidIdSaved()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Moves forward one index with animation and stops at the last. It needs pagerAdapter, which
     * exists only after the first onImagesLoaded.
     */
    public void nextPage() {
        if (imagePos < pagerAdapter.getCount() - 1) {
            pagerView.setCurrentItem(++imagePos, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // In reading order, as onImagesLoaded takes it.
        outState.putInt("IMAGES_POS", pagerAdapter == null ? imagePos : readingPosition(imagePos));
        outState.putInt("CHAPTER_POS", chapterPos);    
    }
    
    public void showControls() {
        showActionBarAndBottomBar();
        startHideControlsThread();
    }
            
    @Override
    public void onStart() {
        super.onStart();
        MainApp.getTracker().send(MapBuilder.createAppView().build());
    }
    
    public void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setZoomLocked(boolean zoomLocked) {
        // Ignored until a chapter has loaded. The notification is posted to a view instead of
        // shown at once.
        if (pagerAdapter != null)
        {
            this.zoomLocked = zoomLocked;
            
            if (zoomLocked)
            {
                showNotificationDelayed(R.drawable.photoviewer_notification_lock_zoom);
            } else
            {
                showNotificationDelayed(R.drawable.photoviewer_notification_unlock_zoom);
            }
        }
    }

    /**
     * Works only in horizontal mode. It reverses the adapter and mirrors the index so the same
     * page stays on screen: with 20 pages, index 4 becomes 20 - 4 - 1 = 15. The direction is also
     * saved as the new default.
     */
    public void setReadingDirection(boolean isLtrDirection) {
        if (!singleChapterMode)
        {
            this.readingLtr = isLtrDirection;
            settings.setPreReadingDirection(isLtrDirection);
            updateDirectionIcon();
            pagerAdapter.reverse();
            imagePos = pagerAdapter.getCount() - imagePos - 1;
            pagerView.setCurrentItem(imagePos, false);
        }
    }

    public void removePageListener(ZoomChangeListener listener) {
        if (listener != null) {
            pageListeners.remove(listener);
        }
    }

    /**
     * Pushes the new scale to every registered page, so all pages share one zoom level.
     */
    public void setScale(double newScale) {
        scale = newScale;
        for(ZoomChangeListener zcl : pageListeners) {
            zcl.restoreScale(newScale);
        }
    }
    
    @Override
    protected void onDestroy() {
        adView.destroy();
        viewerHelper.release();
        actionBarController.release();
        // Pending image downloads are cancelled. progressDialog can still be null if loading never
        // started.
        downloader.cancelAll();
        
        if (progressDialog != null) {
            
            if (progressDialog.isShowing()) {
                StringUtil.dismissQuietly(progressDialog);
            }
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onStop()
    {
        // Saves the reading-order page as the recent position, and only after a chapter has
        // loaded. msid and mangaId must be decimal integers or Integer.parseInt throws. The
        // chapter is stored as the hashCode of its id.
        if (pagerAdapter != null)
        {
            int imgPos;
        
            if (readingLtr)
            {
                imgPos = imagePos;
            }
            else
            {
                imgPos = pagerAdapter.getCount() - imagePos - 1;
            }
        
            MangaRecent.save(appContext, Integer.parseInt(msid), Integer.parseInt(mangaId), 
                    chapters.get(chapterPos).getID().hashCode(), imgPos);
        }
                
        actionBarController.stop();        
        
        super.onStop();
    }
    
    private void startHideControlsThread() {
        // Each call starts a new thread running the same hideControlsRunnable.
        new Thread(hideControlsRunnable).start();
    }
    
    @SuppressLint("InlinedApi")
    private void hideSystemUi() {        
        // Immersive sticky mode is used only when the full-screen preference is on.
        if (settings.isPreFullScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    
    /**
     * Returns chapterPos and the reading-order page to the caller. Example, right-to-left with 20
     * pages at index 16: IMAGES_POS is 3. With no adapter, left-to-right returns imagePos and
     * right-to-left returns 0.
     */
    final void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("CHAPTER_POS", chapterPos);
        int imgPos;
        
        if (pagerAdapter != null)
        {        
            imgPos = pagerAdapter.getCount() - imagePos - 1;
        }
        else
        {
            imgPos = 0;
        }
        
        result.putExtra("IMAGES_POS", readingLtr ? imagePos: imgPos);
        setResult(List_Chapter_Activity.RESULT_CODE, result);
        finish();
    }

    private void showNotificationDelayed(final int drawable) {
        // Posted to the R.id.pager view so it runs on the UI thread after pending layout. If that
        // view is missing, no notification is shown.
        final View view = findViewById(R.id.pager);
        
        if(view != null) {
            view.post(new ScrollToPageRunnable(this, drawable));
        }
    }

    private String formatPageLabel(int pageNumber, int totalPages) {
        // Turns a zero-based page into a one-based label: page 0 of 12 gives 1/12.
        return String.valueOf(pageNumber + 1) + "/" + String.valueOf(totalPages);
    }

    
    private void showActionBarAndBottomBar() {
        getSupportActionBar().show();
        final Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.fade_in);
        bottomBar.setAnimation(animation);
        bottomBar.setVisibility(View.VISIBLE);
    }
    
    private void updateDirectionIcon() {        
        if (readingLtr) {
            showNotificationDelayed(R.drawable.photoviewer_notification_ltr);
        } else {
            showNotificationDelayed(R.drawable.photoviewer_notification_rtl);
        }
    }

}

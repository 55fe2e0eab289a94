/*
 * Shows one manga page in a TileImageView fed by a BitmapRegionDecoder from DecoderLoader, run
 * through LoaderManager with id 0. onViewCreated binds the views, and onActivityCreated adds the
 * listeners and starts the loader. showLoadResult either sets the decoder, the fit scale, the zoom
 * limits and a starting scale, or shows a retry button that restarts the loader. Zoom is shared
 * through content_Activity: onZoomComplete publishes the visible page's scale, and restoreScale
 * applies it to hidden pages while zoom lock is on. Pause and resume are passed on to the view.
 */
package com.obdarix.manga.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.DecoderLoader;
import com.obdarix.manga.imagecache.DecoderResult;
import com.obdarix.manga.screens.ZoomChangeListener;
import com.obdarix.manga.screens.content_Activity;
import com.obdarix.manga.ui.TileImageView;
import com.view.pager.scroll.ScrollablePage;

public class TileViewerFragment extends Fragment
        implements LoaderCallbacks<DecoderResult>, OnClickListener, ScrollablePage, ZoomChangeListener, com.qozix.tileview.ZoomPanListener {

    /**
     * 3 is both the zoom ceiling and the cap in fitScale. 1 is the zoom floor unless the fit is
     * smaller.
     */
    private static final Double MAX_SCALE = 3.0;
	private static final Double MIN_SCALE = 1.0;

	private TileImageView imageView;
    private ProgressBar progressBar;
    private ImageButton retryButton;
    private boolean scaleChanged;
    private boolean centerChanged;
    /**
     * Saved state from onActivityCreated, handed to TileLayoutListener.
     */
    private Bundle savedState;

    public void showLoadResult(Loader<DecoderResult> loader, DecoderResult result) {
        if (result.hasDecoder()) {
        	// The decoder must be set first, because fitScale reads the view's base size and
        	// returns 0 while it has no decoder.
        	imageView.setBitmapRegionDecoder(result.getDecoder());
            retryButton.setVisibility(View.GONE);

            FragmentActivity activity = getActivity();
            if (activity instanceof content_Activity) {
                content_Activity chapterActivity = (content_Activity) activity;
                
                // Example: a 1080x1920 portrait screen and a 1000x1500 base give ratios 1.08 and
                // 1.28, so the fit is 1.08 and the limits stay 1 to 3.
                double fitFactor = fitScale(
                        chapterActivity.getScreenWidth(),
                        chapterActivity.getScreenHeight()
                    );
                imageView.setDefaultScale(fitFactor);
                
        		// A fit of 0.72 lowers the floor to 0.72. If fitScale returned 0, the limits
        		// become 0 to 3.
        		if (MIN_SCALE > fitFactor) {
            		imageView.setScaleLimits(fitFactor, MAX_SCALE);
            	} else {
            		imageView.setScaleLimits(MIN_SCALE, MAX_SCALE);
            	}
                
                double currentScaleFactor = chapterActivity.getScale();
                // With zoom lock on, a stored nonzero shared scale wins over the fit.
                if (chapterActivity.isZoomLocked() && 0 != currentScaleFactor) {
                	imageView.setScale(currentScaleFactor);
                } else {
                	imageView.setScale(fitFactor);
                }
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            Log.w("MangaReader", result.getError());
        }

        // The progress bar is hidden on success and on failure.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before TileLayoutListener is built below, which receives it.
        this.savedState = savedInstanceState;
        if (null != savedInstanceState) {
            scaleChanged = savedInstanceState.getBoolean("scale_changed");
        }

        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);

        imageView.setScaleToFit(false);
        imageView.setOnSizeChangedListener(new TileLayoutListener(this, savedState));
        // Lets onZoomComplete and onScrollChanged run for this view.
        imageView.addZoomPanListener(this);
        
        progressBar.setVisibility(View.GONE);
        
        getLoaderManager()
            .initLoader(0, getArguments(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof content_Activity) {
            ((content_Activity) activity).addPageListener(this);
        }
    }

    @Override
    public boolean canScroll(int deltaPixelsX, int deltaPixelsY) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Retry discards the old loader. The new one goes through onCreateLoader again, which
        // shows the progress bar.
        getLoaderManager().restartLoader(0, getArguments(), this);
    }

    @Override
    public Loader<DecoderResult> onCreateLoader(int id, Bundle args) {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        retryButton.setVisibility(View.GONE);
        // The arguments must hold "uri", or getString returns null for the loader.
        return new DecoderLoader(getActivity(), args.getString("uri"), args.getString("uri_offline"), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.image_viewer_page, container, false);
        Bundle args = getArguments();
        if (null != args && args.containsKey("position")) {
            int position = args.getInt("position");
            // The tag lets the page view be found again by pageTag(position).
            result.setTag(pageTag(position));
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // The decoder is released and the view reset before the view is destroyed.
        imageView.setBitmapRegionDecoder(null);
        imageView.reset();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof content_Activity) {
            ((content_Activity) activity).removePageListener(this);
        }

        super.onDetach();
    }

    @Override
    public void onLoadFinished(Loader<DecoderResult> loader, DecoderResult result) {
        showLoadResult(loader, result);
    }

    @Override
    public void onLoaderReset(Loader<DecoderResult> loader) {
        imageView.setBitmapRegionDecoder(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        imageView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageView.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The center is saved as a Parcelable next to the scale and both change flags.
        outState.putDouble("scale", imageView.getScale());
        outState.putParcelable("center", imageView.getCenter());
        outState.putBoolean("scale_changed", scaleChanged);
        outState.putBoolean("center_changed", centerChanged);
    }

    @Override
    public void onScaleChanged(double scale) {
        // do nothing
    }

    @Override
    public void onScrollChanged(int x, int y) {
        // Any scroll marks the center as moved; the flag is saved in onSaveInstanceState.
        this.centerChanged = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (TileImageView) view.findViewById(R.id.image_viewer);
        progressBar = (ProgressBar) view.findViewById(R.id.image_viewer_progress);
        retryButton = (ImageButton) view.findViewById(R.id.image_viewer_retry);
    }

    @Override
    public void restoreScale(double scale) {
        FragmentActivity activity = getActivity();
        // Skips the visible page, since it is the source of the shared scale, and pages without a
        // view or outside content_Activity.
        if (null == imageView || getUserVisibleHint() || !(activity instanceof content_Activity)) {
            return;
        }
        content_Activity chapterActivity = (content_Activity) activity;
        if (chapterActivity.isZoomLocked()) {
            this.scaleChanged = true;
            // Clamped to the limits set in showLoadResult. Example: with limits 0.72 to 3, a
            // shared 4 becomes 3.
            scale = Math.min(imageView.getMaxScale(), Math.max(imageView.getMinScale(), scale));
            if (0 != scale) {
            	chapterActivity.refreshPages();
                imageView.setScale(scale);
            }
        }
    }

    /**
     * Generate the standard tag used for this Fragment's page view.
     *
     * @param position
     *            The position of the Fragment.
     */
    @SuppressLint("DefaultLocale")
    public static String pageTag(int position) {
        // Example: position 2 gives "image_view_page_2", the same format ImageViewerFragment uses.
        return String.format("image_view_page_%d", position);
    }

    @Override
    public void onZoomComplete(double currentScale) {
        // Only the visible page publishes its scale, so scales applied to hidden pages do not feed
        // back.
        this.scaleChanged = true;
        FragmentActivity activity = getActivity();
        if (getUserVisibleHint() && activity instanceof content_Activity) {
            ((content_Activity) activity).setScale(currentScale);
        }
    }

    @Override
    public void onTap() {
        // do nothing
    }

    @Override
    public void onZoomStart(double scale) {
        // do nothing
    }
    
    private double fitScale(int screenWidth, int screenHeight) {
    	// Returns 0 when nothing can be measured; showLoadResult then treats 0 as the fit.
    	if (null == imageView || null == imageView.getBitmapRegionDecoder() || 0 == screenWidth || 0 == screenHeight) {
			return 0;
		}
    	double imageWidth = imageView.getBaseWidth();
    	double imageHeight = imageView.getBaseHeight();
    	// The int is divided by a double, so the ratio keeps its fraction.
    	double scaleWidth = screenWidth / imageWidth;
    	double scaleHeight = screenHeight / imageHeight;
    	double scale = -1;
    	// Example: on a 1920x1080 landscape screen with a 1000x1500 base, the ratios are 1.92 and
    	// 0.72, so the larger 1.92 fills the screen. Portrait takes the smaller ratio so the whole
    	// page shows.
    	if (screenWidth > screenHeight) {
			scale = Math.max(scaleWidth, scaleHeight);
		} else {
			scale = Math.min(scaleWidth, scaleHeight);
		}
    	return Math.min(scale, MAX_SCALE);
    }
}

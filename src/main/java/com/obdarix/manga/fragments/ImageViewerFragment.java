/*
 * Shows one manga page in a zoomable ImageViewTouch inside the chapter pager. The image comes from
 * a DrawableLoader run through LoaderManager with id 0 and the "uri" and "uri_offline" arguments.
 * onCreateLoader shows the progress bar and onLoadFinished hands the result to showLoadResult.
 * That method either shows the drawable at a fit or locked scale, or shows a retry button that
 * restarts the loader. From onAttach to onDetach the fragment is a page listener of
 * content_Activity so zoom can be shared. The visible page pushes its scale in onZoomChanged, and
 * restoreScale applies it to hidden pages while zoom lock is on. onViewCreated binds the views
 * before onActivityCreated uses them.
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
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.DrawableLoader;
import com.obdarix.manga.imagecache.DrawableResult;
import com.obdarix.manga.screens.ZoomChangeListener;
import com.obdarix.manga.screens.content_Activity;
import com.view.pager.scroll.ScrollablePage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewerFragment extends Fragment
        implements LoaderCallbacks<DrawableResult>, OnClickListener, ScrollablePage, ZoomChangeListener,
        ImageViewTouch.OnZoomChangeListener {

    /**
     * These view fields are null until onViewCreated binds them.
     */
    private ImageViewTouch imageView;
    private ProgressBar progressBar;
    private ImageButton retryButton;
    /**
     * Set on any zoom or restored scale; kept across recreation under "scale_changed".
     */
    private boolean scaleChanged;
    private boolean centerChanged;

    /**
     * Progress and retry are always hidden first. A loaded drawable is applied only when the host
     * is a content_Activity, because the fit needs its screen size.
     */
    public void showLoadResult(Loader<DrawableResult> loader, DrawableResult result) {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);

        if (result.hasDrawable()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof content_Activity) {
                content_Activity chapterActivity = (content_Activity) activity;
                
                // Example: a portrait 1080x1920 screen and an 800x1200 image give ratios 1.35 and
                // 1.6, so the fit is 1.35. The same image on a 1920x1080 screen gives 2.4 and 0.9,
                // so the fit is 2.4.
                float fitFactor = fitScale(
                        chapterActivity.getScreenWidth(),
                        chapterActivity.getScreenHeight(),
                        result.getDrawable().getIntrinsicWidth(),
                        result.getDrawable().getIntrinsicHeight()
                    );
                
                // The minimum zoom drops to the fit only when the fit is below 1, so a shrunken
                // whole page stays reachable. The maximum of 3 matches the cap in fitScale.
                if (1.0F > fitFactor) {
                	imageView.setImageDrawable(result.getDrawable(), null, fitFactor, 3.0F);
                } else {
                	imageView.setImageDrawable(result.getDrawable(), null, 1.0F, 3.0F);
                }
                // Keeps the library from fitting the image itself, so the scale set just below
                // decides the size.
                imageView.setDisplayType(ImageViewTouch.DisplayType.NONE);

                float currentScaleFactor = (float) chapterActivity.getScale();
                // With zoom lock on, the shared scale is reused so all pages match. A stored 0
                // means no scale yet, so the fit is used.
                if (chapterActivity.isZoomLocked() && 0 != currentScaleFactor) {
                	imageView.setScale(currentScaleFactor);
                } else {
                	imageView.setScale(fitFactor);
                }
            }
        } else {
            // On failure the image is hidden and only the retry button remains, while the error is
            // logged.
            imageView.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            Log.w("MangaReader", result.getError());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the zoom flag written in onSaveInstanceState.
        if (null != savedInstanceState) {
            scaleChanged = savedInstanceState.getBoolean("scale_changed");
        }

        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);

        // ImageViewTouch zooms and pans through the image matrix, so the matrix scale type is
        // needed.
        imageView.setScaleType(ScaleType.MATRIX);
        imageView.setOnZoomChangeListener(this);
        progressBar.setVisibility(View.GONE);
        
        // initLoader reuses an existing loader with id 0 after recreation and delivers its last
        // result again, instead of reloading.
        getLoaderManager()
            .initLoader(0, getArguments(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registration lets the activity call restoreScale on this page.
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
    public Loader<DrawableResult> onCreateLoader(int id, Bundle args) {
        // Runs from initLoader or restartLoader, after onViewCreated, so the views are bound. The
        // arguments must hold "uri", or getString returns null for the loader.
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        retryButton.setVisibility(View.GONE);
        return new DrawableLoader(getActivity(), args.getString("uri"), args.getString("uri_offline"), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.image_fallback_viewer_page, container, false);
        Bundle args = getArguments();
        // The tag lets the page view be found again by pageTag(position).
        if (null != args && args.containsKey("position")) {
            int position = args.getInt("position");
            result.setTag(pageTag(position));
        }
        return result;
    }

    @Override
    public void onDestroyView() {
    	// Drops the displayed image before the view goes away.
    	imageView.setImageBitmap(null);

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
    public void onLoadFinished(Loader<DrawableResult> loader, DrawableResult result) {
        showLoadResult(loader, result);
    }

    @Override
    public void onLoaderReset(Loader<DrawableResult> loader) {
        // The loader's drawable is no longer valid, so the view stops showing it.
        imageView.setImageBitmap(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The scale and center flag are saved alongside the zoom flag.
        outState.putFloat("scale", imageView.getScale());
        outState.putBoolean("scale_changed", scaleChanged);
        outState.putBoolean("center_changed", centerChanged);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageViewTouch) view.findViewById(R.id.image_viewer);
        progressBar = (ProgressBar) view.findViewById(R.id.image_viewer_progress);
        retryButton = (ImageButton) view.findViewById(R.id.image_viewer_retry);
    }

    @Override
    public void restoreScale(double scale) {
        FragmentActivity activity = getActivity();
        // The visible page is skipped because it is the source of the shared scale. Pages without
        // a view or outside content_Activity are skipped as well.
        if (null == imageView || getUserVisibleHint() || !(activity instanceof content_Activity)) {
            return;
        }
        content_Activity chapterActivity = (content_Activity) activity;
        if (chapterActivity.isZoomLocked()) {
            scaleChanged = true;
            // The scale is clamped to the view's limits. Example: with limits 0.8 to 3, a shared 5
            // becomes 3 and 0.5 becomes 0.8.
            scale = Math.min(imageView.getMaxScale(), Math.max(imageView.getMinScale(), scale));
            if (0 != scale) {
                imageView.setScale((float) scale);
                chapterActivity.refreshPages();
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
        // Example: position 4 gives "image_view_page_4", the same format TileViewerFragment uses.
        return String.format("image_view_page_%d", position);
    }

    @Override
    public void onZoomChanged(float currentScale) {
        // Every zoom marks the page as changed. Only the visible page publishes its scale, so
        // hidden pages set by restoreScale do not feed back.
        this.scaleChanged = true;
        FragmentActivity activity = getActivity();
        if (getUserVisibleHint() && activity instanceof content_Activity) {
            ((content_Activity) activity).setScale(currentScale);
        }
    }
    
    /**
     * A landscape screen takes the larger ratio so the page fills it, and a portrait screen takes
     * the smaller ratio so the whole page shows. The result is capped at 3.
     */
    private float fitScale(float screenWidth, float screenHeight, float imageWidth, float imageHeight) {
    	float scaleWidth = screenWidth / imageWidth;
    	float scaleHeight = screenHeight / imageHeight;
    	float scale = -1f;
    	if (screenWidth > screenHeight) {
			scale = Math.max(scaleWidth, scaleHeight);
		} else {
			scale = Math.min(scaleWidth, scaleHeight);
		}
    	return Math.min(scale, 3.0F);
    }
}

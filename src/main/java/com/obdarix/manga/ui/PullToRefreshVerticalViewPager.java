/*
 * Pull-to-refresh wrapper around a VerticalViewPager, built on PullToRefreshBase with a vertical
 * pull axis. The pager is created as the refreshable view. The base class asks isReadyForPullStart
 * and isReadyForPullEnd whether a pull may begin. Both allow it only on the first or last page,
 * and only when that page's image_viewer cannot scroll further in the pull direction.
 * setRefreshListener adapts this interface's RefreshListener to the library's listener.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.fragments.TileViewerFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshVerticalViewPager extends PullToRefreshBase<VerticalViewPager> implements PullRefreshViewPager {
	public PullToRefreshVerticalViewPager(Context context) {
		super(context);
	}

	public PullToRefreshVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
	
	@Override
	public void setRefreshListener(RefreshListener refreshListener) {
	    this.setOnRefreshListener(new VerticalOnRefreshListener(this, refreshListener));
	}

    protected VerticalViewPager createPager(Context context, AttributeSet attrs) {
        VerticalViewPager viewPager = new VerticalViewPager(context, attrs);
        // The fixed id lets the pager be found by id and lets the framework save and restore its
        // state, which it skips for views without an id.
        viewPager.setId(R.id.pager_vertical);
        return viewPager;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createPager(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Example: with 5 pages the last index is 4, so only page 4 qualifies, and only once its
        // viewer cannot scroll down any further. An empty adapter gives a last index of -1, which
        // no current item matches. A page with no view carrying the TileViewerFragment.pageTag tag
        // also gives false.
        boolean result = false;
        VerticalViewPager viewPager = getRefreshableView();
        PagerAdapter adapter = viewPager.getAdapter();
        
        if (adapter != null) {
            int currentPage = viewPager.getCurrentItem();
            int lastPage = adapter.getCount() - 1;
            
            if (currentPage == lastPage) {
                View pageView = viewPager.findViewWithTag(TileViewerFragment.pageTag(currentPage));
                
                if (pageView != null) {
                    View viewer = pageView.findViewById(R.id.image_viewer);
                    
                    if (viewer != null) {
                        result = !viewer.canScrollVertically(1);
                    }
                }
            }
        }
        
        return result;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Unlike the end check, no adapter is read here. The result stays false unless a view
        // tagged for page 0 is found whose image_viewer can no longer scroll up.
        boolean result = false;
        VerticalViewPager viewPager = getRefreshableView();
        int currentPage = viewPager.getCurrentItem();
                
        if (currentPage == 0) {
            View pageView = viewPager.findViewWithTag(TileViewerFragment.pageTag(currentPage));            

            if (pageView != null) {
                View viewer = pageView.findViewById(R.id.image_viewer);
                
                if (viewer != null) {
                    result = !viewer.canScrollVertically(-1);
                }
            }
        }
        
        return result;
    }
}

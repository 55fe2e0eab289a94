// Stand-in for a pager library's page contract: a page that may keep a drag for itself.
package com.view.pager.scroll;

public interface ScrollablePage {

    /** Whether the page wants to scroll its content by this drag instead of the pager turning. */
    boolean canScroll(int deltaPixelsX, int deltaPixelsY);
}

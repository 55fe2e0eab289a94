/*
 * Immutable pair of page URLs; ImagePagerAdapter passes both to each page fragment and uses the
 * online one as the page's identity.
 */
package com.obdarix.manga.models;

/**
 * One page of a chapter: its online URL and, when the chapter was downloaded, a file: URL.
 */
public class ImageItem {

	private final String onlineUrl;
	private final String offlineUrl;

	public ImageItem(String onlineUrl, String offlineUrl) {
		this.onlineUrl = onlineUrl;
		this.offlineUrl = offlineUrl;
	}

	public String getOnlineUrl() {
		return onlineUrl;
	}

	/**
	 * Null when the page is not on this device.
	 */
	public String getOfflineUrl() {
		return offlineUrl;
	}
}

package com.obdarix.manga.download;

/**
 * Receives the integer percent an image prefetch publishes, ending with 100.
 */
public interface ProgressListener {
	void onProgress(int percent);
}

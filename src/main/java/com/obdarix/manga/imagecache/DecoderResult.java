package com.obdarix.manga.imagecache;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Encapsulates the decoder result of an image load. Either success or failure.
 */
public final class DecoderResult {
	/**
	 * This class never recycles the decoder; releasing it is left to whoever holds the result.
	 */
	private final BitmapRegionDecoder decoder;
	private final Throwable error;

	/**
	 * Creates a result holding a decoder or an error.
	 */
	private DecoderResult(BitmapRegionDecoder decoder, Throwable error) {
		this.decoder = decoder;
		this.error = error;
	}

	/**
	 * Returns the decoder of this result.
	 * 
	 * @return Decoder
	 */
	public BitmapRegionDecoder getDecoder() {
		return decoder;
	}

	/**
	 * Returns the error (if any) associated with this result.
	 * 
	 * @return Throwable
	 */
	public Throwable getError() {
		return error;
	}

	/**
	 * Returns a boolean value indicating whether this result has a decoder
	 * associated with.
	 * 
	 * @return boolean
	 */
	public boolean hasDecoder() {
		return decoder != null;
	}

	/**
	 * Creates a new success result.
	 */
	static DecoderResult success(BitmapRegionDecoder decoder) {
		// Package-private; only code in this package creates results.
		return new DecoderResult(decoder, null);
	}

	/**
	 * Creates a new failure result.
	 */
	static DecoderResult failure(Throwable error) {
		return new DecoderResult(null, error);
	}

	/**
	 * Opens a region decoder for the file, or returns a failure if the file
	 * cannot be decoded.
	 */
	static DecoderResult fromFile(String filePath, boolean isShareable) {

		DecoderResult result;

		try {

			// A shareable decoder may keep a reference to the input instead of copying it.
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
					filePath, isShareable);

			result = DecoderResult.success(decoder);

		} catch (IOException e) {

			// Same as failure(e); the IOException becomes the error.
			result = new DecoderResult(null, e);

		}

		return result;
	}

}

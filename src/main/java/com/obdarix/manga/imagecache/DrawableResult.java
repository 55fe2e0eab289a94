package com.obdarix.manga.imagecache;

import android.graphics.drawable.Drawable;

/**
 * Encapsulates the drawable result of an image load. Either success or failure.
 */
public final class DrawableResult {
	private final Drawable drawable;
	private final Throwable error;

	/**
	 * Creates a result holding a drawable or an error.
	 */
	private DrawableResult(Drawable drawable, Throwable error) {
		this.drawable = drawable;
		this.error = error;
	}

	/**
	 * Returns the drawable of this result.
	 * 
	 * @return Drawable
	 */
	public Drawable getDrawable() {
		return drawable;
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
	 * Returns a boolean value indicating whether this result has a drawable
	 * associated with.
	 * 
	 * @return boolean
	 */
	public boolean hasDrawable() {
		// A success can still lack a drawable, since decodeScaled may return null; getError is
		// then null too.
		return drawable != null;
	}

	/**
	 * Creates a new success result.
	 */
	public static DrawableResult success(Drawable drawable) {
		// Public, unlike failure, which only this package can create.
		return new DrawableResult(drawable, null);
	}

	/**
	 * Creates a new failure result.
	 */
	static DrawableResult failure(Throwable error) {
		return new DrawableResult(null, error);
	}

}

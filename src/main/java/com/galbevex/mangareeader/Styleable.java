/*
 * Exposes the RobotoTextView attribute array through a class of its own, separate from R.
 */
package com.galbevex.mangareeader;

/**
 * Styleable attribute arrays of res/values/attrs.xml, as aapt generates them in R.
 */
public final class Styleable {
	public static final int[] RobotoTextView = R.styleable.RobotoTextView;
}

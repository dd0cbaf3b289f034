// Plain stand-in for the ad sizes, in dp; a width of -1 fills the screen's width.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	/**
	 * Height fixed at 50 dp here; in Play services it is automatic.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int mWidth;
	final int mHeight;

	private AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}

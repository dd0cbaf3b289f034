// Plain stand-in for the ad sizes, in dp; a width of -1 fills the screen's width.
package com.google.android.gms.ads;

public class e_2 {
	public static final e_2 a = new e_2(320, 50);
	public static final e_2 g = new e_2(-1, 50);

	final int mWidth;
	final int mHeight;

	private e_2(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}

// Plain stand-in for the ad banner view (ads are not rebuilt): a grey strip of the banner's size
// that logs what it is asked to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class f extends View {
	private static final String SZ_DEBUG = "AdView";
	private e_2 mSize;

	public f(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		Log.d(SZ_DEBUG, "unit " + adUnitId);
	}

	public void setAdSize(e_2 size) {
		mSize = size;
	}

	/** Load: nothing is fetched. */
	public void a(b_2 request) {
		Log.d(SZ_DEBUG, "load");
	}

	/** Destroy. */
	public void a() {
		Log.d(SZ_DEBUG, "destroy");
	}

	/** Pause. */
	public void b() {
		Log.d(SZ_DEBUG, "pause");
	}

	/** Resume. */
	public void c() {
		Log.d(SZ_DEBUG, "resume");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = mSize.mWidth < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (mSize.mWidth * density);
		setMeasuredDimension(width, (int) (mSize.mHeight * density));
	}
}

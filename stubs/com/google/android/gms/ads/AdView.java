// Plain stand-in for the ad banner view (ads are not rebuilt): a grey strip of the banner's size
// that logs what it is asked to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String SZ_DEBUG = "AdView";
	private AdSize mSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	/**
	 * Only logged, unlike the real view, which keeps it for loading.
	 */
	public void setAdUnitId(String adUnitId) {
		Log.d(SZ_DEBUG, "unit " + adUnitId);
	}

	public void setAdSize(AdSize size) {
		mSize = size;
	}

	/** Nothing is fetched. */
	public void loadAd(AdRequest request) {
		Log.d(SZ_DEBUG, "load");
	}

	public void destroy() {
		Log.d(SZ_DEBUG, "destroy");
	}

	public void pause() {
		Log.d(SZ_DEBUG, "pause");
	}

	public void resume() {
		Log.d(SZ_DEBUG, "resume");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = mSize.mWidth < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (mSize.mWidth * density);
		setMeasuredDimension(width, (int) (mSize.mHeight * density));
	}
}

// Stand-in for Play services' connection result: an error code and, when the error can be
// resolved, the intent that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a {
	private final int mErrorCode;
	private final PendingIntent mResolution;

	public a(int errorCode, PendingIntent resolution) {
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	/** Whether the error has a resolution. */
	public boolean a() {
		return mResolution != null;
	}

	/** Starts the resolution; its result comes back to the activity with the request code. */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (a()) {
			activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}

	public int b() {
		return mErrorCode;
	}
}

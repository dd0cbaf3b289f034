package norriren.erstudior.dishpointer;

import android.os.AsyncTask;

class MainView$LocationLooper extends AsyncTask {

	MainView mParent;
	final MainView mOwner;
	
	public MainView$LocationLooper(MainView outerMainView, MainView parent) {
		super();
		mOwner = outerMainView;
		mParent = parent;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		// Retry starting the location provider every 5 seconds until a location is known or the
		// task is cancelled
		while (null == mParent.mCurrentLocation && !isCancelled()) {
			try {
				MainView.logd("Loop");
				Thread.sleep(5 * 1000);
				// The provider is started on the UI thread because requestLocationUpdates needs a
				// thread with a Looper.
				mParent.runOnUiThread(new Runnable() {
					public void run() {
						mParent.startLocationProvider();
					}
				});
			} catch (InterruptedException ie) {
				MainView.logd("Loop error");
			}
		}
		MainView.logd("Loop ended");
		return null;
	}

}

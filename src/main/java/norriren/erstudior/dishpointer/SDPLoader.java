package norriren.erstudior.dishpointer;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;
import android.view.Surface;

import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Loads the pointing screen on its own thread: sensors, the satellite list, the settings, the
 * camera's view angles, the banner and location, then waits for a first location. Afterwards it
 * applies changed settings to the pointing screen.
 */
public class SDPLoader implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Keys in the default preferences; SatelliteActivity writes PREF_SATELLITE, and the listener
	 * below reacts to all six.
	 */
	static final String PREF_SOUND = "pref_sound";
	static final String PREF_COLOUR = "pref_colour";
	static final String PREF_OWN_LOCATION = "pref_own_location";
	static final String PREF_LATITUDE = "pref_latitude";
	static final String PREF_LONGITUDE = "pref_longitude";
	static final String PREF_SATELLITE = "pref_satellite";
	// A typical phone camera's view angles, for a camera that can't tell its own
	private static final float DEFAULT_HORIZONTAL_ANGLE = 60f;
	private static final float DEFAULT_VERTICAL_ANGLE = 45f;
	private static final String SZ_DEBUG = "FTL_SDPLoader";
	protected static final boolean DEBUG = false;

	private final MainView mMain;
	private final Resources mRes;
	/**
	 * Guarded by this object's monitor. signalLocation sets it and the loading thread reads it in
	 * its wait loop.
	 */
	private Location mLocation;

	public SDPLoader(MainView main) {
		mMain = main;
		mRes = main.getResources();
	}

	protected static void logd(String szText) {
		if (DEBUG) {
			Log.d(SZ_DEBUG, szText);
		}
	}

	/** Hands in a location; the first one ends the wait of the loading thread. */
	public synchronized void signalLocation(Location loc) {
		mLocation = loc;
		notifyAll();
	}

	/**
	 * The loading thread posts these to the UI thread. The increments of the six steps,
	 * 10+20+10+20+10+30, add up to the full 100 that LoadingTest expects.
	 */
	private void setLoadingState(final int textId, final int nIncr) {
		mMain.runOnUiThread(new Runnable() {
			public void run() {
				mMain.setLoadingState(mRes.getString(textId), nIncr);
			}
		});
	}

	private void setLoadingError(final int textId, final boolean bShowUpdate) {
		mMain.runOnUiThread(new Runnable() {
			public void run() {
				mMain.setLoadingError(mRes.getString(textId), true);
				if (bShowUpdate) {
					mMain.showUpdateDialog();
				}
			}
		});
	}

	@Override
	public void run() {
		setLoadingState(R.string.text_loading_sensors, 10);
		// On a failed step loading stops with its error text, and finishLoading is never called.
		if (!mMain.initiateSensorSystems()) {
			setLoadingError(R.string.text_error_sensors, false);
			return;
		}
		mMain.registerSensorFusion();

		setLoadingState(R.string.text_loading_satellites, 20);
		final List<SatelliteEntry> satList = SatelliteEntry.readList(mMain.getAssMan());
		// An empty list here means the asset gave no usable line. Every later step needs at least
		// one entry, because selectSatellite takes entry 0.
		if (satList.isEmpty()) {
			setLoadingError(R.string.text_error_satellites, true);
			return;
		}

		setLoadingState(R.string.text_loading_settings, 10);
		// Read on the loading thread. It is final so the UI step below and the wait loop both see
		// the same result.
		final Location ownLocation = readOwnLocation();
		mMain.runOnUiThread(new Runnable() {
			public void run() {
				mMain.mSatList = satList;
				selectSatellite();
				mMain.setSoundActive(mMain.mSharedPrefs.getBoolean(PREF_SOUND, true));
				mMain.setColours(readColour());
				if (null != ownLocation) {
					mMain.mUserLocation = true;
					mMain.mCurrentLocation = ownLocation;
				}
				// Registered last, after mSatList is set, so a preference change never reaches
				// selectSatellite before there is a list.
				mMain.mSharedPrefs.registerOnSharedPreferenceChangeListener(SDPLoader.this);
			}
		});

		setLoadingState(R.string.text_loading_camera, 20);
		setViewingAngles();

		setLoadingState(R.string.text_loading_banner, 10);
		mMain.runOnUiThread(new Runnable() {
			public void run() {
				mMain.setAdView(new AdRequest.Builder(), mRes.getString(R.string.ad_unit_id));
			}
		});

		setLoadingState(R.string.text_loading_location, 30);
		mMain.runOnUiThread(new Runnable() {
			public void run() {
				// The check keeps location services from being started a second time, for example
				// when loading runs again.
				if (!mMain.locationServicesStarted()) {
					mMain.initiateLocationServices();
				}
			}
		});
		try {
			// The loop also guards against spurious wakeups. A valid own location skips the wait,
			// and an interrupt ends the thread without finishLoading.
			synchronized (this) {
				while (null == mLocation && null == ownLocation) {
					wait();
				}
			}
		} catch (InterruptedException ie) {
			logd("Loading interrupted");
			return;
		}
		mMain.runOnUiThread(new Runnable() {
			public void run() {
				mMain.finishLoading();
			}
		});
	}

	/**
	 * Marks the saved satellite as selected, or the first one when none of the list is saved, and
	 * hands the list to the overlay.
	 */
	private void selectSatellite() {
		String szSaved = mMain.mSharedPrefs.getString(PREF_SATELLITE, null);
		List satList = mMain.mSatList;
		// The list must not be empty. With no saved name, or a saved name not in the list, entry 0
		// stays selected. With duplicate names, the last match wins.
		SatelliteEntry selected = (SatelliteEntry) satList.get(0);
		for (int i = 0; i < satList.size(); i++) {
			SatelliteEntry sat = (SatelliteEntry) satList.get(i);
			sat.fSelected = false;
			if (sat.name.equals(szSaved)) {
				selected = sat;
			}
		}
		selected.fSelected = true;
		mMain.mSat = selected;
		mMain.mArcView.setSatellite(satList);
	}

	/** The saved overlay colour as 0xRRGGBB. */
	private int readColour() {
		String szColour = mMain.mSharedPrefs.getString(PREF_COLOUR, null);
		if (null == szColour) {
			return mRes.getColor(R.color.default_satellite_color);
		}
		// The saved value is read as hex digits; for example "FA8000" gives 0xFA8000.
		return Integer.parseInt(szColour, 16);
	}

	/** The own location from the settings, or null when it is off or not a number. */
	private Location readOwnLocation() {
		SharedPreferences prefs = mMain.mSharedPrefs;
		if (!prefs.getBoolean(PREF_OWN_LOCATION, false)) {
			return null;
		}
		try {
			Location loc = new Location("");
			// A value that isn't a number ends in the catch below, so the own location counts as
			// off.
			loc.setLatitude(Double.parseDouble(prefs.getString(PREF_LATITUDE, "")));
			loc.setLongitude(Double.parseDouble(prefs.getString(PREF_LONGITUDE, "")));
			loc.setTime(System.currentTimeMillis());
			return loc;
		} catch (NumberFormatException nfEx) {
			logd(nfEx.getMessage());
			return null;
		}
	}

	/**
	 * The camera's view angles, turned to the screen's axes: in portrait the preview is turned by
	 * 90 degrees, so the camera's horizontal angle spans the screen's height.
	 */
	private void setViewingAngles() {
		float horizontal;
		float vertical;
		Camera camera = null;
		try {
			// Camera.open returns null when there is no back-facing camera. The
			// NullPointerException that follows is a RuntimeException, so the defaults apply then
			// too.
			camera = Camera.open();
			Camera.Parameters params = camera.getParameters();
			horizontal = params.getHorizontalViewAngle();
			vertical = params.getVerticalViewAngle();
		} catch (RuntimeException rtEx) {
			logd("No view angles from the camera");
			horizontal = DEFAULT_HORIZONTAL_ANGLE;
			vertical = DEFAULT_VERTICAL_ANGLE;
		} finally {
			// Released at once so the preview can open the camera later.
			if (null != camera) {
				camera.release();
			}
		}
		int rotation = mMain.getWindowManager().getDefaultDisplay().getRotation();
		// Rotations 0 and 180 are portrait on a phone, so the angles swap: the defaults give 45
		// degrees across and 60 degrees up.
		if (Surface.ROTATION_0 == rotation || Surface.ROTATION_180 == rotation) {
			mMain.setViewingAngles(vertical, horizontal);
		} else {
			mMain.setViewingAngles(horizontal, vertical);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (PREF_SOUND.equals(key)) {
			mMain.setSoundActive(prefs.getBoolean(PREF_SOUND, true));
		} else if (PREF_COLOUR.equals(key)) {
			mMain.setColours(readColour());
		} else if (PREF_SATELLITE.equals(key)) {
			selectSatellite();
			// This reapplies the current place so the new satellite's look angles are computed and
			// shown.
			if (null != mMain.mCurrentLocation) {
				mMain.setLocation(mMain.mCurrentLocation);
			}
		} else if (PREF_OWN_LOCATION.equals(key) || PREF_LATITUDE.equals(key) || PREF_LONGITUDE.equals(key)) {
			Location ownLocation = readOwnLocation();
			// A true result also ends a loading wait that is still pending.
			if (mMain.initiateLocationServices(null != ownLocation, ownLocation)) {
				signalLocation(mMain.mCurrentLocation);
			}
		}
	}
}

/*
 * Drives the main pointing screen by reading the rotation-vector and magnetic-field sensors,
 * turning rotation into a declination-corrected orientation for the OrbitalArcView, and showing
 * field strength as text and a bar. Location comes from the best enabled platform provider, from
 * the Play services client's last fix, or from a user-chosen location, and stored locations go
 * through setLocation, which refreshes the geomagnetic model, the arc view and the status text. An
 * SDPLoader is created with this activity in onCreate and run on its own thread, and the public
 * setters and finishLoading update loading progress and reveal the working views. Sensors are
 * registered in onResume and dropped in onPause. From onResume, the LocationLooper task retries
 * the provider every 5 seconds until a location exists.
 */
package norriren.erstudior.dishpointer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public class MainView extends ActionBarActivity implements SensorEventListener,
	LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	
	/**
	 * Compile-time switch for logd; while it is false, every logd call does nothing.
	 */
	protected static final boolean DEBUG = false;
	
	private Sensor mAccelerometer;
	/**
	 * A 4x4 rotation matrix filled from rotation-vector events, then remapped in place to the
	 * display orientation before angles are read from it.
	 */
	private final float[] mRotationMatrix = new float[16];
	/**
	 * Becomes true on the first rotation-vector event and stays true; onResume and
	 * registerSensorFusion use it to choose which sensors to register.
	 */
	private boolean mReceivedRotation;
	private Sensor mRotation; 
	private Sensor mGyroscope;
	private Sensor mMagneticField;
	/**
	 * Length of the latest magnetic-field vector, in the sensor's microtesla units.
	 */
	public float mMagneticFieldStrength;
	private String mszMicroTeslas;
	/**
	 * Built from the latest location; its declination turns the magnetic azimuth into a true-north
	 * one. While it is null, no correction is applied.
	 */
	private GeomagneticField mGeoField;
	private SDPLoader mLoader;
	private AssetManager mAssMan;
	public List mSatList;
	private Thread mLoadingThread;
	private ProgressBar mLoadingBar;
	public OrbitalArcView mArcView;
	private TextView mStatusText;
	private TextView mLoadingText;
	private TextView mMagText;
	private ProgressBar mMagFieldBar;
	private SensorManager mSensorManager;
	public SatelliteEntry mSat;
	/**
	 * Last orientation returned by filterSensorData; it starts as null, so the first event passes
	 * through unchanged.
	 */
	private float[] mOrientationFilter;
	/**
	 * Counts rotation events since the arc view was last given an orientation.
	 */
	private int mUpdateCounter;
	private AdView mAdView;
	public SharedPreferences mSharedPrefs;
	/**
	 * Set in onStart and read in onStop to time the visible session.
	 */
	private Time mTimePoint;
	private Tracker mTracker;
	private CameraPreview mCameraPreview;
	private LocationLooper mLocationLooper;
	/**
	 * Null until the first fix or user location arrives; LocationLooper keeps retrying while it is
	 * null.
	 */
	public Location mCurrentLocation;
	private LocationClient mLocationClient;
	/**
	 * When true, device fixes no longer overwrite mCurrentLocation and the location dialogs are
	 * not shown.
	 */
	public boolean mUserLocation = false;
	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	
	private static final String SZ_DEBUG = "FTL_MainView";
	
	private LocationManager mLocationManager;
	
	protected static void logd(String szText) {
		if (DEBUG) {
			Log.v(SZ_DEBUG, "");
		}
	}
	
	/**
	 * Compares the azimuth at index 0 of the new orientation with the stored one. A small
	 * difference returns the new array as it is. For example, stored 0.2 and new 0.3 return the
	 * new array, while stored -3.1 and new 3.1 differ by 6.2, so the new values are copied into
	 * the stored array and that array is returned. A null filter lets the values pass through.
	 */
	private float[] filterSensorData(float[] values, float[] filter) {
	     
	    if (values != null && filter != null) {
	    	
	        float deltaAngle = filter[0] - values[0];
	        
	        // This is necessary because sometimes the phone jumps from -179 to +180.
	        // That is, from the first padrant to the fourth.
	        if (!(Math.abs(deltaAngle) < Math.PI)) {
	        	// Reached for a difference of π or more, and also for a NaN difference, because
	        	// the test is negated.
	        	for (int i = 0; i < values.length ; ++i) {
	        		filter[i] = values[i];
	        	}
	        	values = filter;
	        }
	    }
	    
	    return values;    
	}
	
	/**
	 * Connects a new Play services LocationClient with this activity as its callbacks, then
	 * subscribes this activity to the best enabled platform provider. Returns true only when a
	 * provider other than passive was registered; an IllegalArgumentException or SecurityException
	 * is printed and yields false. Each call replaces mLocationClient, whose non-null value
	 * locationServicesStarted and onResume check.
	 */
	final boolean startLocationProvider() {
		boolean bLocationStarted = false;
		try {
	    	mLocationClient = new LocationClient(this, this, this);
	    	LocationRequest locationRequest = LocationRequest.create();
	    	locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
	    	// Set the update interval to 30 seconds
	    	locationRequest.setInterval(30000L);
	    	mLocationClient.connect();
	    	Criteria locationCriteria = new Criteria();
	    	locationCriteria.setAccuracy(Criteria.NO_REQUIREMENT);
	    	locationCriteria.setBearingRequired(true);
	    	locationCriteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
	    	locationCriteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
	    	// The second argument limits the choice to enabled providers, so null means none is
	    	// on.
	    	String szBestLocPro = mLocationManager.getBestProvider(locationCriteria, true);
	    	// The passive provider only relays fixes that other requests produce, so it does not
	    	// count as started.
	    	if (szBestLocPro == null || 0 == szBestLocPro.compareTo(LocationManager.PASSIVE_PROVIDER)
	    			|| 0 == szBestLocPro.length()) {
	    		bLocationStarted = false;
	    	} else {
	    		logd(szBestLocPro);
	    		// A minimum time and distance of 0 ask for every fix the provider makes, each
	    		// delivered to onLocationChanged.
	    		mLocationManager.requestLocationUpdates(szBestLocPro, 0, 0, this);
	    		bLocationStarted = true;
	    	}
	    } catch (IllegalArgumentException iaEx) {
	    	iaEx.printStackTrace();
	    } catch (SecurityException secEx ) {
	    	secEx.printStackTrace();
	    }
		return bLocationStarted;
	}
	
	/**
	 * Declination depends on position, height and time; altitude is in metres and getTime in epoch
	 * milliseconds, as GeomagneticField expects.
	 */
	private void updateGeomagneticField(Location loc) {
		mGeoField = new GeomagneticField((float) loc.getLatitude(), 
				(float) loc.getLongitude(), 
				(float) loc.getAltitude(), 
				loc.getTime());
	}
	
	/**
	 * Swaps the loading text and bar for the working views and the ad. A stored user location is
	 * applied again through initiateLocationServices(true, ...).
	 */
	public void finishLoading() {
		mLoadingText.setVisibility(android.view.View.INVISIBLE);
		mLoadingBar.setVisibility(android.view.View.INVISIBLE);
		mArcView.setVisibility(android.view.View.VISIBLE);	
		mCameraPreview.setVisibility(android.view.View.VISIBLE);
		mStatusText.setVisibility(android.view.View.VISIBLE);			
		mMagFieldBar.setVisibility(android.view.View.VISIBLE);
		mMagText.setVisibility(android.view.View.VISIBLE);
		if (mUserLocation) {
			initiateLocationServices(true, mCurrentLocation);
		}
		mAdView.setVisibility(android.view.View.VISIBLE);
	}
	
	public AssetManager getAssMan() {
		return mAssMan;
	}
	
	/**
	 * Starts device location only when Google Play services reports SUCCESS. If no provider was
	 * started, a non-cancelable dialog offers the location source settings, unless a user location
	 * is active or the activity is finishing. If Play services has a user-recoverable error, its
	 * own error dialog is shown under the same conditions, and cancelling it shows a toast.
	 * Returns whether startLocationProvider registered a provider.
	 */
	public boolean initiateLocationServices() {
		boolean bLocationSet = false;
		Context Ctx = getApplicationContext();
    	// Check that Google Play services is available
    	int resultCode =
    			GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	// If Google Play services is available
    	if (ConnectionResult.SUCCESS == resultCode) {
    	    logd("Google Play services is available.");
    	    // Reuses the manager from onCreate when one is present.
    	    if (mLocationManager == null) {
    		    mLocationManager = (LocationManager) Ctx.getSystemService(Context.LOCATION_SERVICE);
    	    }
			try {
				bLocationSet = startLocationProvider();
			    if (!bLocationSet) {
			    	if (!mUserLocation && !isFinishing()) {
				    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				 		// set dialog message
				    	alertDialogBuilder
				    		.setCancelable(false)
				    		.setMessage(R.string.text_dialog_location_set_now)
				    		.setPositiveButton(R.string.title_dialog_location_set_now,new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog,int id) {
				    				// if this button is clicked, open the
				    				// location source settings
				    				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				    				// The intent is started through the application context, which
				    				// is not an activity, so it needs NEW_TASK.
				    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    				Ctx.startActivity(intent);
				    			}
				    		  })
				    		.setNegativeButton(R.string.title_dialog_location_set_later,new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog,int id) {
				    				// if this button is clicked, just close
				    				// the dialog box and do nothing
				    				dialog.cancel();
				    			}
				    		});
			    	 
			    		// create alert dialog
			    		AlertDialog alertDialog = alertDialogBuilder.create();
			    	 
			    		// show it
			    		alertDialog.show();
			    	}
			    }

			} catch (IllegalArgumentException iaEx) {
			    iaEx.printStackTrace();
			} catch (SecurityException secEx ) {
			    secEx.printStackTrace();
			}

    	// Google Play services was not available for some reason
    	} else {
    	    // Display an error dialog
    	    Dialog dialog;
    	    // Request code 1 is the code the error dialog's resolution activity reports back with.
    	    if (!mUserLocation && GooglePlayServicesUtil.isUserRecoverableError(resultCode) && !isFinishing()) {
    	    	dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
    	             this,
    	             1);
    	        dialog.setOnCancelListener(
    	                        new DialogInterface.OnCancelListener() {
    	            						public void onCancel(DialogInterface dialog) {
    	            							Toast.makeText(Ctx, R.string.text_dialog_location_service_cancelled, Toast.LENGTH_SHORT).show();
    	            						}
    	                               });
    	        // Show the error dialog
    	        dialog.show();
    	    }

    	}
		return bLocationSet;
	}
	/**
	 * Sets or clears user-location mode. The flag is stored even when loc is null, so passing
	 * false lets the next device fix replace the location again. Returns true only when set is
	 * true and loc is non-null; in that case loc goes through setLocation.
	 */
	public boolean initiateLocationServices(boolean set, Location loc) {
		boolean bResult = false;
		mUserLocation = set;
		if (set && loc != null) {
			// An empty placeholder stamped with the current time is created first; setLocation
			// then overwrites its fields with loc.
			if (mCurrentLocation == null) {
				mCurrentLocation = new Location("");
				mCurrentLocation.setTime(System.currentTimeMillis());
			}
			setLocation(loc);
			bResult = true;
		}
		return bResult;
	}
	
	/**
	 * Looks up the default rotation-vector and magnetic-field sensors and registers this activity
	 * for both at UI rate. If either sensor is missing, it registers nothing and returns false.
	 * mSensorManager is set either way, and onPause and onResume test it.
	 */
	public boolean initiateSensorSystems() {
		boolean bRet = false;
		mSensorManager = 
				(SensorManager) getSystemService(SENSOR_SERVICE);
		mRotation = mSensorManager.getDefaultSensor(
				Sensor.TYPE_ROTATION_VECTOR);
		mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	    if ((null != mRotation) && (null != mMagneticField)) {
	    	// Register for rotation vector sensor
			if (mSensorManager.registerListener(this,
					mRotation,
					SensorManager.SENSOR_DELAY_UI)) {
				logd("Registered the rotation sensor");
			}
			mSensorManager.registerListener(this, mMagneticField, 
					SensorManager.SENSOR_DELAY_UI);
			bRet = true;
		}
		return bRet;
	}
	
	public boolean isDebug() {
		return false;
	}
	
	/**
	 * True once startLocationProvider has run, whether or not a provider or connection resulted.
	 */
	public boolean locationServicesStarted() {
		return (null != mLocationClient);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Called when the Play services client connects. Its last known location, which may be null,
	 * is used only when no user location is set. Whatever location is current afterwards is handed
	 * to the loader.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (!mUserLocation && mLocationClient.isConnected()) {
			Location loc = mLocationClient.getLastLocation(); 
		    if (null != loc) {
		    	setLocation(loc);
		    }
		}
		if (null != mCurrentLocation) {
			mLoader.signalLocation(mCurrentLocation);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Google Play services can resolve some errors it detects.
	    // If the error has a resolution, try sending an Intent to
	    // start a Google Play services activity that can resolve
	    // error.
	    if (connectionResult.hasResolution()) {
	        try {
	            // Start an Activity that tries to resolve the error
	        	connectionResult.startResolutionForResult(this,
	                    CONNECTION_FAILURE_RESOLUTION_REQUEST);
	            /*
	             * Thrown if Google Play services canceled the original
	             * PendingIntent
	             */
	        } catch (IntentSender.SendIntentException e) {
	            // Log the error
	            e.printStackTrace();
	        } 
	    } else {
	    	// No resolution is available, only log the error code
	    	logd(Integer.toString(connectionResult.getErrorCode()));
	    }
	}

	/**
	 * Binds the views, keeps the screen on while shown, prepares a loading bar running from 0 to
	 * 100, and sets the location and sensor fields to their empty state before the loader thread
	 * starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {  	
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main_view);
	    mLoadingText = (TextView)findViewById(R.id.text_loading);
	    mLoadingBar = (ProgressBar)findViewById(R.id.loading_bar);
	    mArcView = (OrbitalArcView)findViewById(R.id.arcview);
	    mCameraPreview = (CameraPreview)findViewById(R.id.surfaceView);
	    mStatusText = (TextView)findViewById(R.id.text_status);
	    mMagFieldBar = (ProgressBar)findViewById(R.id.magFieldBar);
	    mMagText = (TextView)findViewById(R.id.text_mag_field);
	    mszMicroTeslas = getResources().getString(R.string.text_sensor_magnetic_field_unit);
	    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    mLoadingBar.setMax(100);
	    mLoadingBar.setProgress(0);
	    mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mOrientationFilter = null;
        mUpdateCounter = 0;
        mReceivedRotation = false;
        mAssMan = getAssets();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // On a fresh activity mLoadingThread is null, so one SDPLoader is created with this
	    // activity and run on its own thread; the check skips a second start while a thread is
	    // alive.
	    if (null == mLoadingThread || !mLoadingThread.isAlive()) {
	       	mLoader = new SDPLoader(this);
	       	mLoadingThread = new Thread(mLoader);
	       	mLoadingThread.start();
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		if (null != mAdView)
			mAdView.destroy();
		// No more fixes are wanted: the retry loop ends and the provider stops sending them
		if (null != mLocationLooper)
			mLocationLooper.cancel(true);
		// Removes the platform provider registration made by startLocationProvider.
		mLocationManager.removeUpdates(this);
    	// The loader thread is interrupted only while it still runs.
    	if (mLoadingThread.isAlive()) {
    		mLoadingThread.interrupt();
    	}
		super.onDestroy();
	}	

	@Override
	public void onDisconnected() {
		Toast.makeText(this, "Disconnected. Please re-connect.",
				   Toast.LENGTH_SHORT).show();
	}	

	/**
	 * A device fix replaces the location only while no user location is set; the first such fix
	 * also creates mCurrentLocation as a copy. With a user location active, the fix is ignored,
	 * but the loader is still signalled with the stored location.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (!mUserLocation && null != location) {
			if (mCurrentLocation == null) {
				mCurrentLocation = new Location(location);
			}
			setLocation(location);
		}
		if (null != location) {
			mLoader.signalLocation(mCurrentLocation);
		}
	}

	/**
	 * Both intents are built up front, and only the one for the chosen item is started. The
	 * satellite list gets the current location as a parcelable LOCATION extra when one is known.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent satActIntent = new Intent(getApplicationContext(), SatelliteActivity.class);
		Intent setActIntent = new Intent(getApplicationContext(), SDPSettingsActivity.class);
		switch (id) {
			case R.id.action_sat_list:
				if (null != mCurrentLocation) {
					satActIntent.putExtra("LOCATION", mCurrentLocation);
				}
				startActivity(satActIntent);
				break;
			case R.id.action_settings:
				startActivity(setActIntent);
				break;
			default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * unregisterListener(this) drops every sensor this activity listens to, so onResume has to
	 * register them again.
	 */
	@Override
	protected void onPause() {
		if (null != mAdView)
			mAdView.pause();
		super.onPause();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSensorManager != null) {
			// After the first rotation-vector event, only that sensor is registered again. Before
			// that, the accelerometer and gyroscope are registered beside it, even though this
			// class never initialises those fields.
			if (mReceivedRotation) {
				if (mSensorManager.registerListener(this,
						mRotation,
						SensorManager.SENSOR_DELAY_UI)) {
					logd("Registered the rotation sensor");
				}
			} else {
				mSensorManager.registerListener(this, mRotation,
						SensorManager.SENSOR_DELAY_UI);
				mSensorManager.registerListener(this, mAccelerometer, 
						SensorManager.SENSOR_DELAY_UI);
				mSensorManager.registerListener(this, mGyroscope, 
						SensorManager.SENSOR_DELAY_UI);
			}
			mSensorManager.registerListener(this, mMagneticField, 
					SensorManager.SENSOR_DELAY_UI);
		}
		if (null != mAdView)
			mAdView.resume();
		// The retry task starts only if startLocationProvider has never run;
		// startLocationUpdateThread also limits it to a single task.
		if (null == mLocationClient) {
			startLocationUpdateThread();
		}
	}

	/**
	 * Handles magnetic-field and rotation-vector events; gyroscope and accelerometer events are
	 * accepted but change nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Get the orientation to use with the canvas.
		
		final int SMOOTHING_APPLIED_MAX = 5;
		final int X = 0, Y = 1, Z = 2;
		final float[] orientation = new float[16];
		int axisX = SensorManager.AXIS_X, axisY = SensorManager.AXIS_Z;
		float fMF = 0f;
		switch (sensorEvent.sensor.getType()) {
		case Sensor.TYPE_GYROSCOPE:
			
			break;
		case Sensor.TYPE_ACCELEROMETER:
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			// Field strength is the length of the vector. For example, values (30, 0, 40) give
			// sqrt(900 + 0 + 1600) = 50, shown as 50 plus the unit and set as bar progress 50.
			fMF = (float) 
				Math.sqrt(Math.abs(sensorEvent.values[X]) * Math.abs(sensorEvent.values[X])
					+ Math.abs(sensorEvent.values[Y]) * Math.abs(sensorEvent.values[Y])
					+ Math.abs(sensorEvent.values[Z]) * Math.abs(sensorEvent.values[Z]));
			mMagneticFieldStrength = fMF;
			String szMF = String.format("%.0f%s", fMF, mszMicroTeslas);
			mMagText.setText(szMF);
			mMagFieldBar.setProgress((int)fMF);
			break;
		case Sensor.TYPE_ROTATION_VECTOR:
			mReceivedRotation = true;
			try {
		        // A 16-element target receives the 4x4 form of the matrix.
		        SensorManager.getRotationMatrixFromVector(mRotationMatrix, sensorEvent.values);
		    } catch (IllegalArgumentException ie) {
		        if (sensorEvent.values.length > 3) {
		        	// Retry with only the first three vector components
		        	float[] f = {sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]};
		            SensorManager.getRotationMatrixFromVector(mRotationMatrix, f);
		        }
		    }
		     
		    // The remap axes follow the display rotation so the angles match the screen as shown;
		    // ROTATION_0 keeps the X and Z defaults set above.
		    switch (getWindowManager().getDefaultDisplay().getRotation()) {
		        case Surface.ROTATION_90:
		            axisX = SensorManager.AXIS_Z;
		            axisY = SensorManager.AXIS_MINUS_X;
		            break;
		        case Surface.ROTATION_180:
		            axisX = SensorManager.AXIS_MINUS_X;
		            axisY = SensorManager.AXIS_MINUS_Z;
		            break;
		        case Surface.ROTATION_270:
		            axisX = SensorManager.AXIS_MINUS_Z;
		            axisY = SensorManager.AXIS_X;
		            break;  
		        default:
		        	break;
		    }
		    SensorManager.remapCoordinateSystem(mRotationMatrix, axisX, axisY, mRotationMatrix);
		    // Fills orientation[0..2] with azimuth, pitch and roll in radians.
		    SensorManager.getOrientation(mRotationMatrix, orientation);
		    if (null != mGeoField) {
				// Declination is given in degrees east; it is added to the magnetic azimuth, and
				// the sum is wrapped back into -π..π. For example, azimuth 3.0 plus 0.3 gives 3.3,
				// which is above π, so it becomes 3.3 - 6.283 = -2.983.
				float declination = (float) Math.toRadians(mGeoField.getDeclination());
				float fAzi = orientation[0] + declination;
				if (fAzi> Math.PI)
					fAzi-= 2.0f * Math.PI;
				else if (fAzi < - Math.PI)
					fAzi += 2.0f * Math.PI;
				orientation[0] = fAzi;
			}
		    // The result is kept for the next event's comparison in filterSensorData.
		    mOrientationFilter = filterSensorData(orientation, mOrientationFilter);
		    ++mUpdateCounter;
		    // The counter rises to 1 and is reset to 0 here, so every event reaches setOrientation
		    // while the arc view exists.
		    if (null != mArcView && SMOOTHING_APPLIED_MAX >= mUpdateCounter) {
				mArcView.setOrientation(mOrientationFilter);
				mUpdateCounter = 0;
			}

			break;
		
		default:
			logd("Unknown sensor type");
			break;
		}
	}

	/**
	 * Reconnects a client that onStop disconnected and records the start time for onStop's timing.
	 * It then sends a screen view and a start-up event on the global tracker, plus one event on
	 * the app tracker.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (null != mLocationClient)
			mLocationClient.connect();
		SatelliteDishPointer app = (SatelliteDishPointer) getApplication();
		mTracker = app.getTracker(SatelliteDishPointer.TrackerName.GLOBAL_TRACKER);
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.setScreenName("MainView");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("SkySearch")
				.setAction("Start-up")
				.setLabel("")
				.build());
		mTimePoint = new Time();
		mTimePoint.setToNow();
		
		Tracker apTrack = app.getTracker(SatelliteDishPointer.TrackerName.APP_TRACKER);
		apTrack.enableAdvertisingIdCollection(true);
		apTrack.send(new HitBuilders.EventBuilder()
				.setCategory("")
				.setAction("")
				.setLabel("")
				.build());
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onStop() {
		if (null != mLocationClient)
			mLocationClient.disconnect();
		// mTracker stays null only if onStart never ran, and in that case mTimePoint is unset too,
		// so both hits are skipped.
		if (null != mTracker) {
			Time timeEnd = new Time();
			mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("SkySearch")
							.setAction("Stop")
							.setLabel("")
							.build()
				);
			timeEnd.setToNow();
			// Session length in milliseconds since onStart; a stop 90 seconds after the start
			// gives 90000.
			long ms = timeEnd.toMillis(true) - mTimePoint.toMillis(true);
			mTracker.send(new HitBuilders.TimingBuilder()
							.setCategory("SkySearch")
							.setValue(ms)
							.setVariable("active Search")
							.setLabel("")
							.build()
				);
		}
		super.onStop();
		
	}

	/**
	 * Registers the rotation vector and blocks the calling thread for 500 ms. If no rotation event
	 * has arrived by then, it swaps that sensor for the accelerometer and gyroscope fields.
	 * Returns false in every path.
	 */
	public boolean registerSensorFusion() {
		if (mSensorManager.registerListener(this,
				mRotation,
				SensorManager.SENSOR_DELAY_UI)) {
				logd("Registered the rotation sensor");
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException ie) {
			// The interrupt is kept, so the caller still sees that the screen is gone
			Thread.currentThread().interrupt();
		}
		if (!mReceivedRotation) {
			mSensorManager.unregisterListener(this, mRotation);
			mSensorManager.registerListener(this, mAccelerometer, 
					SensorManager.SENSOR_DELAY_UI);
			mSensorManager.registerListener(this, mGyroscope, 
					SensorManager.SENSOR_DELAY_UI);
		}
		return false;
	}
	
	/**
	 * Adds a hidden ad view to the linLayToAddAd layout and starts loading an ad; finishLoading
	 * makes the view visible. Upright displays get a smart banner. Sideways displays get a
	 * standard banner only if the strip beside the arc is at least 62.5 px; the arc's diameter is
	 * 60% of the shortest edge. For example, 400x240 gives an arc of 144 and (240 - 144)/2 = 48,
	 * so no ad is added, while 1280x720 gives a strip of 144, so one is.
	 */
	public void setAdView(AdRequest.Builder adRequestBuilder, String adUnitId) {
		LinearLayout layout = (LinearLayout)findViewById(R.id.linLayToAddAd);
		if (null == layout) {
			logd("could not retrieve layout");
		} else {
			mAdView = new AdView(this);
			mAdView.setAdUnitId(adUnitId);
			switch (getWindowManager().getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					mAdView.setAdSize(AdSize.SMART_BANNER);
					break;
				default:
					mAdView.setAdSize(AdSize.BANNER);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int iShortestEdge = Math.min(dm.heightPixels, dm.widthPixels);
					float fArcDiameter = iShortestEdge * 0.6f;
					// Skip the ad when the space beside the arc is too small
					if ((dm.heightPixels - fArcDiameter) / 2.0f < 62.5) {
						// mAdView is already assigned when this return is taken, so onPause,
						// onResume and onDestroy still act on it even though it was never added or
						// loaded.
						return;
					}
					
					break;
			}
			mAdView.setVisibility(android.view.View.INVISIBLE);
			layout.addView(mAdView);
			AdRequest adRequest = adRequestBuilder.build();
			mAdView.loadAd(adRequest);
		}
	}
	
	/**
	 * Applies the colour to the arc view, and to the status text with the packed value shifted
	 * into red, green and blue arguments at full opacity.
	 */
	public void setColours(Integer nColour) {
		mArcView.setColour(nColour);
		mStatusText.setTextColor(Color.argb(255, nColour >>> 16, nColour >>> 8, nColour));
	}
	
	/**
	 * Shows the notice. In error state the bar is hidden and the method returns at once; otherwise
	 * the calling thread is held for 5 seconds, and an interrupt only ends that wait early.
	 */
	public void setLoadingError(CharSequence notice, boolean setErrorState) {
		mLoadingText.setText(notice);
		if (setErrorState) {
			mLoadingBar.setVisibility(android.view.View.INVISIBLE);
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException ie) {
				logd(ie.getMessage());
			}
		}
		
	}
	
	/**
	 * Progress adds up against the bar's maximum of 100; for example, five calls with 20 fill it.
	 */
	public void setLoadingState(CharSequence szState, Integer nIncr) {
		mLoadingText.setText(szState);
		mLoadingBar.incrementProgressBy(nIncr);
	}
	
	/**
	 * Ignores null. Otherwise it refreshes the geomagnetic model, copies loc into mCurrentLocation
	 * (created empty on first use) and passes loc to the arc view. When the arc view has a
	 * selected satellite, the status text shows its name and three angles with one decimal, for
	 * example 123.456 as 123.5.
	 */
	public void setLocation(Location loc) {
		if (loc != null) {
			if (mCurrentLocation == null) {
				mCurrentLocation = new Location("");
			}
			updateGeomagneticField(loc);
			mCurrentLocation.set(loc);
			mArcView.setLocation(loc);

			if (null != mArcView.mSat) {
				Resources res = this.getResources();
				String str = res.getString(R.string.text_sat_name_select);
				str += mArcView.mSat.name + '\n';
				str += res.getString(R.string.text_sensor_azimuth);
				str += String.format(" %3.1f ", mArcView.mSat.mAz);
				str += res.getString(R.string.text_sensor_elevation);
				str += String.format(" %3.1f ", mArcView.mSat.mEl);
				str += res.getString(R.string.text_sensor_altitude);
				str += String.format(" %3.1f ", mArcView.mSat.mIncl);
				mStatusText.setText(str);
			}
		}
	}

	public void setSoundActive(boolean bSoundOn) {
		mArcView.setSoundActive(bSoundOn);
	}
	
	/**
	 * Always returns true.
	 */
	public boolean setViewingAngles(float az, float el) {
		mArcView.setViewingAngle(az, el);
		return true;
	}
	
	/**
	 * Shows a cancelable dialog that has a message and no buttons.
	 */
	public void showUpdateDialog() {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 		// set dialog message
    	alertDialogBuilder
    		.setCancelable(true)
    		.setMessage(R.string.text_dialog_try_updates)
    		;
 		// create alert dialog
 		AlertDialog alertDialog = alertDialogBuilder.create();
 		// show it
 		alertDialog.show();
	}
	
	/**
	 * Starts at most one LocationLooper per activity; later calls do nothing, even after the task
	 * has ended.
	 */
	public void startLocationUpdateThread() {
		if (null == mLocationLooper) {
			mLocationLooper = new LocationLooper(this, this);
			mLocationLooper.execute();
		}
	}

	/**
	 * Static, so it reaches the activity only through these fields; startLocationUpdateThread
	 * passes the same activity as both arguments.
	 */
	static class LocationLooper extends AsyncTask {

		MainView mParent;
		final MainView mOwner;
	
		public LocationLooper(MainView outerMainView, MainView parent) {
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
					// startLocationProvider uses the LocationManager and the Play services client,
					// so it is posted to the UI thread; the background thread only sleeps and
					// checks.
					mParent.runOnUiThread(new Runnable() {
						public void run() {
							mParent.startLocationProvider();
						}
					});
				} catch (InterruptedException ie) {
					// cancel(true) interrupts the sleep, and the loop condition then sees
					// isCancelled and exits.
					MainView.logd("Loop error");
				}
			}
			MainView.logd("Loop ended");
			return null;
		}

	}

}

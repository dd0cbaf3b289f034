package norriren.erstudior.dishpointer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app as the host does and shows its pointing screen for a place given on the command
 * line: mvn -q test -Dtest=Launcher -Dlat=48.14 -Dlon=11.58
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/** The device: permissions granted, rotation-vector and magnetic sensors, Play services. */
	static void prepareDevice() {
		// The usual device, with Play services present.
		prepareDevice(true);
	}

	static void prepareDevice(boolean withPlayServices) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without these two sensors, loading stops with the sensor error, as LoadingTest shows.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		if (withPlayServices) {
			// An installed package of this name makes Play services count as present. Without it,
			// LocationTest expects Play services' dialog.
			PackageInfo playServices = new PackageInfo();
			playServices.packageName = "com.google.android.gms";
			shadowOf(app.getPackageManager()).installPackage(playServices);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms make the ten seconds. Timing out doesn't fail, so callers assert the
		// condition themselves.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			// The loading thread posts its steps to the main looper, and those steps run only when
			// it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GPS fix from the device at the place given. */
	static void deliverFix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a sensor event of the given type to the listeners of that sensor. */
	static void sendSensorEvent(int type, float... values) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(type);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A rotation-vector event for a phone upright in portrait whose camera looks at the given
	 * magnetic azimuth and pitch, in degrees.
	 */
	static void pointAt(double azimuth, double pitch) {
		// The rotation vector is x, y and z of a unit quaternion, then w. The quaternion tilts
		// 90+pitch about the device's x axis, then turns -azimuth about the vertical. For azimuth
		// 0 and pitch 0 this gives (0.707, 0, 0, 0.707).
		double halfAz = Math.toRadians(-azimuth) / 2;
		double halfTilt = Math.toRadians(90 + pitch) / 2;
		sendSensorEvent(Sensor.TYPE_ROTATION_VECTOR,
				(float) (Math.cos(halfAz) * Math.sin(halfTilt)), (float) (Math.sin(halfAz) * Math.sin(halfTilt)),
				(float) (Math.cos(halfTilt) * Math.sin(halfAz)), (float) (Math.cos(halfAz) * Math.cos(halfTilt)));
	}

	/** Starts MainView and waits until loading has asked for location, then gives it the fix. */
	static ActivityController<MainView> startLoaded(double lat, double lon) throws Exception {
		// setup() runs the activity up to resumed, which starts the loading thread.
		ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup();
		final MainView main = controller.get();
		// Waiting for the location step means the fix is delivered only after listeners are
		// registered.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.locationServicesStarted();
			}
		});
		deliverFix(lat, lon);
		waitForPointingScreen(main);
		return controller;
	}

	/** Waits until loading is over: the loading text goes. */
	static void waitForPointingScreen(final MainView main) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.text_loading).getVisibility() != View.VISIBLE;
			}
		});
	}

	@Test
	public void launch() throws Exception {
		prepareDevice();
		MainView main = startLoaded(Double.parseDouble(System.getProperty("lat", "48.14")),
				Double.parseDouble(System.getProperty("lon", "11.58"))).get();
		for (int id : new int[] {R.id.text_loading, R.id.text_status, R.id.text_mag_field}) {
			TextView text = (TextView) main.findViewById(id);
			if (text.getVisibility() == View.VISIBLE) {
				System.out.println(text.getText());
			}
		}
		View decor = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// Relative to the working directory, the module's own directory under Maven.
		String file = "target/screen.png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file);
	}
}

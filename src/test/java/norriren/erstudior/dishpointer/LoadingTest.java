/*
 * Robolectric tests of the loading thread. Loading succeeds after a GPS fix. A device without
 * sensors stops with an error. Leaving the screen ends the loading thread, the location retry task
 * and the location updates.
 */
package norriren.erstudior.dishpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void loadingFinishesOnFix() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(48.14, 11.58).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.arcview).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_status).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.loading_bar).getVisibility());
		// The loader's steps add 10 + 20 + 10 + 20 + 10 + 30, so a finished load leaves the bar at
		// exactly 100.
		assertEquals(100, ((ProgressBar) main.findViewById(R.id.loading_bar)).getProgress());
		// No satellite is saved, so selectSatellite picks the list's first entry. The test expects
		// that entry to be Astra 1.
		assertTrue(((TextView) main.findViewById(R.id.text_status)).getText().toString().startsWith("Satellite: Astra 1\n"));
	}

	@Test
	public void noSensorsEndLoadingWithAnError() throws Exception {
		// prepareDevice is skipped, so no sensors are added and loading must stop at its first
		// step with the sensor error.
		final MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		final TextView loading = (TextView) main.findViewById(R.id.text_loading);
		Launcher.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.text_error_sensors).equals(loading.getText().toString());
			}
		});
		assertEquals(main.getString(R.string.text_error_sensors), loading.getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.loading_bar).getVisibility());
		// The overlay stays hidden because finishLoading is never reached.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.arcview).getVisibility());
	}

	@Test
	public void leavingEndsLoadingAndLocationPolling() throws Exception {
		Launcher.prepareDevice();
		// Left at once, while the sensors start
		ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup();
		// The loading thread is read through reflection before the activity is torn down, so it
		// can be joined afterwards.
		Thread loading = (Thread) PointingScreenTest.field(controller.get(), "mLoadingThread");
		controller.pause().stop().destroy();
		// The ten-second timeout turns a thread that never ends into a failed assertion instead of
		// a hung test.
		loading.join(10000);
		assertFalse(loading.isAlive());

		// Left while waiting for a location: loading, the retry loop and the updates all end
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// This second activity is still waiting for a location when it is destroyed, so this case
		// exercises the loader's wait loop.
		controller = Robolectric.buildActivity(MainView.class).setup();
		final MainView main = controller.get();
		Launcher.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.locationServicesStarted();
			}
		});
		assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(main));
		loading = (Thread) PointingScreenTest.field(main, "mLoadingThread");
		final AsyncTask looper = (AsyncTask) PointingScreenTest.field(main, "mLocationLooper");
		controller.pause().stop().destroy();
		loading.join(10000);
		assertFalse(loading.isAlive());
		// SDPLoader.run returns on interruption without calling finishLoading, so the overlay must
		// remain invisible.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.arcview).getVisibility());
		Launcher.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return looper.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		assertEquals(AsyncTask.Status.FINISHED, looper.getStatus());
		// Destroying the activity must also unregister it from the location manager.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(main));
	}
}

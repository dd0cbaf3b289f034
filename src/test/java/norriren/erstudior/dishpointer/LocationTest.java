/*
 * Tests how locations reach the pointing screen: a device fix, missing location providers, missing
 * Play services, a last known fix, and an own location from the settings. Expected texts are
 * computed with the same SatelliteEntry math that the app uses.
 */
package norriren.erstudior.dishpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/** The status text that SatelliteEntry's look angles give for the satellite and place. */
	static String expectedStatus(String name, double longitude, double lat, double lon) {
		Location place = new Location("");
		place.setLatitude(lat);
		place.setLongitude(lon);
		SatelliteEntry sat = new SatelliteEntry(name, longitude);
		sat.setLocation(place);
		return String.format("Satellite: %s\nAzimuth %3.1f Elevation %3.1f Skew %3.1f ", name, sat.mAz, sat.mEl, sat.mIncl);
	}

	static String status(MainView main) {
		return ((TextView) main.findViewById(R.id.text_status)).getText().toString();
	}

	static Dialog waitForDialog() throws Exception {
		Launcher.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void fixReachesTheStatusText() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(40.0, -100.0).get();
		assertEquals(expectedStatus("Astra 1", 19.2, 40.0, -100.0), status(main));
		// A fix that arrives after loading must still refresh the status text.
		Launcher.deliverFix(-33.9, 18.4);
		assertEquals(expectedStatus("Astra 1", 19.2, -33.9, 18.4), status(main));
	}

	@Test
	public void noProviderOffersTheLocationSettings() throws Exception {
		Launcher.prepareDevice();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS switched off, starting the screen should produce a dialog that offers the
		// location settings.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		AlertDialog dialog = (AlertDialog) waitForDialog();
		assertEquals(main.getString(R.string.text_dialog_location_set_now), shadowOf(dialog).getMessage().toString());
		// The positive button must start the system's location source settings.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// A second call brings up a fresh dialog, so its negative button can be checked to dismiss
		// it.
		main.initiateLocationServices();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void missingPlayServicesShowItsDialogAndToast() throws Exception {
		// The Play services package is left uninstalled, so a dialog about the missing service is
		// expected.
		Launcher.prepareDevice(false);
		Robolectric.buildActivity(MainView.class).setup();
		Dialog dialog = waitForDialog();
		assertNotNull(dialog);
		// Cancelling that dialog must produce the cancellation toast.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_dialog_location_service_cancelled),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playServicesLastFixIsUsedOnConnect() throws Exception {
		Launcher.prepareDevice();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(52.52);
		last.setLongitude(13.40);
		// No fix is delivered in this test. Loading must finish on the last known location alone,
		// and the status must use it.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		Launcher.waitForPointingScreen(main);
		assertEquals(expectedStatus("Astra 1", 19.2, 52.52, 13.40), status(main));
	}

	@Test
	public void ownLocationReplacesTheDevicesFixes() throws Exception {
		Launcher.prepareDevice();
		// commit writes synchronously, so the loader's readOwnLocation sees these strings when the
		// activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SDPLoader.PREF_OWN_LOCATION, true)
				.putString(SDPLoader.PREF_LATITUDE, "-33.9")
				.putString(SDPLoader.PREF_LONGITUDE, "18.4").commit();
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		Launcher.waitForPointingScreen(main);
		assertEquals(expectedStatus("Astra 1", 19.2, -33.9, 18.4), status(main));
		// While the own location is on, a device fix must leave the status at the configured
		// place.
		Launcher.deliverFix(48.14, 11.58);
		assertEquals(expectedStatus("Astra 1", 19.2, -33.9, 18.4), status(main));
	}
}

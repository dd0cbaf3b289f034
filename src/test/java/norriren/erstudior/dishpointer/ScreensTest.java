/*
 * Drives the pointing screen's other screens under Robolectric. Each test prepares the device,
 * starts the pointing screen loaded at a place, and clicks a menu item to get the intent it
 * started; the list or settings activity is built from that intent. Changes made there reach the
 * main screen only after the main looper is idled, so each check follows an idle. The banner test
 * starts the screen again after changing the qualifiers.
 */
package norriren.erstudior.dishpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The satellite list, the settings and the banner, reached from a loaded pointing screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void choosingASatelliteRetargetsThePointingScreen() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(48.14, 11.58).get();
		shadowOf(main).clickMenuItem(R.id.action_sat_list);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(48.14, ((Location) intent.getParcelableExtra("LOCATION")).getLatitude(), 1e-9);
		SatelliteActivity list = Robolectric.buildActivity(SatelliteActivity.class, intent).setup().get();
		ListView view = list.getListView();
		// The list shows each satellite as its name, a newline and its look angles; item 1 is Hot
		// Bird.
		assertTrue(view.getAdapter().getItem(1).toString().startsWith("Hot Bird\nAzimuth "));
		shadowOf(view).performItemClick(1);
		// Running the main looper's queued work lets the choice reach the pointing screen before
		// its fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
		assertEquals("Hot Bird", main.mSat.name);
		// Both the activity and its arc view must hold the new satellite.
		assertEquals("Hot Bird", main.mArcView.mSat.name);
		assertEquals(LocationTest.expectedStatus("Hot Bird", 13.0, 48.14, 11.58), LocationTest.status(main));
	}

	@Test
	public void settingsReachThePointingScreen() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(48.14, 11.58).get();
		PointingScreenTest.draw(main.mArcView);
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SDPSettingsActivity settings = Robolectric.buildActivity(SDPSettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((CheckBoxPreference) settings.findPreference(SDPLoader.PREF_SOUND)).setChecked(false);
		((ListPreference) settings.findPreference(SDPLoader.PREF_COLOUR)).setValue("00FF00");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF00FF00, ((TextView) main.findViewById(R.id.text_status)).getCurrentTextColor());
		// Only the low 24 bits are compared, so the brush's alpha does not matter.
		assertEquals(0x00FF00, ((Paint) PointingScreenTest.field(main.mArcView, "mPrimaryBrush")).getColor() & 0xFFFFFF);
		// Clearing first makes get(0) the first BeepZones message from the next drawing.
		ShadowLog.clear();
		PointingScreenTest.pointAtSatellite(main, main.mSat.mEl);
		PointingScreenTest.draw(main.mArcView);
		assertEquals("not playing tones", ShadowLog.getLogsForTag("BeepZones").get(0).msg);

		((CheckBoxPreference) settings.findPreference(SDPLoader.PREF_OWN_LOCATION)).setChecked(true);
		((EditTextPreference) settings.findPreference(SDPLoader.PREF_LONGITUDE)).setText("18.4");
		((EditTextPreference) settings.findPreference(SDPLoader.PREF_LATITUDE)).setText("south");
		shadowOf(Looper.getMainLooper()).idle();
		// The latitude "south" is not a number, so the status keeps the device's fix even though
		// the longitude 18.4 was entered.
		assertEquals(LocationTest.expectedStatus("Astra 1", 19.2, 48.14, 11.58), LocationTest.status(main));
		((EditTextPreference) settings.findPreference(SDPLoader.PREF_LATITUDE)).setText("-33.9");
		shadowOf(Looper.getMainLooper()).idle();
		// Once the latitude parses, the entered place -33.9, 18.4 replaces the fix.
		assertEquals(LocationTest.expectedStatus("Astra 1", 19.2, -33.9, 18.4), LocationTest.status(main));
	}

	@Test
	public void bannerIsLeftOutOnACrampedLandscapeScreen() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(48.14, 11.58).get();
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.linLayToAddAd)).getChildCount());
		RuntimeEnvironment.setQualifiers("w470dp-h300dp-land");
		// New qualifiers apply to activities built afterwards, so the screen is started again.
		main = Launcher.startLoaded(48.14, 11.58).get();
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.linLayToAddAd)).getChildCount());
	}
}

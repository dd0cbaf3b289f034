/*
 * Checks SatelliteEntry's azimuth, elevation and skew for a place against closed-form
 * geostationary formulas worked out here from the same latitude and longitudes, to within 0.01
 * degree. The test then adds sign checks on the returned entries.
 */
package norriren.erstudior.dishpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatelliteEntryTest {

	/**
	 * Checks the look angles against the closed-form geostationary formulas, the skew with the
	 * satellite's distance d: tan(skew) = sin(dLon) d / (tan(lat) (Rs - Re cos(lat) cos(dLon))).
	 */
	static SatelliteEntry checkLookAngles(double lat, double lon, double satLon) {
		Location place = new Location("");
		place.setLatitude(lat);
		place.setLongitude(lon);
		SatelliteEntry sat = new SatelliteEntry("sat", satLon);
		sat.setLocation(place);
		double dLon = Math.toRadians(satLon - lon);
		double phi = Math.toRadians(lat);
		double az = Math.toDegrees(Math.atan(Math.tan(dLon) / Math.sin(phi)));
		// atan only gives -90 to 90 degrees, so the hemisphere picks the quadrant. Munich (48.14,
		// 11.58) looking to 19.2 gives atan 10.18 and azimuth 169.82, while Sydney (-33.9, 151.2)
		// looking to 156.0 gives -8.57 and azimuth 8.57.
		az = lat > 0 ? 180.0 - az : (360.0 - az) % 360.0;
		double re = 6378.137, rs = 42164.2;
		double c = Math.cos(dLon) * Math.cos(phi);
		double el = Math.toDegrees(Math.atan((c - re / rs) / Math.sqrt(1 - c * c)));
		double d = Math.sqrt(rs * rs + re * re - 2 * rs * re * c);
		double skew = Math.toDegrees(Math.atan(Math.sin(dLon) * d / (Math.tan(phi) * (rs - re * c))));
		assertEquals(az, sat.mAz, 0.01);
		assertEquals(el, sat.mEl, 0.01);
		assertEquals(skew, sat.mIncl, 0.01);
		return sat;
	}

	@Test
	public void lookAnglesMatchTheClosedForm() {
		checkLookAngles(48.14, 11.58, 19.2);
		// dLon of -81.58 makes c about 0.098, which is under re/rs of about 0.151, so the
		// elevation is negative.
		assertTrue(checkLookAngles(48.14, 11.58, -70.0).mEl < 0);
		assertTrue(checkLookAngles(-33.9, 151.2, 156.0).mAz < 90);
	}
}

package norriren.erstudior.dishpointer;

import android.content.res.AssetManager;
import android.location.Location;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One geostationary satellite of the bundled list, with its look angles for the last observer
 * given to setLocation.
 */
public class SatelliteEntry {
	/** The bundled list: one satellite a line, "orbital longitude;name", east positive. */
	static final String SZ_LIST_ASSET = "satellites.txt";
	private static final double EARTH_RADIUS = 6378.137; // km
	/**
	 * Geostationary radius: about 35786 km above the surface.
	 */
	private static final double ORBIT_RADIUS = 42164.2; // km, from the Earth's centre
	private static final String SZ_DEBUG = "SatelliteEntry";
	protected static final boolean DEBUG = false;

	public String name;
	public double mLongitude;
	public double mAz;
	public double mEl;
	public double mIncl;
	public boolean fSelected;

	public SatelliteEntry(String aName, double longitude) {
		name = aName;
		mLongitude = longitude;
	}

	protected static void logd(String szText) {
		if (DEBUG) {
			Log.d(SZ_DEBUG, szText);
		}
	}

	/** Reads the bundled list; an unreadable list gives the entries read so far. */
	public static List<SatelliteEntry> readList(AssetManager assets) {
		List<SatelliteEntry> list = new ArrayList<SatelliteEntry>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(SZ_LIST_ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int sep = line.indexOf(';');
				// Lines with no ';', or with ';' first, are skipped. For example, "19.2;Astra 1"
				// gives Astra 1 at 19.2 degrees east.
				if (sep > 0) {
					list.add(new SatelliteEntry(line.substring(sep + 1).trim(),
							Double.parseDouble(line.substring(0, sep))));
				}
			}
			reader.close();
		} catch (IOException ioEx) {
			logd(ioEx.getMessage());
		}
		return list;
	}

	/** Multiplies the matrix by the column vector x. */
	private static float[] apply(ftlMatrix m, float[] x) {
		// Row i holds x[i] in its first column and zeros elsewhere, so the product's first column
		// is m·x.
		ftlMatrix column = new ftlMatrix();
		for (int i = 0; i < 3; i++) {
			column.assign(i, new float[] {x[i], 0, 0});
		}
		float[][] r = ftlMatrix.doMul(m, column).getMatrix();
		return new float[] {r[0][0], r[1][0], r[2][0]};
	}

	/** x cross vec, through ftlMatrix.crossProduct with no diagonal. */
	private static float[] cross(float[] x, float[] vec) {
		return apply(ftlMatrix.crossProduct(vec, 0f), x);
	}

	private static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/**
	 * Look angles from the observer: mAz in degrees clockwise from true north (0 to 360), mEl
	 * above the horizon (negative below it) and mIncl, the LNB skew: the turn of the satellite's
	 * polarisation (parallel to the Earth's axis) against the local vertical, positive
	 * anticlockwise as seen from the dish looking at the satellite. A null location leaves the
	 * entry as it is.
	 */
	public void setLocation(Location loc) {
		if (loc == null) {
			return;
		}
		double lat = Math.toRadians(loc.getLatitude());
		double lon = Math.toRadians(loc.getLongitude());
		double satLon = Math.toRadians(mLongitude);
		// Earth-centred axes: x towards 0°E on the equator, z towards the north pole.
		float[] up = {(float) (Math.cos(lat) * Math.cos(lon)), (float) (Math.cos(lat) * Math.sin(lon)), (float) Math.sin(lat)};
		float[] east = {(float) -Math.sin(lon), (float) Math.cos(lon), 0f};
		float[] north = {(float) (-Math.sin(lat) * Math.cos(lon)), (float) (-Math.sin(lat) * Math.sin(lon)), (float) Math.cos(lat)};
		// Satellite minus observer, in km. From 0°N 0°E to a satellite at 0°E this gives (35786.1,
		// 0, 0): elevation 90.
		float[] toSat = {(float) (ORBIT_RADIUS * Math.cos(satLon) - EARTH_RADIUS * up[0]),
				(float) (ORBIT_RADIUS * Math.sin(satLon) - EARTH_RADIUS * up[1]),
				(float) (-EARTH_RADIUS * up[2])};
		// The rows east, north and up turn the vector into local axes.
		ftlMatrix local = new ftlMatrix();
		local.assign(0, east);
		local.assign(1, north);
		local.assign(2, up);
		float[] enu = apply(local, toSat);
		// atan2(east, north) turns clockwise from north. A vector pointing purely east gives 90,
		// and pointing west gives -90, which becomes 270.
		mAz = Math.toDegrees(Math.atan2(enu[0], enu[1]));
		if (mAz < 0) {
			mAz += 360.0;
		}
		// This is the angle from the horizontal plane, so a satellite below the horizon gets a
		// negative elevation.
		mEl = Math.toDegrees(Math.atan2(enu[2], Math.hypot(enu[0], enu[1])));
		// The skew is the angle between the planes that hold the line of sight and the Earth's
		// axis, and the line of sight and the local vertical: between their normals.
		float[] polarNormal = cross(toSat, new float[] {0f, 0f, 1f});
		float[] verticalNormal = cross(toSat, up);
		// Neither normal is unit length, but the sine and cosine terms share the same factor
		// |a||b|, so atan2 still gives the signed angle.
		double sin = dot(cross(polarNormal, verticalNormal), toSat) / Math.sqrt(dot(toSat, toSat));
		mIncl = Math.toDegrees(Math.atan2(sin, dot(verticalNormal, polarNormal)));
		// A polarisation is a line, not a direction: keep the skew within +-90 degrees.
		if (mIncl > 90.0) {
			// For example, 170 becomes -10.
			mIncl -= 180.0;
		} else if (mIncl < -90.0) {
			mIncl += 180.0;
		}
	}
}

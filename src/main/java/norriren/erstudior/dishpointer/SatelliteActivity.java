/*
 * Reads the bundled satellite list and computes each satellite's look angles for the location
 * passed in under "LOCATION". It shows one row per satellite. A tap saves that satellite's name
 * under SDPLoader.PREF_SATELLITE and closes the screen. SDPLoader's preference listener then
 * reselects the satellite on the pointing screen.
 */
package norriren.erstudior.dishpointer;

import android.app.ListActivity;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bundled satellites with their look angles at the location handed in as "LOCATION";
 * the one chosen becomes the selected satellite of the pointing screen.
 */
public class SatelliteActivity extends ListActivity {
	/**
	 * Rows are added in the same order as this list, so a clicked row's position indexes its entry
	 * here.
	 */
	private List<SatelliteEntry> mSatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Location loc = getIntent().getParcelableExtra("LOCATION");
		mSatList = SatelliteEntry.readList(getAssets());
		List<String> rows = new ArrayList<String>();
		for (SatelliteEntry sat : mSatList) {
			String row = sat.name;
			// Without a location a row holds only the name.
			if (null != loc) {
				sat.setLocation(loc);
				// %3.1f keeps one decimal, so an azimuth of 123.46 shows as 123.5.
				row += String.format("\n%s %3.1f  %s %3.1f", getString(R.string.text_sensor_azimuth), sat.mAz,
						getString(R.string.text_sensor_elevation), sat.mEl);
			}
			rows.add(row);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString(SDPLoader.PREF_SATELLITE, mSatList.get(position).name).apply();
		finish();
	}
}

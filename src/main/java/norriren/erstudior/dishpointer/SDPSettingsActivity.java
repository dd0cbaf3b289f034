package norriren.erstudior.dishpointer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings: sound, the overlay colour and the own location, saved in the default preferences. */
public class SDPSettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Changes saved here reach SDPLoader through its preference listener.
		addPreferencesFromResource(R.xml.preferences);
	}
}

package de.jalvelia.bskmtracker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits sync_server, sync_frequency and sync_distance in the default preferences, as strings.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

}

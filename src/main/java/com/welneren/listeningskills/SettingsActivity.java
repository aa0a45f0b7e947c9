package com.welneren.listeningskills;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The user's settings, kept in the default preferences that Utils.getUserSettings reads: text
 * size, auto-scroll of the transcript and where downloads are stored.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

/*
 * Builds the settings screen: a layout holding the list and two buttons, the check boxes loaded
 * from the preferences resource into that list, and one click listener for each button.
 */
package com.bririvio.cyberlockscreenfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the three check boxes above the two buttons.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		addPreferencesFromResource(R.xml.preferences);
		findViewById(R.id.first_button).setOnClickListener(
				new PreferencesClickListener(this));
		findViewById(R.id.second_button).setOnClickListener(
				new SecondPreferencesClickListener(this));
	}
}

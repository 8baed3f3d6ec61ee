/*
 * Click handler that passes a button press on the Preferences screen to
 * Utils.handleFirstButtonClick with the application context.
 */
package com.bririvio.cyberlockscreenfree;

import android.view.View;

class PreferencesClickListener implements View.OnClickListener {
	final Preferences preferences;

	PreferencesClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		Utils.handleFirstButtonClick(preferences.getApplicationContext());
	}
}

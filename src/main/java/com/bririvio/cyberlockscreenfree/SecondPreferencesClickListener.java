/*
 * Click handler that passes a button press on the Preferences screen to
 * Utils.handleSecondButtonClick with the application context.
 */
package com.bririvio.cyberlockscreenfree;

import android.view.View;

class SecondPreferencesClickListener implements View.OnClickListener {
	final Preferences preferences;

	SecondPreferencesClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		Utils.handleSecondButtonClick(preferences.getApplicationContext());
	}
}

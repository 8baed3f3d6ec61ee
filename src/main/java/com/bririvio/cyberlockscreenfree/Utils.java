package com.bririvio.cyberlockscreenfree;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Reads the settings and carries out the settings screen's two buttons.
 */
class Utils {

	/**
	 * Reads a flag from the default shared preferences, which the settings screen writes.
	 */
	static boolean getBoolean(String key, boolean defaultValue, Context context) {
		// Read fresh on each call, so a value the settings screen commits is seen by the next
		// reader. The default applies only until that key is first written.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key,
				defaultValue);
	}

	/**
	 * Opens the lock screen. A new task, since the context is the application's.
	 */
	static void handleFirstButtonClick(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the system security settings, where the phone's own lock is switched off.
	 */
	static void handleSecondButtonClick(Context context) {
		// Also a new task, for the same reason as the first button.
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

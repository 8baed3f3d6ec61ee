/*
 * Tests the settings screen by resolving the package's launch intent, checking that it names
 * Preferences, and building that activity from it. One test checks that the three boxes start
 * checked and that clicking the sound row changes what a newly built ring view reads. The other
 * clicks each button and inspects the intent it started.
 */
package com.bririvio.cyberlockscreenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen, started from the manifest's launcher entry as a phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private Preferences launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// The launcher entry must open the settings screen, not the lock screen.
		assertEquals(Preferences.class.getName(), launcher.getComponent().getClassName());
		Preferences preferences = Robolectric.buildActivity(Preferences.class, launcher)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return preferences;
	}

	@Test
	public void showsThreeBoxesOnAndTheLockScreenReadsAChange() {
		Preferences preferences = launch();
		assertEquals(3, preferences.getListView().getCount());
		for (String key : new String[] { "enable_sound", "enable_vibration", "close_on_ringing" }) {
			assertTrue(key, ((CheckBoxPreference) preferences.findPreference(key)).isChecked());
		}

		// Clicking the row that shows the text Sound unchecks that box and stores false under its
		// key.
		shadowOf(preferences.getListView()).clickFirstItemContainingText("Sound");

		// A ring view built afterwards reads the stored flags, so sound is off while vibration
		// keeps its default of on.
		RingLockView ringView = new RingLockView(preferences, 5);
		assertFalse(ringView.soundEnabled);
		assertTrue(ringView.vibrationEnabled);
	}

	@Test
	public void buttonsLockNowAndOpenSecuritySettings() {
		Preferences preferences = launch();
		preferences.findViewById(R.id.first_button).performClick();
		// Started intents are read from the application's shadow, and each must carry the new-task
		// flag.
		Intent lock = shadowOf(preferences.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		preferences.findViewById(R.id.second_button).performClick();
		Intent security = shadowOf(preferences.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, security.getAction());
		assertTrue((security.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

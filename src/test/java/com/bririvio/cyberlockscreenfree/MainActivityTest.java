/*
 * Tests the lock screen under Robolectric by building MainActivity through its lifecycle, drawing
 * its root layout into a bitmap so the views are laid out and placed, and sending touches straight
 * to the ring view as drags between the bounds it exposes. A screen counts as closed only when the
 * activity is finishing and its overlay is gone from the shadow window manager's views. Settings
 * are written into the default shared preferences before open, because the activity reads them
 * while it is built. Helpers wait, with bounded joins or polling, for work on other threads such
 * as the sound and the clock timer.
 */
package com.bririvio.cyberlockscreenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The lock screen, built from the manifest and driven with touches on its real ring view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ShortcutRingView ringView;
	/** A place outside the ring and the widgets. */
	private final Rect corner = new Rect(0, 0, 2, 2);

	private void open() {
		// setup takes the activity through create, start and resume, and idling the main looper
		// then runs the work those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The ring view is the root's first child, since onCreate adds it before the clock and the
		// lower layout.
		ringView = (ShortcutRingView) activity.rootLayout.getChildAt(0);
		draw();
	}

	/** Draws the overlay as the screen would, which places the rings and widgets. */
	private void draw() {
		View root = activity.rootLayout;
		// The bitmap takes the root's current size, so the root must already be laid out with a
		// non-zero width and height, or createBitmap throws.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	private void touch(int action, Rect at) {
		// The touch lands at the centre of the given rectangle; for the corner, which spans 0 to
		// 2, that is (1, 1).
		MotionEvent event = MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0);
		ringView.dispatchTouchEvent(event);
		event.recycle();
		draw();
	}

	/** Presses the first place, moves through the others and lifts at the last. */
	private void drag(Rect... path) throws InterruptedException {
		// Threads alive before the drag are noted so that afterwards only the ones it started are
		// joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		touch(MotionEvent.ACTION_DOWN, path[0]);
		for (int i = 1; i < path.length; i++) {
			touch(MotionEvent.ACTION_MOVE, path[i]);
		}
		touch(MotionEvent.ACTION_UP, path[path.length - 1]);
		// The sound plays on a thread of its own: wait, bounded, for any that the drag started.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				// Each join waits at most five seconds, so a thread that never ends cannot hang
				// the test.
				thread.join(5000);
			}
		}
	}

	/** Waits, up to five seconds, for what another thread is to do. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 tries of 10 ms make the five-second limit; if the condition never holds, the final
		// assert fails with its last value.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private List<View> windowViews() {
		// The shadow of the activity's window manager lists the views added to it, and that list
		// is how the overlay's presence is checked.
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.viewManager)).getViews();
	}

	private void setting(String key, boolean value) {
		// commit stores the value at once, so it is in place before the next open reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, value).commit();
	}

	private boolean closed() {
		return activity.isFinishing() && !windowViews().contains(activity.overlayView);
	}

	@Test
	public void opensWithClockAndBatteryBelowTheStatusBar() throws InterruptedException {
		open();
		assertTrue(windowViews().contains(activity.overlayView));
		ClockView clock = (ClockView) activity.rootLayout.getChildAt(1);
		Resources resources = activity.getResources();
		int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier(
				"status_bar_height", "dimen", "android"));
		// The clock sits ten pixels below the status bar and the lower layout five below the
		// clock; the clock's height is a fifth of the root's, truncated, so a root 1000 high gives
		// a clock 200 high.
		assertEquals(statusBarHeight + 10, clock.getTop());
		assertEquals((int) (0.2f * activity.rootLayout.getHeight()), clock.getHeight());
		assertEquals(clock.getBottom() + 5, activity.lowerLayout.getTop());

		// The clock's receiver only gets the broadcast once the main looper idles.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 87));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("87%", clock.batteryText);

		// The timer fills the time and date, and the colon blinks.
		waitFor(() -> clock.timeText.matches("\\d\\d:\\d\\d [AP]M"));
		// This pattern has a space where the colon was, so it can only match after the timer has
		// run again and blanked the colon.
		waitFor(() -> clock.timeText.matches("\\d\\d \\d\\d [AP]M"));
		assertFalse(clock.dateText.isEmpty());
		draw();
	}

	@Test
	public void lockDroppedInTheRingUnlocksAndElsewhereGoesHome() throws InterruptedException {
		open();
		// The lock's x position is kept to show that a drag released outside the ring puts the
		// lock back where it started.
		int lockX = ringView.lockX;
		// Passing through the inner ring and lifting at the corner must not unlock, so the ring
		// stays unturned and the screen stays open.
		drag(ringView.lockBounds, ringView.innerRingBounds, corner);
		assertEquals(lockX, ringView.lockX);
		assertEquals(0f, ringView.ringAngle, 0f);
		assertFalse(closed());

		// Ending the drag inside the inner ring is what unlocks, and with nothing stored the sound
		// and vibration settings are on.
		drag(ringView.lockBounds, ringView.innerRingBounds);
		assertEquals(20f, ringView.ringAngle, 0f);
		assertTrue(shadowOf(ringView.soundPool).wasResourcePlayed(R.raw.zip));
		assertEquals(100, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(closed());
	}

	@Test
	public void soundAndVibrationOffUnlockWithNeither() throws InterruptedException {
		// Both flags are turned off before open, so they are in place when the lock screen is
		// built.
		setting("enable_sound", false);
		setting("enable_vibration", false);
		open();
		drag(ringView.lockBounds, ringView.innerRingBounds);
		assertFalse(shadowOf(ringView.soundPool).wasResourcePlayed(R.raw.zip));
		assertEquals(0, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(closed());
	}

	@Test
	public void shortcutsOpenTheirAppAndClose() throws InterruptedException {
		// Each index pairs a shortcut widget with the action and MIME type of the intent it must
		// start; only the message shortcut carries a type.
		String[] actions = { Intent.ACTION_DIAL, Intent.ACTION_MAIN,
				"android.intent.action.MUSIC_PLAYER" };
		String[] types = { null, "vnd.android-dir/mms-sms", null };
		for (int i = 0; i < actions.length; i++) {
			// Each pass opens a fresh lock screen, since the one before it has closed.
			open();
			Rect[] widgets = { ringView.phoneBounds, ringView.smsBounds, ringView.mediaBounds };
			drag(widgets[i], ringView.innerRingBounds);
			// getNextStartedActivity takes the oldest intent not yet read, so each pass sees the
			// intent its own shortcut started.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(actions[i], started.getAction());
			assertEquals(types[i], started.getType());
			assertTrue(closed());
		}

		// With no app for the shortcut, the lock screen still closes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open();
		drag(ringView.mediaBounds, ringView.innerRingBounds);
		assertTrue(closed());
	}

	@Test
	public void closingStopsTheClockTimer() throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		open();
		drag(ringView.lockBounds, ringView.innerRingBounds);
		// The window manager detaches the removed overlay on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only new threads named the way java.util.Timer names its threads are checked, and
			// each must have ended within five seconds of the overlay's removal.
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void ringingCallClosesOnlyWhenSet() {
		open();
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		// An off-hook call must not close the screen; only a ringing one does, and only while
		// close_on_ringing is on, which it is by default.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
		assertFalse(closed());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertTrue(closed());
		// As the system does with a finished activity.
		controller.destroy();

		// The flag is written after the first screen is destroyed and before the second one reads
		// it while it is built.
		setting("close_on_ringing", false);
		open();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertFalse(closed());
	}
}

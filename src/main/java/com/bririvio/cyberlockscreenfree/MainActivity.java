package com.bririvio.cyberlockscreenfree;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * The lock screen: the ring, the clock and the layout below it, added to the window manager as
 * one overlay that stays until a widget is dropped in the ring or a call rings.
 */
public class MainActivity extends Activity {
	/**
	 * Read only in onCreate, so a changed setting applies from the next opening of the lock
	 * screen.
	 */
	boolean closeOnRinging;
	WindowManager viewManager;
	View overlayView;
	RelativeLayout rootLayout;
	RelativeLayout lowerLayout;
	private ClockView clockView;
	private CallStateListener callStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeOnRinging = Utils.getBoolean("close_on_ringing", true, this);

		// The ring view compares raw screen coordinates with its own, so it fills the root from
		// the screen origin, under the clock and the lower layout.
		rootLayout = new RelativeLayout(this);
		rootLayout.addView(new ShortcutRingView(this, this, 5),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		clockView = new ClockView(this, Typeface.MONOSPACE);
		rootLayout.addView(clockView);
		lowerLayout = new RelativeLayout(this);
		rootLayout.addView(lowerLayout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutAdjuster(this, clockView));

		// The same object as rootLayout. The tests look for this reference among the window
		// manager's views to tell whether the lock screen is still shown.
		overlayView = rootLayout;
		viewManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		// With FLAG_LAYOUT_IN_SCREEN, this puts the overlay's origin at the screen origin, which
		// the ring's raw-coordinate comparison relies on.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		viewManager.addView(overlayView, params);

		// Registered only once the overlay is in the window manager, since a ringing call removes
		// it.
		callStateListener = new CallStateListener(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Stops listening, so a later call does not remove an overlay that is already gone, and
	 * releases the clock's battery receiver.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(clockView.batteryReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}

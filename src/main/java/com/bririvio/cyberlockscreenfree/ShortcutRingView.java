/*
 * RingLockView that acts on a widget dropped on the ring: phone opens the dialer, sms opens the
 * messaging app by MIME type and media opens the music player. Afterwards the overlay is removed
 * from the window manager and the activity finishes.
 */
package com.bririvio.cyberlockscreenfree;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

class ShortcutRingView extends RingLockView {
	final MainActivity activity;

	ShortcutRingView(MainActivity mainActivity, Context context, int margin) {
		super(context, margin);
		this.activity = mainActivity;
	}

	@Override
	public void onSelected(int item_position) {
		try {
			// Index 0, the lock, starts nothing and only reaches the closing steps below.
			if (item_position == 1) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				activity.startActivity(callIntent);

			} else if (item_position == 2) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("vnd.android-dir/mms-sms");
				activity.startActivity(intent);
			} else if (item_position == 3) {
				Intent musicPlayer = new Intent("android.intent.action.MUSIC_PLAYER");
				activity.startActivity(musicPlayer);
			}
		} catch (ActivityNotFoundException e) {
			// With no app for the shortcut, the lock screen still closes.
		}
		activity.viewManager.removeView(activity.overlayView);
		activity.finish();
	}
}

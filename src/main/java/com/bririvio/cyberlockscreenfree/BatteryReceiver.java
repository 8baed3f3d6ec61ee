/*
 * Receives battery-change broadcasts for ClockView, stores the reported level as a percentage
 * string in its batteryText and posts a redraw.
 */
package com.bririvio.cyberlockscreenfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	final ClockView clockView;

	BatteryReceiver(ClockView clockView) {
		super();
		this.clockView = clockView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the level extra shows as "0%".
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		clockView.batteryText = String.valueOf(level) + "%";
		clockView.postInvalidate();
	}
}

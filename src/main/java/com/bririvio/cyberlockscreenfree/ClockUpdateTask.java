/*
 * Timer task that rebuilds ClockView's date and time strings on each run and asks for a redraw
 * only when the time string has changed.
 */
package com.bririvio.cyberlockscreenfree;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.TimerTask;

class ClockUpdateTask extends TimerTask {
	final ClockView clockView;

	ClockUpdateTask(ClockView clockView) {
		super();
		this.clockView = clockView;
	}

	@Override
	public void run() {
		clockView.dateText = DateFormat.format("E, dd MMM", new Date())
				.toString();
		// alternate the separator to make the colon blink
		if (!clockView.blinkOn) {
			clockView.timeText = DateFormat.format("hh mm aa", new Date())
					.toString();
		} else {
			clockView.timeText = DateFormat.format("hh:mm aa", new Date())
					.toString();
		}
		try {
			// Trace: blinkOn starts true, so the first run gives "10:45 AM". That differs from the
			// empty lastTime, so blinkOn flips and the view redraws. The next run gives "10 45
			// AM", which differs again and flips it back, so the colon alternates on every run.
			if (!clockView.lastTime.equals(clockView.timeText)) {
				clockView.blinkOn = !clockView.blinkOn;
				// Posted because this runs on the Timer's thread.
				clockView.postInvalidate();
			}
			clockView.lastTime = clockView.timeText;
		} catch (Exception e) {
			clockView.timeText = "";
		}
	}
}

/*
 * Global-layout callback that runs once the root layout has been measured. It sizes the clock view
 * to the full root width and a fifth of the root height, just below the status bar, and places the
 * lower layout 5 px under the clock. It then unregisters itself, so it runs once.
 */
package com.bririvio.cyberlockscreenfree;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class LayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainActivity activity;
	private final ClockView clockView;

	LayoutAdjuster(MainActivity mainActivity, ClockView clockView) {
		this.activity = mainActivity;
		this.clockView = clockView;
	}

	@Override
	public void onGlobalLayout() {
		// The platform's status bar height resource is looked up by name; if it is not found, 20
		// px is used.
		int resourceId = activity.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int statusBarHeight = 20;
		if (resourceId > 0) {
			statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		}
		RelativeLayout.LayoutParams clockParams = new RelativeLayout.LayoutParams(
				clockView.getMeasuredWidth(), clockView.getMeasuredHeight());
		clockParams.width = activity.rootLayout.getMeasuredWidth();
		clockParams.height = (int) (0.2f * activity.rootLayout.getMeasuredHeight());
		clockParams.leftMargin = 0;
		// Example: a 1920 px root and a 63 px status bar give a 384 px tall clock at top margin
		// 73, and the lower layout at 73 + 384 + 5 = 462.
		clockParams.topMargin = statusBarHeight + 10;
		clockView.setLayoutParams(clockParams);
		RelativeLayout.LayoutParams lowerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lowerParams.topMargin = clockParams.topMargin + clockParams.height + 5;
		activity.lowerLayout.setLayoutParams(lowerParams);
		// New layout params ask for another layout, which would call this again on every frame.
		activity.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}

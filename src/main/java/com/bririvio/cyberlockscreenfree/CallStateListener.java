/*
 * Watches the telephony call state. When the phone starts ringing and the activity's
 * closeOnRinging flag is set, it removes the overlay view from the window manager and finishes the
 * activity.
 */
package com.bririvio.cyberlockscreenfree;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final MainActivity activity;

	CallStateListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if(activity.closeOnRinging){
				activity.viewManager.removeView(activity.overlayView);

				activity.finish();}
			break;
		default:
			break;

		}
	}
}

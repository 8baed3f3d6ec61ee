/*
 * Runnable, started on its own thread by RingLockView, that plays the loaded sound once at full
 * volume, normal rate, no loop.
 */
package com.bririvio.cyberlockscreenfree;

class SoundPlayTask implements Runnable {
	final RingLockView ringView;

	SoundPlayTask(RingLockView view) {
		this.ringView= view;
	}
	@Override
	public void run() {
		ringView.soundPool.play(ringView.soundId, 1f, 1f, 0, 0, 1f);
	}
}

/*
 * Lock-screen view that draws a background, a two-part ring near the bottom and a row of four
 * widgets above it: lock, phone, sms and media. The user drags one widget onto the inner ring.
 * Bitmaps are decoded lazily in onDraw and cached in fields. The touch handler moves the selected
 * widget and clears the inner ring bitmap so the next draw rebuilds it rotated. Releasing over the
 * ring calls onSelected with the widget's index, which subclasses override; releasing elsewhere
 * snaps every widget back home.
 */
package com.bririvio.cyberlockscreenfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

public class RingLockView extends View {

	private Context context;
	SoundPool soundPool;
	private Vibrator vibrator;
	/**
	 * Id returned by SoundPool.load, played by SoundPlayTask.
	 */
	int soundId;
	boolean vibrationEnabled;
	boolean soundEnabled;
	/**
	 * Each bitmap is decoded on first draw; the touch handler also nulls innerRing so it is
	 * rebuilt at the current ringAngle.
	 */
	Bitmap background, outerRing, innerRing, lockWidget,
			phoneWidget, smsWidget, mediaWidget;
	/**
	 * Hit rectangles rebuilt on every draw from the current widget positions; null until the first
	 * draw.
	 */
	Rect lockBounds, phoneBounds, smsBounds, mediaBounds;
	int canvasHeight, canvasWidth;
	int outerRingX, outerRingY; // x,y coord of top left of the drawing of the
								// object
	int innerRingX, innerRingY;
	/**
	 * The X/Y pairs are current drag positions and the Home values are the row slots the widgets
	 * return to; widgetRowY is the shared row top.
	 */
	int lockX, lockY, lockHomeX, widgetRowY;
	int phoneX, phoneY, phoneHomeX, phoneHomeY;
	int smsX, smsY, smsHomeX, smsHomeY;
	int mediaX, mediaY, mediaHomeX, mediaHomeY;
	/**
	 * rotating records that the ring already turned during this drag, so the sound plays once per
	 * drag.
	 */
	boolean lockSelected = false, rotating = false;
	boolean phoneSelected = false;
	boolean smsSelected = false;
	boolean mediaSelected = false;
	/**
	 * Degrees applied when the inner ring is rebuilt: 0 at rest, 20 once a dragged widget reaches
	 * it.
	 */
	float ringAngle = 0;
	int ringMargin = 5;
	Rect innerRingBounds = null;
	/**
	 * When true, onTouchEvent ignores every event but still consumes it.
	 */
	boolean touchLocked = false;

	public RingLockView(final Context context, int ringMargin) {
		super(context);
		this.context = context;
		// Preferences are read once here, so later changes only affect a newly built view.
		vibrationEnabled = Utils.getBoolean("enable_vibration",
				true, getContext());
		soundEnabled = Utils.getBoolean("enable_sound", true,
				getContext());
		// One simultaneous stream on the system audio stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		soundId = soundPool.load(getContext(), R.raw.zip, 1);
		this.ringMargin = ringMargin;
	}

	/**
	 * Does nothing here; ShortcutRingView overrides it to act on the index.
	 */
	public void onSelected(int item_position) {
		// 0 = unlock 1 = phone 2 = sms 3 = music
	}

	private void playSound() {
		if (soundEnabled) {
			new Thread(new SoundPlayTask(this)).start();
		}

	}

	private void vibrate(long milliseconds) {
		if (vibrationEnabled) {
			// The vibrator service is fetched on first use and kept.
			if (vibrator == null) {
				vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(milliseconds);
		}
	}

	public Bitmap loadScaledBitmap(int resId, int outWidth, int outHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);

		// Calculate inSampleSize
		int widthRatio = (int) Math.ceil(options.outWidth / outWidth);
		int heightRatio = (int) Math.ceil(options.outHeight / outHeight);

		// Only a source at least twice the target in some dimension is subsampled, by the larger
		// ratio. For example, 2000x1000 into 600x600 gives ratios 3 and 1, so inSampleSize is 3,
		// which the decoder rounds down to 2; callers then scale to the exact size.
		if (widthRatio > 1 || heightRatio > 1) {
			if (widthRatio > heightRatio) {
				options.inSampleSize = widthRatio;
			} else {
				options.inSampleSize = heightRatio;
			}
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(getResources(), resId, options);
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		// The canvas size is captured on the first draw and kept; every layout value below derives
		// from it.
		if (canvasWidth == 0) {
			canvasWidth = canvas.getWidth();
		}
		if (canvasHeight == 0) {
			canvasHeight = canvas.getHeight();
		}

		Paint paint = new Paint();
		paint.setFilterBitmap(false);

		if (background == null) {
			background = loadScaledBitmap(R.drawable.background, canvasWidth,
					canvasHeight);
			background = Bitmap.createScaledBitmap(background, canvasWidth,
					canvasHeight, true);
		}
		canvas.drawBitmap(background, 0, 0, paint);

		paint.setXfermode(null);

		if (outerRing == null) {
			// Square outer ring at 29% of the canvas height, for example 556 px on a 1920 px
			// canvas.
			int outerRingDimension = (int) (0.29f * canvasHeight);
			outerRing = loadScaledBitmap(R.drawable.outer_ring,
					outerRingDimension, outerRingDimension);
			outerRing = Bitmap.createScaledBitmap(outerRing,
					outerRingDimension, outerRingDimension, true);

		}
		// Centred horizontally, ringMargin pixels above the bottom.
		outerRingX = (canvasWidth - outerRing.getWidth()) / 2;
		outerRingY = canvasHeight - outerRing.getHeight() - ringMargin;

		canvas.drawBitmap(outerRing, outerRingX, outerRingY, null);
		// Rebuilt whenever the touch handler has cleared it, using ringAngle at that moment.
		if (innerRing == null) {
			// 94% of the outer ring, for example 522 px inside a 556 px ring.
			int innerRingDimension = (int) (0.94f * outerRing.getWidth());
			innerRing = loadScaledBitmap(R.drawable.inner_ring,
					innerRingDimension, innerRingDimension);
			innerRing = Bitmap.createScaledBitmap(innerRing,
					innerRingDimension, innerRingDimension, true);
			Matrix matrix = new Matrix();
			matrix.postRotate(ringAngle);
			innerRing = Bitmap
					.createBitmap(innerRing, 0, 0, innerRing.getWidth(),
							innerRing.getHeight(), matrix, true);
			// Rotating by 20 degrees enlarges the bitmap to hold the turned corners, so the
			// position uses the rotated size to stay centred in the outer ring.
			innerRingX = (canvasWidth - innerRing.getWidth()) / 2;
			innerRingY = outerRingY
					+ (outerRing.getHeight() - innerRing.getHeight()) / 2;
		}
		canvas.drawBitmap(innerRing, innerRingX, innerRingY, null);
		// This rectangle, not the drawn ring shape, decides what counts as over the ring.
		innerRingBounds = new Rect(innerRingX, innerRingY, innerRingX
				+ innerRing.getWidth(), innerRingY + innerRing.getHeight());

		// draw the lock
		int widgetSize = (int) (0.11f * canvasHeight);
		// Four widgets and five equal gaps across the width: 1080x1920 gives 211 px widgets, 47 px
		// gaps and home X positions of 47, 305, 563 and 821.
		int widgetMargin = (canvasWidth - widgetSize * 4) / 5;
		if (lockWidget == null) {
			lockWidget = loadScaledBitmap(R.drawable.lock_widget_n, widgetSize,
					widgetSize);
			lockWidget = Bitmap.createScaledBitmap(lockWidget, widgetSize,
					widgetSize, true);
			lockHomeX = widgetMargin;
			// The row sits two widget heights above the outer ring's top.
			widgetRowY = outerRingY - lockWidget.getHeight() * 2;
			lockX = lockHomeX;
			lockY = widgetRowY;
		}
		canvas.drawBitmap(lockWidget, lockX, lockY, null);
		// Bounds follow the widget wherever it has been dragged.
		lockBounds = new Rect(lockX, lockY, lockX + lockWidget.getWidth(), lockY
				+ lockWidget.getHeight());

		// Phone widget
		if (phoneWidget == null) {
			phoneWidget = loadScaledBitmap(R.drawable.phone_widget, widgetSize,
					widgetSize);
			phoneWidget = Bitmap.createScaledBitmap(phoneWidget, widgetSize,
					widgetSize, true);
			phoneHomeX = widgetMargin * 2 + widgetSize * 1;
			// widgetRowY comes from the lock block, which runs earlier on the same first draw.
			phoneHomeY = widgetRowY;
			phoneX = phoneHomeX;
			phoneY = phoneHomeY;
		}
		canvas.drawBitmap(phoneWidget, phoneX, phoneY, null);
		phoneBounds = new Rect(phoneX, phoneY, phoneX + phoneWidget.getWidth(),
				phoneY + phoneWidget.getHeight());

		// SMS widget
		if (smsWidget == null) {
			smsWidget = loadScaledBitmap(R.drawable.sms_widget, widgetSize,
					widgetSize);
			smsWidget = Bitmap.createScaledBitmap(smsWidget, widgetSize,
					widgetSize, true);
			smsHomeX = widgetMargin * 3 + widgetSize * 2;
			smsHomeY = widgetRowY;
			smsX = smsHomeX;
			smsY = smsHomeY;
		}
		canvas.drawBitmap(smsWidget, smsX, smsY, null);
		smsBounds = new Rect(smsX, smsY, smsX + smsWidget.getWidth(), smsY
				+ smsWidget.getHeight());

		// Media widget
		if (mediaWidget == null) {
			mediaWidget = loadScaledBitmap(R.drawable.media_widget, widgetSize,
					widgetSize);
			mediaWidget = Bitmap.createScaledBitmap(mediaWidget, widgetSize,
					widgetSize, true);
			mediaHomeX = widgetMargin * 4 + widgetSize * 3;
			mediaHomeY = widgetRowY;
			mediaX = mediaHomeX;
			mediaY = mediaHomeY;
		}
		canvas.drawBitmap(mediaWidget, mediaX, mediaY, null);
		mediaBounds = new Rect(mediaX, mediaY, mediaX + mediaWidget.getWidth(),
				mediaY + mediaWidget.getHeight());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchLocked) {
			final int action = event.getAction();
			float x = event.getRawX();
			float y = event.getRawY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:

				// check if the location is inside a drawable
				if (lockBounds != null && lockBounds.contains((int) x, (int) y)) {
					// We are touching the lock image
					lockSelected = true;
					phoneSelected = false;
					smsSelected = false;
					mediaSelected = false;
					if (vibrationEnabled) {
						vibrate(20);
					}
				}
				if (phoneBounds != null
						&& phoneBounds.contains((int) x, (int) y)) {
					// We are touching the phone widget image
					lockSelected = false;
					phoneSelected = true;
					smsSelected = false;
					mediaSelected = false;
					if (vibrationEnabled) {
						vibrate(20);
					}

				}
				if (smsBounds != null && smsBounds.contains((int) x, (int) y)) {
					// We are touching the sms widget image
					lockSelected = false;
					phoneSelected = false;
					smsSelected = true;
					mediaSelected = false;
					if (vibrationEnabled) {
						vibrate(20);
					}

				}
				if (mediaBounds != null
						&& mediaBounds.contains((int) x, (int) y)) {
					// We are touching the media widget image
					lockSelected = false;
					phoneSelected = false;
					smsSelected = false;
					mediaSelected = true;
					if (vibrationEnabled) {
						vibrate(20);
					}

				}
				// Cleared on every press so the ring can turn again in the new drag.
				rotating = false;

				break;
			case MotionEvent.ACTION_MOVE:
				if (lockSelected) {
					// The selected widget is centred under the finger.
					lockX = (int) x - lockWidget.getWidth() / 2;
					lockY = (int) y - lockWidget.getHeight() / 2;
					invalidate();

					// On first entering the inner ring during a drag, the ring is recycled so the
					// next draw rebuilds it at 20 degrees, the sound plays, and rotating is set so
					// this happens once; the branches below repeat this for each widget.
					if (!rotating
							&& (innerRingBounds != null)
							&& (innerRingBounds.contains((int) x, (int) y))) {
						if (innerRing != null) {
							innerRing.recycle();
							innerRing = null;
						}
						ringAngle = 20;
						playSound();
						invalidate();
						rotating = true;
					}
				} else if (phoneSelected) {
					phoneX = (int) x - phoneWidget.getWidth() / 2;
					phoneY = (int) y - phoneWidget.getHeight() / 2;
					invalidate();

					if (!rotating
							&& (innerRingBounds != null)
							&& (innerRingBounds.contains((int) x, (int) y))) {
						if (innerRing != null) {
							innerRing.recycle();
							innerRing = null;
						}
						ringAngle = 20;
						playSound();
						invalidate();
						rotating = true;
					}

				} else if (smsSelected) {
					smsX = (int) x - smsWidget.getWidth() / 2;
					smsY = (int) y - smsWidget.getHeight() / 2;
					invalidate();

					if (!rotating
							&& (innerRingBounds != null)
							&& (innerRingBounds.contains((int) x, (int) y))) {
						if (innerRing != null) {
							innerRing.recycle();
							innerRing = null;
						}
						ringAngle = 20;
						playSound();
						invalidate();
						rotating = true;
					}

				} else if (mediaSelected) {
					mediaX = (int) x - mediaWidget.getWidth() / 2;
					mediaY = (int) y - mediaWidget.getHeight() / 2;
					invalidate();

					if (!rotating
							&& (innerRingBounds != null)
							&& (innerRingBounds.contains((int) x, (int) y))) {
						if (innerRing != null) {
							innerRing.recycle();
							innerRing = null;
						}

						ringAngle = 20;
						playSound();
						invalidate();
						rotating = true;

					}

				}

				break;
			case MotionEvent.ACTION_UP:
				// A release over the inner ring with a widget selected reports its index; these
				// branches leave positions, flags and ringAngle as they are.
				if ((innerRingBounds != null)
						&& (innerRingBounds.contains((int) x, (int) y))
						&& lockSelected) {
					if (vibrationEnabled) {
						vibrate(100);
					}
					// 0 = unlock 1 = phone 2 = sms 3 = music
					onSelected(0);

				} else if ((innerRingBounds != null)
						&& (innerRingBounds.contains((int) x, (int) y))
						&& phoneSelected) {
					if (vibrationEnabled) {
						vibrate(100);
					}

					onSelected(1);

				} else if ((innerRingBounds != null)
						&& (innerRingBounds.contains((int) x, (int) y))
						&& smsSelected) {
					if (vibrationEnabled) {
						vibrate(100);
					}

					onSelected(2);

				} else if ((innerRingBounds != null)
						&& (innerRingBounds.contains((int) x, (int) y))
						&& mediaSelected) {
					if (vibrationEnabled) {
						vibrate(100);
					}

					onSelected(3);

				} else {
					// Any other release, including one with nothing selected, straightens the ring
					// and returns every widget to its home slot.
					if (innerRing != null) {
						innerRing.recycle();
						innerRing = null;
					}
					ringAngle = 0;

					// Fall back to the home positions
					lockSelected = false;
					phoneSelected = false;
					smsSelected = false;
					mediaSelected = false;
					lockX = lockHomeX;
					lockY = widgetRowY;
					phoneX = phoneHomeX;
					phoneY = phoneHomeY;
					smsX = smsHomeX;
					smsY = smsHomeY;
					mediaX = mediaHomeX;
					mediaY = mediaHomeY;
					rotating = false;
					invalidate();
				}
				break;
			}
		}
		// Always true, so the view keeps receiving the move and up events of a gesture it started.
		return true;
	}
}

/*
 * Image view that draws an embossed clock as three centred text rows: the time in green in the
 * supplied typeface, the date in white bold and the battery level in red. A once-a-second timer
 * task and a battery broadcast receiver fill in the strings, and both call postInvalidate. The
 * constructor registers the receiver, attaching starts the timer and detaching cancels it. onDraw
 * sizes each row by shrinking a 300 px font until the measured text fits a fraction of the view
 * height.
 */
package com.bririvio.cyberlockscreenfree;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ImageView;

import java.util.Timer;

public class ClockView extends ImageView {

	private Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG);
	private EmbossMaskFilter embossFilter;
	/**
	 * The text fields are written by ClockUpdateTask and BatteryReceiver off the UI thread and
	 * read by onDraw.
	 */
	String dateText = "";
	String timeText = "";
	/**
	 * Time text from the previous timer run; a change from it triggers a redraw and flips blinkOn.
	 */
	String lastTime = "";
	String batteryText = "";
	/**
	 * True makes the next timer run format the time with a colon.
	 */
	boolean blinkOn = true;
	private Typeface typeface;
	/**
	 * One rectangle reused by every measurement in onDraw.
	 */
	private Rect textBounds;
	private Timer timer;
	BatteryReceiver batteryReceiver;

	public ClockView(Context context, Typeface typeface) {
		super(context);
		this.typeface = typeface;
		textBounds = new Rect();
		// Used by every row: light from direction (1,1,1), ambient 0.1, specular 5, blur radius
		// 10.
		embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, .1f, 5,
				10);
		// Battery-change broadcasts are sticky, so registering usually delivers the current level
		// at once; the receiver is kept in batteryReceiver.
		context.registerReceiver(batteryReceiver = new BatteryReceiver(this), new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * A new Timer is started on every attach, and it runs every second until the view is detached.
	 */
	protected void onAttachedToWindow() {
		timer = new Timer();
		// First run after 1 ms, then every 1000 ms on the Timer's own thread.
		timer.schedule(new ClockUpdateTask(this), 1, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setMaskFilter(embossFilter);
		int w = getWidth();
		int h = getHeight();
		paint.setColor(Color.GREEN);

		paint.setTypeface(typeface);
		// Each row starts at 300 px and shrinks one pixel at a time, so every draw repeats the
		// search from 300.
		paint.setTextSize(300);
		// Measures only the first 5 characters, so nothing is drawn until the timer and the battery
		// broadcast have filled the texts that are still empty at the first draw.
		if (timeText.length() < 5 || dateText.length() < 5 || batteryText.length() < 2) {
			return;
		}
		paint.getTextBounds(timeText, 0, 5, textBounds);
		int height = textBounds.height();
		// For a 200 px tall view the time must fit within 32 px, the date 40 px and the battery 76
		// px.
		int expectedHeight = (int) (h * 0.16f);
		// shrink the text until it fits the expected height
		while (height > expectedHeight) {
			paint.setTextSize(paint.getTextSize() - 1);
			paint.getTextBounds(timeText, 0, 5, textBounds);
			height = textBounds.height();
		}
		// Centred using the width of the whole string, while the height test used only its first
		// five characters.
		int startX = (int) ((w - paint.measureText(timeText)) / 2f);
		paint.getTextBounds(timeText, 0, 5, textBounds);
		int margin = 5;
		int y = 0;
		// A baseline sits one text height plus a margin below the row top; the time row's top is
		// 0.
		int bottomY = y + textBounds.height() + margin;
		canvas.drawText(timeText, startX, bottomY, paint);

		y = bottomY;
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(300);
		// Only the first five characters of the date, such as "Mon, ", set its height.
		paint.getTextBounds(dateText, 0, 5, textBounds);
		height = textBounds.height();
		expectedHeight = (int) (h * 0.20f);
		while (height > expectedHeight) {
			paint.setTextSize(paint.getTextSize() - 1);
			paint.getTextBounds(dateText, 0, 5, textBounds);
			height = textBounds.height();
		}
		startX = (int) ((w - paint.measureText(dateText)) / 2f);
		paint.getTextBounds(dateText, 0, 5, textBounds);
		margin = 10;
		bottomY = y + textBounds.height() + margin;
		canvas.drawText(dateText, startX, bottomY, paint);

		// The battery row starts 5 px above the date's baseline.
		y = y + textBounds.height() + 5;
		paint.setColor(Color.RED);

		paint.setTypeface(typeface);
		paint.setTextSize(300);
		// Two characters cover "85" of "85%", or "5%" for a single digit; the length check above
		// guarantees they exist.
		paint.getTextBounds(batteryText, 0, 2, textBounds);
		height = textBounds.height();
		expectedHeight = (int) (h * 0.38f);
		while (height > expectedHeight) {
			paint.setTextSize(paint.getTextSize() - 1);
			paint.getTextBounds(batteryText, 0, 2, textBounds);
			height = textBounds.height();
		}
		startX = (int) ((w - paint.measureText(batteryText)) / 2f);
		paint.getTextBounds(batteryText, 0, 2, textBounds);
		margin = 10;
		bottomY = y + textBounds.height() + margin;

		canvas.drawText(batteryText, startX, bottomY, paint);
	}
}

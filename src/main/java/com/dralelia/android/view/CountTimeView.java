/*
 * The tick runnable, posted on the view's own message queue, moves the dots every TICK_MILLIS and
 * reposts itself only while statue is 1 or 3, so it stops on its own in any other state. setStatue
 * is the one place that cancels and starts it. Entering a counting state again restarts the dots
 * from zero and does not leave two ticks running.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arrival-time badge over the map centre. statue: 0 idle, 1 counting, 2 time shown, 3 counting
 * after "no car", 4 no car. startCount() runs the waiting dots until setTime gives minutes (> 0)
 * or no car (< 0); setTime(0) only clears the shown time.
 */
public class CountTimeView extends View {

	/**
	 * One dot step; a full cycle of four frames takes 1.6 s.
	 */
	private static final long TICK_MILLIS = 400;

	private int statue = 0;
	private int time = 0;
	private int carType = 1;
	/**
	 * The number of dots shown, 0 to 3.
	 */
	private int dots = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (statue == 1 || statue == 3) {
				// Cycles 0, 1, 2, 3, 0, drawn as "", ".", "..", "...".
				dots = (dots + 1) % 4;
				invalidate();
				postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public CountTimeView(Context context) {
		this(context, null);
	}

	public CountTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
		// Any pending tick is dropped first, so repeated calls never stack runnables.
		removeCallbacks(tick);
		if (statue == 1 || statue == 3) {
			dots = 0;
			post(tick);
		}
		invalidate();
	}

	public void setCarType(int carType) {
		this.carType = carType;
		invalidate();
	}

	/**
	 * Minutes to the nearest car: > 0 shows them, < 0 means no car, 0 clears the shown time.
	 */
	public void setTime(int time) {
		this.time = time;
		if (time > 0) {
			setStatue(2);
		} else if (time < 0) {
			setStatue(4);
		} else {
			// The statue is kept. In statue 2, onDraw then fails its time > 0 test and draws a
			// bare "--".
			invalidate();
		}
	}

	public void startCount() {
		// After "no car" (4), counting goes to 3 and keeps the grey badge; otherwise it goes to 1
		// and shows green.
		setStatue(statue == 4 ? 3 : 1);
	}

	public void restart() {
		time = 0;
		// Statue is reset before startCount, so a restart always counts in the green state 1, even
		// after "no car".
		statue = 0;
		startCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		bounds.set(1, 1, w - 1, h - 1);
		paint.setStyle(Paint.Style.FILL);
		// Grey while there is no car or a count follows one; green otherwise.
		paint.setColor(statue == 4 || statue == 3 ? Color.rgb(0x75, 0x75, 0x75) : Color.rgb(0x2E, 0x7D, 0x32));
		canvas.drawRoundRect(bounds, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		String big;
		String small;
		if (statue == 1 || statue == 3) {
			big = "...".substring(0, dots);
			small = "";
		} else if (statue == 2 && time > 0) {
			big = String.valueOf(time);
			small = "min";
		} else if (statue == 4) {
			big = "--";
			small = "no car";
		} else {
			big = "--";
			small = "";
		}
		// For a height of 100 px, a lone line is 45 px text on baseline 62; with a second line,
		// the big text is 38 px on baseline 50 and the small text is 22 px on baseline 80.
		paint.setTextSize(h * (small.length() == 0 ? 0.45f : 0.38f));
		float baseline = small.length() == 0 ? h * 0.62f : h * 0.5f;
		canvas.drawText(big, w / 2, baseline, paint);
		if (small.length() > 0) {
			paint.setTextSize(h * 0.22f);
			canvas.drawText(small, w / 2, h * 0.8f, paint);
		}
	}
}

/*
 * start posts tick, which every FRAME_MILLIS adds a ring each NEW_RING_FRAMES frames, grows all
 * rings and reposts itself while running is true. stop clears the flag, the pending tick and the
 * rings.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar ripple shown while an order waits for a driver: rings grow from the centre and fade out
 * until stop() is called.
 */
public class WhewView extends View {

	private static final long FRAME_MILLIS = 40;
	private static final int NEW_RING_FRAMES = 25;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Ring radii as a fraction of the largest radius, 0 to 1.
	private final List<Float> rings = new ArrayList<Float>();
	private boolean running = false;
	private int frame = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			// At 40 ms a frame, a new ring starts every 25 frames, that is each second.
			if (frame++ % NEW_RING_FRAMES == 0) {
				rings.add(0f);
			}
			// The loop walks backwards, so removing a ring does not skip the next one.
			for (int i = rings.size() - 1; i >= 0; i--) {
				// Each frame adds 1/75, so a ring lives about 75 frames (3 s) and about three
				// rings are on screen at once.
				float r = rings.get(i) + 1f / (NEW_RING_FRAMES * 3);
				if (r >= 1f) {
					rings.remove(i);
				} else {
					rings.set(i, r);
				}
			}
			invalidate();
			postDelayed(this, FRAME_MILLIS);
		}
	};

	public WhewView(Context context) {
		this(context, null);
	}

	public WhewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
	}

	public void start() {
		// A second start while running would post a second tick and double the speed; it returns
		// instead.
		if (running) {
			return;
		}
		running = true;
		frame = 0;
		rings.clear();
		post(tick);
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
		rings.clear();
		invalidate();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float max = Math.min(cx, cy);
		for (Float r : rings) {
			// Opacity falls from 160 at the centre to 0 at the full radius, which fits the smaller
			// half of the view.
			paint.setAlpha((int) (160 * (1f - r)));
			canvas.drawCircle(cx, cy, max * r, paint);
		}
	}
}

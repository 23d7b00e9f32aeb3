/*
 * onTouchEvent turns the touch height into one of the 27 letter cells, reports a letter only when
 * it differs from the last one reported, and tints the bar while the finger is down. On release or
 * cancel, choose goes back to -1, so touching the same letter again reports it again.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z index bar. Touching or dragging over a letter reports it to the listener once per letter.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ShareCallback listener;
	/**
	 * Index into LETTERS of the highlighted letter, or -1 when none.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(ShareCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets an equal slice of the height.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x2E, 0x7D, 0x32) : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For a height of 540, y = 100 gives 100 / 540 * 27 = 5, "F". A touch just above the top,
		// such as y = -10, truncates to 0 ("A"), while y = 540 gives 27 and is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				setBackgroundColor(Color.TRANSPARENT);
				invalidate();
				break;
			default:
				setBackgroundColor(0x22000000);
				// Moves within the same cell report nothing new.
				if (index != choose && index >= 0 && index < LETTERS.length) {
					choose = index;
					if (listener != null) {
						listener.onResult(LETTERS[index]);
					}
					invalidate();
				}
				break;
		}
		// Every event is consumed, so the bar keeps receiving the moves of the drag.
		return true;
	}
}

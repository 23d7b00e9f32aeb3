package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button: a round "x" at the right end, shown while it has focus and
 * holds text. Tapping it empties the field.
 */
public class ClearEdit extends EditText {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int buttonSize;

	public ClearEdit(Context context) {
		this(context, null);
	}

	public ClearEdit(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buttonSize = (int) (24 * getResources().getDisplayMetrics().density);
		// Room for the button, so the text never runs under it.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + buttonSize, getPaddingBottom());
		paint.setStrokeWidth(buttonSize / 10f);
	}

	private boolean isButtonShown() {
		return isFocused() && getText() != null && getText().length() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isButtonShown()) {
			return;
		}
		// The canvas scrolls with the text, so the button is placed from the scroll offset.
		float cx = getScrollX() + getWidth() - getPaddingRight() + buttonSize / 2f;
		float cy = getScrollY() + getHeight() / 2f;
		float r = buttonSize * 0.4f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.WHITE);
		float d = r * 0.45f;
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isButtonShown() && event.getX() >= getWidth() - getPaddingRight()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Clips the ImageView's drawing to a shape that onDraw rebuilds each time from the current width
 * and height, so a size change needs no extra handling. setType switches the shape and invalidates
 * to force a redraw; any value other than TYPE_ROUND takes the circle branch.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle (type 0, the default, for avatars) or to a rectangle with rounded
 * corners (type 1, for advert images).
 */
public class RoundedImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		if (type == TYPE_ROUND) {
			// An 8dp corner radius in pixels, for example 16px at density 2.
			float radius = 8 * getResources().getDisplayMetrics().density;
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		} else {
			// The radius is half the shorter side, so a non-square view shows a centred circle; a
			// 200×100 view gives centre (100, 50) and radius 50.
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		}
		// save and restore keep the clip to this view's own drawing.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

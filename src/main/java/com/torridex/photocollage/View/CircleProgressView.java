/*
 * Draws one fixed white ring, 4 dp thick, fitted to the view's smaller side; it holds no progress
 * value.
 */
package com.torridex.photocollage.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the start screen's cancel button.
 */
public class CircleProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the path, so half its width lies outside the radius: a 100 px
		// view with an 8 px stroke gets radius 46 and an outer edge at 50.
		float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}

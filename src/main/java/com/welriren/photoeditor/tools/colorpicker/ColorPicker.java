/*
 * A colour strip running from white through the hues to black, with the picked colour shown in a
 * bar below it. Touching the strip picks the colour under the finger.
 */
package com.welriren.photoeditor.tools.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
	private static final int[] COLORS = { Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK };

	private Paint stripPaint = new Paint();
	private Paint colorPaint = new Paint();
	private int color = Color.WHITE;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		stripPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int stripHeight = getHeight() * 2 / 3;
		canvas.drawRect(0, 0, getWidth(), stripHeight, stripPaint);
		colorPaint.setColor(color);
		canvas.drawRect(0, stripHeight, getWidth(), getHeight(), colorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getWidth() > 0) {
			// Same spacing as the gradient: e.g. the middle of the strip lies between green and cyan.
			float position = Math.max(0f, Math.min(1f, event.getX() / getWidth())) * (COLORS.length - 1);
			int index = Math.min((int) position, COLORS.length - 2);
			setColor(mix(COLORS[index], COLORS[index + 1], position - index));
		}
		return true;
	}

	private static int mix(int from, int to, float fraction) {
		return Color.rgb(
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
	}
}

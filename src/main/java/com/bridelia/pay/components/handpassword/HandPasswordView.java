/*
 * Turns touch input into a pattern string. onSizeChanged places the nine centres in the largest
 * square that fits, centred in the view. onTouchEvent adds points through selectAt as the finger
 * comes within radius of them, and onDraw renders the circles and the connecting path from the
 * shared selected list and the last touch position. The selected list holds 0-based indices in the
 * order they were crossed, and drawing tells a gesture in progress apart from a finished pattern
 * that is still on screen.
 */
package com.bridelia.pay.components.handpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码输入控件：3x3 的点阵，手指划过的点依次连线。<br>
 * 抬起手指时把划过的点的序号（左上为 1，右下为 9）连成字符串，如 "1235789"，交给 OnDrawListener。
 * 图案保留到 clearPassword() 或下一次按下为止。
 */
public class HandPasswordView extends View {

	public interface OnDrawListener {
		void onDrawComplete(String password);
	}

	private static final int COLOR_NORMAL = 0xffcccccc;
	private static final int COLOR_SELECTED = 0xfff24c87;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Centre coordinates of points 0 to 8 in row-major order; they stay zero until the first
	 * layout.
	 */
	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float radius;
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing;
	private OnDrawListener listener;

	public HandPasswordView(Context context) {
		super(context);
	}

	public HandPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnDrawListener listener) {
		this.listener = listener;
	}

	/**
	 * Removes the drawn pattern.
	 */
	public void clearPassword() {
		selected.clear();
		drawing = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 900x1200 view gives side 900, cell 300, left 0 and top 150, so point 4 (the
		// middle) sits at (450, 600) and radius is 90.
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cell * (i % 3) + cell / 2;
			centerY[i] = top + cell * (i / 3) + cell / 2;
		}
		radius = cell * 0.3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		// The action is not masked, so events such as a second pointer fall to default and only
		// cause a redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press discards the previous pattern even if it is still displayed.
			selected.clear();
			drawing = true;
			selectAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				selectAt(touchX, touchY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				// The release position is tested too, so a point reached only at lift-off still
				// counts.
				selectAt(touchX, touchY);
				drawing = false;
				// A touch that crossed no point reports nothing.
				if (!selected.isEmpty() && listener != null) {
					listener.onDrawComplete(getPassword());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPassword();
			break;
		default:
			break;
		}
		// Every event redraws, so the trailing line keeps up with the finger.
		invalidate();
		return true;
	}

	/**
	 * Adds the point under (x, y), once per pattern.
	 */
	private void selectAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			// Only points actually touched are added, at most one per event; a point lying between
			// two selected points is not added for them, and a point already chosen is skipped, so
			// no digit repeats.
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	private String getPassword() {
		StringBuilder sb = new StringBuilder();
		for (int index : selected) {
			// Indices 0 to 8 become digits 1 to 9, so the result has at most nine characters and
			// no repeats.
			sb.append(index + 1);
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke width scales with point size: a radius of 90 gives 11.25 px.
		paint.setStrokeWidth(radius / 8);
		for (int i = 0; i < 9; i++) {
			boolean isSelected = selected.contains(i);
			paint.setColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX[i], centerY[i], radius, paint);
			if (isSelected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX[i], centerY[i], radius / 3, paint);
			}
		}
		if (selected.isEmpty()) {
			return;
		}
		Path path = new Path();
		// The path starts at the first point chosen and joins the rest in selection order.
		path.moveTo(centerX[selected.get(0)], centerY[selected.get(0)]);
		for (int i = 1; i < selected.size(); i++) {
			path.lineTo(centerX[selected.get(i)], centerY[selected.get(i)]);
		}
		// While the finger is down the line follows it.
		if (drawing) {
			path.lineTo(touchX, touchY);
		}
		paint.setColor(COLOR_SELECTED);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
}

/*
 * Draws a toggle itself instead of using a label. The constructor reads the colours, minimum width
 * and starting state; onMeasure asks for a track twice as wide as it is high plus padding; onDraw
 * picks the track colour and thumb side from isChecked on each pass. The tap handling is inherited
 * from CompoundButton and is made active by setClickable.
 */
package com.bridelia.pay.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bridelia.pay.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it (CompoundButton), and
 * the track colour and thumb side follow the checked state. Attributes from R.styleable.Switch:
 * isChecked, colorChecked, colorUnChecked, switchMinWidth.
 */
public class Switch extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private int colorChecked = 0xfff24c87;
	private int colorUnChecked = 0xffcccccc;
	private int minWidth;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The default width is 52dp in pixels, for example 156 px at density 3; the switchMinWidth
		// attribute overrides it on the next line.
		minWidth = (int) (52 * density);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Switch);
		colorChecked = array.getColor(R.styleable.Switch_colorChecked, colorChecked);
		colorUnChecked = array.getColor(R.styleable.Switch_colorUnChecked, colorUnChecked);
		minWidth = array.getDimensionPixelSize(R.styleable.Switch_switchMinWidth, minWidth);
		// The current state is passed as the default, so a missing isChecked attribute leaves the
		// state unchanged.
		setChecked(array.getBoolean(R.styleable.Switch_isChecked, isChecked()));
		array.recycle();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(minWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// The wanted height is half the minimum width, so with no padding a 156 px switch asks for
		// 78 px; resolveSize lets an exact or at-most spec from the parent override either value.
		int height = resolveSize(minWidth / 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// Half the track height makes the track ends full semicircles, and the same value sets the
		// thumb size before the 0.85 scaling.
		float radius = track.height() / 2;
		paint.setColor(isChecked() ? colorChecked : colorUnChecked);
		canvas.drawRoundRect(track, radius, radius, paint);
		// The thumb sits at the right end when checked, at the left end otherwise.
		float cx = isChecked() ? track.right - radius : track.left + radius;
		paint.setColor(0xffffffff);
		canvas.drawCircle(cx, track.centerY(), radius * 0.85f, paint);
	}
}

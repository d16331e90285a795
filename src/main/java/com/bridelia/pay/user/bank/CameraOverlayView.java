/*
 * Draws the framing guide over the camera preview: a centred window with a thin white outline, a
 * translucent dark mask over everything outside it, and thick corner marks around its edges. The
 * window's height is the view height less a top and bottom margin, and its width follows the
 * 840:540 ratio. Setting the public hidden flag before a draw leaves the view blank.
 */
package com.bridelia.pay.user.bank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;

public class CameraOverlayView extends View {

	private int cornerLength = 30;// in dp; 四个角线的长度
	private int strokeWidth = 8;// in px；角线边的宽度
	private int frameWidthBase = 840;
	private int frameHeightBase = 540;
	private int verticalMargin = 50; // in dp; 预览框上方和下方的边距
	public boolean hidden;// 是否隐藏视图

	private BaseActivity activity;

	private Paint framePaint; // 角线的画笔
	private Paint maskPaint; // 中间空白框的画笔

	public CameraOverlayView(Context context) {
		super(context);
		this.activity = (BaseActivity) context;
	}

	public CameraOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (BaseActivity) context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hidden) {
			return;
		}
		int corLength = activity.dpToPx(cornerLength);

		maskPaint = new Paint();
		maskPaint.setStrokeWidth(1);
		maskPaint.setStyle(Paint.Style.STROKE);
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(Color.WHITE);

		framePaint = new Paint();
		framePaint.setStrokeWidth(strokeWidth);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setAntiAlias(true);
		framePaint.setColor(activity.getResources().getColor(R.color.btn_normal_up));

		// Example: a 1000 px tall view at density 2 loses 100 px at the top and at the bottom, so
		// frameHeight is 800 and frameWidth is 840*800/540 = 1244 after integer division.
		int frameHeight = this.getHeight() - activity.dpToPx(verticalMargin) * 2;
		int frameWidth = frameWidthBase * frameHeight / frameHeightBase;

		int top = (this.getHeight() - frameHeight) / 2;
		int left = (this.getWidth() - frameWidth) / 2;
		int right = left + frameWidth;
		int bottom = top + frameHeight;
		// With the default stroke of 8 this is 4, so a corner stroke centred half_w outside an
		// edge covers the band from that edge outward and leaves the window itself uncovered.
		int half_w = strokeWidth / 2;// 整数除法将导致任何小数部分被略去
		// The inner frame lies inside the window, so it is drawn before the clip removes that area.
		canvas.drawRect(new Rect(left, top, right, bottom), maskPaint); // 内框
		// The clip removes the window widened by half_w on each side, so the mask fill below
		// covers only the area outside the corner strokes' inner edge.
		canvas.clipRect(new RectF(left - half_w, top - half_w, right + half_w, bottom + half_w), Region.Op.DIFFERENCE); // 剪除框内部
		canvas.drawColor(Color.parseColor("#a0000000")); // 修改透明度

		canvas.drawLine(left - half_w, top - half_w, left + corLength, top - half_w, framePaint);// top_left_horizon
		// Vertical corner lines start a full stroke width beyond the edge, so they overlap the end
		// of the horizontal line and close the corner square.
		canvas.drawLine(left - half_w, top - strokeWidth, left - half_w, top + corLength, framePaint);// top_left_vertical
		canvas.drawLine(left - half_w, bottom + half_w, left + corLength, bottom + half_w, framePaint); // bottom_left_horizon
		canvas.drawLine(left - half_w, bottom + strokeWidth, left - half_w, bottom - corLength, framePaint); // bottom_left_vertical
		canvas.drawLine(right + half_w, top - half_w, right - corLength, top - half_w, framePaint);// top_right_horizon
		canvas.drawLine(right + half_w, top - strokeWidth, right + half_w, top + corLength, framePaint);// top_right_vertical
		canvas.drawLine(right + half_w, bottom + half_w, right - corLength, bottom + half_w, framePaint); // bottom_right_horizon
		canvas.drawLine(right + half_w, bottom + strokeWidth, right + half_w, bottom - corLength, framePaint); // bottom_right_vertical
		canvas.save();
	}
}

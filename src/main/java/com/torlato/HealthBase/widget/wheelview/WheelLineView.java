/*
 * Draws one drawable band across the vertical centre of the view, as tall as one item of a linked
 * WheelView, to mark the selected row. The drawable is loaded once while the view is built.
 * setWheelView must be called before the first draw, because drawCenterRect reads the item height
 * from that wheel.
 */
package com.torlato.HealthBase.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torlato.HealthBase.R;
import com.torlato.HealthBase.utils.UtilityBase;

/**
 * 画正中间的两条线的view
 */
public class WheelLineView extends View {
	/** Center rectangle */
	private Drawable centerDrawable;

	private WheelView wheelView;

	public WheelLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelLineView(Context context) {
		super(context);
		initData(context);
	}

	/**
	 * 初始化初始数据
	 */
	private void initData(Context context) {
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(R.drawable.popup_line);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCenterRect(canvas);
	}

	/**
	 * 画中间的选中效果
	 *
	 * @param canvas
	 */
	private void drawCenterRect(Canvas canvas) {
		// The band runs from half an item height above the midpoint to half an item height below
		// it; a 300px-tall view with 60px items gets bounds 120 to 180.
		int center = getHeight() / 2;
		int offset = wheelView.getItemHeight() / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width comes from the first entry of UtilityBase.getScreenSize whatever the spec says.
		// Height follows the spec only for EXACTLY; with AT_MOST the min against 0 gives 0, and
		// UNSPECIFIED also leaves 0.
		int width = UtilityBase.getScreenSize(getContext())[0];
		int height = 0;

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}

		setMeasuredDimension(width, height);
	}

	public void setWheelView(WheelView wheelView) {
		this.wheelView = wheelView;
	}

}

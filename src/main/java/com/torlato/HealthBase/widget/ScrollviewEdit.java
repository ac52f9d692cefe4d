/*
 * An EditText that, on touch down and on move, asks its parent not to intercept touch events, so
 * that a drag inside the field is handled by the field rather than taken by an enclosing scrolling
 * container. Each event is then passed to the normal EditText handling. The four-argument
 * constructor is limited to API 21 and later, while the other constructors simply forward to
 * EditText.
 */
package com.torlato.HealthBase.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollviewEdit extends EditText {

	private static final String TAG = "ScrollviewEdit";

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScrollviewEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ScrollviewEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScrollviewEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollviewEdit(Context context) {
		super(context);
	}


	/**
	 * 按下和移动时禁止父布局拦截触摸事件，由自身处理滚动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		// Returning the superclass result keeps cursor placement, selection and text scrolling
		// working.
		return super.onTouchEvent(event);

	}

}

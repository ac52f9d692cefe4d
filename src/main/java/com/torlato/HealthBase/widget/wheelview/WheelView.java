/*
 * Shows the adapter's items as a vertical picker. It measures itself to the widest item text and
 * to visibleItems rows, and draws the items around currentItem, shifted by scrollingOffset. Touch
 * events go to a GestureDetector. A drag moves the content directly through doScroll. A fling
 * starts the Scroller, and the animation runnable then feeds each frame's delta into doScroll.
 * When the scroller stops, justify snaps to the nearest item, and the end of that snap calls
 * finishScrolling. currentItem, scrollingOffset, lastScrollY and the two flags are shared by the
 * gesture callbacks, the runnable and the draw code.
 */
package com.torlato.HealthBase.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.torlato.HealthBase.R;
import com.torlato.HealthBase.widget.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖直排列adapter的条目，当前条目显示在正中间，手指拖动或快速滑动改变当前条目，
 * 松手后自动对齐到最近的条目
 */
public class WheelView extends View {
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 200;

	/**
	 * May be null; getItemsCount then reports zero items, and drawing and touch handling do
	 * nothing.
	 */
	private WheelAdapter adapter;
	private int currentItem = 0;
	/** 显示行数，只在高度不固定时决定控件高度 */
	private int visibleItems = 5;
	/**
	 * Text height (descent minus ascent) plus padding above and below, fixed in the constructor.
	 * It is the unit doScroll and justify use to turn pixel offsets into item steps.
	 */
	private int itemHeight;
	private int padding;
	/** 当前条目相对正中间的偏移(像素)，正数表示内容向下移动 */
	private int scrollingOffset;

	private TextPaint itemPaint;
	private int normalColor;
	private int selectedColor;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position seen on the previous animation frame. Each fling and snap starts the
	 * scroller at 0, so y minus lastScrollY is the pixel delta for this frame.
	 */
	private int lastScrollY;
	/**
	 * Makes sure the scrolling listeners get exactly one started call and one finished call per
	 * gesture, however many scroll events arrive in between.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Tells the animation runnable whether the scroller run that just ended was a snap (so finish)
	 * or a fling (so snap next).
	 */
	private boolean isJustifying;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		padding = getResources().getDimensionPixelSize(R.dimen.wheelView_padding);
		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(getResources().getDimension(R.dimen.text_size_big));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// For example, ascent -30, descent 8 and padding 10 give 38 + 20 = 58 pixels per row.
		itemHeight = fm.descent - fm.ascent + 2 * padding;
		normalColor = getResources().getColor(R.color.hint_text);
		selectedColor = getResources().getColor(R.color.input_text);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, a finger that rests before dragging still produces onScroll events;
		// after a detected long press the detector stops reporting scrolls.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The old offset belonged to the old items, so it is dropped. currentItem is pulled into
		// the new range: with current 10 and 5 new items it becomes 4, and with no items it
		// becomes 0.
		scrollingOffset = 0;
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 设置显示行数
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		// Only re-measures. The height actually changes only when the parent's spec lets the
		// desired itemHeight * count through.
		requestLayout();
	}

	/**
	 * 每个条目的高度，WheelLineView据此画出中间的选中框
	 */
	public int getItemHeight() {
		return itemHeight;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 当前条目的文字
	 */
	public String getTextItem() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	/**
	 * 设置当前条目，超出范围的索引不处理；改变时通知OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		// Out-of-range and unchanged indexes return early, so listeners hear only real changes.
		// scrollingOffset is left untouched.
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		// Desired width is the widest item text, rounded up, plus padding on both sides. Every
		// item is measured on each pass.
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				width = Math.max(width, (int) Math.ceil(itemPaint.measureText(text)));
			}
		}
		width += 2 * padding;
		int height = itemHeight * visibleItems;
		// resolveSize keeps the desired size unless the spec is exact, or is an upper bound
		// smaller than it.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// 文字基线相对条目中心的偏移
		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// Moves the baseline so the text is centred on the row. With ascent -30 and descent 8 the
		// baseline sits 11 pixels below the row centre.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		// Y of the current item's centre. The other items sit whole multiples of itemHeight above
		// or below it.
		float centerY = getHeight() / 2f + scrollingOffset;
		// Rows that fit in half the height, plus one for a partly visible row. Height 290 and item
		// 58 give 145 / 58 = 2, plus 1 = 3 rows each side.
		int half = getHeight() / 2 / itemHeight + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		float maxWidth = getWidth() - 2 * padding;
		for (int i = first; i <= last; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			itemPaint.setColor(i == currentItem ? selectedColor : normalColor);
			// Long text is cut with an ellipsis to the width inside the padding.
			CharSequence shown = TextUtils.ellipsize(text, itemPaint, maxWidth, TextUtils.TruncateAt.END);
			canvas.drawText(shown.toString(), getWidth() / 2f, centerY + (i - currentItem) * itemHeight + baseline, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed so no parent acts on them, but nothing can scroll.
		if (getItemsCount() == 0) {
			return true;
		}
		// 慢速松手不会触发onFling，此时直接对齐
		int action = event.getActionMasked();
		// On release, a fling makes the detector return true, and its animation ends in justify. A
		// slow release, a tap or a cancel returns false, so the snap starts here.
		if (!gestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling or snap in progress and removes the pending frame. The
			// finger then continues from the current offset, and the next scroller end is not
			// taken for a finished snap.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			isJustifying = false;
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the current one, so it is negated. A finger
			// moving down 12 pixels gives +12 offset and the content moves down.
			doScroll(Math.round(-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// Limits fling travel to the total item height in either direction. doScroll also
			// stops at the ends.
			int range = getItemsCount() * itemHeight;
			lastScrollY = 0;
			// The fling starts at 0 with lastScrollY reset, so the first frame's delta is measured
			// from the same origin.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
			ViewCompat.postOnAnimation(WheelView.this, animation);
			return true;
		}
	};

	/**
	 * 滚动动画：快速滑动和对齐都由scroller推进，结束后先对齐，对齐结束后通知滚动完成
	 */
	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// Hitting either end stops the fling. The next frame then finds the scroller
				// finished and goes to justify, which sees a zero offset and finishes.
				if (doScroll(y - lastScrollY)) {
					scroller.forceFinished(true);
				}
				lastScrollY = y;
				ViewCompat.postOnAnimation(WheelView.this, this);
			} else if (isJustifying) {
				isJustifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	/**
	 * 移动delta像素：每移动满一个条目高度就改变当前条目，到两端后不再移动
	 *
	 * @return 是否碰到了两端
	 */
	private boolean doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division truncates toward zero. For example, offset 130 with item 58 gives 2
		// steps: the target is two items earlier and the offset drops to 130 - 116 = 14.
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		boolean clamped = false;
		if (target < 0) {
			target = 0;
			clamped = true;
		} else if (target > getItemsCount() - 1) {
			target = getItemsCount() - 1;
			clamped = true;
		}
		// Removes the rows just consumed, so the offset stays within one row of the current item,
		// even when the target was clamped.
		scrollingOffset -= (currentItem - target) * itemHeight;
		// Listeners are notified once per call, even when the call jumps several items.
		setCurrentItem(target);
		// At the first item a positive offset would show blank space above it, and at the last
		// item a negative offset would show blank space below. The offset is pinned to 0 and
		// reported as hitting the end.
		if ((target == 0 && scrollingOffset > 0) || (target == getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			clamped = true;
		}
		invalidate();
		return clamped;
	}

	/**
	 * 松手后滚到最近的条目正中
	 */
	private void justify() {
		// Already aligned, so the gesture ends without a snap.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		int distance = -scrollingOffset;
		// More than half a row away means snap to the neighbour. Offset 40 with item 58 scrolls 18
		// more, doScroll then steps to the previous item, and the offset becomes 0. Offset 20
		// scrolls -20 back to the current item.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		ViewCompat.postOnAnimation(this, animation);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}

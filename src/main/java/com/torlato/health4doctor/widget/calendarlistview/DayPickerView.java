/*
 * A RecyclerView with a vertical linear layout; it has content only after setController, which
 * creates the MonthAdapter once and on later calls only notifies it.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 按月查看的月历列表：一页一个月（MonthAdapter / MonthView），竖向滚动。
 * 设置了 DatePickerController 之后才有内容。
 */
public class DayPickerView extends RecyclerView {

	/**
	 * Null until the first setController call.
	 */
	private MonthAdapter mAdapter;

	public DayPickerView(Context context) {
		this(context, null);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutManager(new LinearLayoutManager(context));
		setVerticalScrollBarEnabled(false);
		// Hides the scroll bar and the edge fade.
		setFadingEdgeLength(0);
	}

	/**
	 * 第一次设置时建立月历；之后再调用（例如日历数据重新请求后）只按新的 StatuMap 重画
	 */
	public void setController(DatePickerController controller) {
		if (mAdapter == null) {
			// MonthView 不读取任何 xml 属性，所以不传 TypedArray
			mAdapter = new MonthAdapter(getContext(), controller, null);
			setAdapter(mAdapter);
		} else {
			// Refreshes every month through the controller kept since the first call; a different
			// controller passed now is not used.
			mAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Adapts a List to WheelAdapter: each item's text is the element's toString, the count is read
 * live from the list, and the maximum length is fixed when built, defaulting to -1.
 */
package com.torlato.HealthBase.widget.wheelview.adapter;

import java.util.List;

/**
 * 滚轮广告Adapter的具体实现类
 */
public class ListWheelAdapter<T> implements WheelAdapter {

	/** 默认长度. */
	public static final int DEFAULT_LENGTH = -1;

	/** 元素列表. */
	private List<T> items;

	/** 字段的长度. */
	private int length;

	/**
	 * 构造函数.
	 * 
	 * @param items
	 *            元素集合
	 * @param length
	 *            指定长度
	 */
	public ListWheelAdapter(List<T> items, int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * 构造函数.
	 * 
	 * @param items
	 *            元素集合
	 */
	public ListWheelAdapter(List<T> items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Indexes that are negative or past the end give null instead of throwing.
		if (index >= 0 && index < items.size()) {
			return items.get(index).toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}

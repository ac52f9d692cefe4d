/*
 * Presents an array as wheel items by passing a fixed-size list view of it, backed by the array,
 * to ListWheelAdapter.
 */
package com.torlato.HealthBase.widget.wheelview.adapter;

import java.util.Arrays;

/**
 * 数组数据的滚轮Adapter
 */
public class ArrayWheelAdapter<T> extends ListWheelAdapter<T> {

	public ArrayWheelAdapter(T[] items) {
		super(Arrays.asList(items));
	}
}

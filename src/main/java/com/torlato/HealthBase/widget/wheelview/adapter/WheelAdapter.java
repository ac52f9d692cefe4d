package com.torlato.HealthBase.widget.wheelview.adapter;

/**
 * 滚轮展示所需的Adapter类
 */
public interface WheelAdapter {
	/**
	 * 获取显示条目的个数
	 * 
	 */
	int getItemsCount();

	/**
	 * 根据相应的item条目索引获取显示的文本
	 * 
	 * @param index
	 *            the item number
	 */
	String getItem(int index);

	/**
	 * 获取字段项的可能最大长度 如果调用者无论如何都是如此，将这个值定义为负,特别是在wheel 的text项具有不同的length时
	 */
	int getMaximumLength();
}

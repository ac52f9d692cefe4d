package com.torlato.health4doctor.utils;

import android.view.View;

/**
 * 列表项中某个控件被点击时，Adapter 回调给页面
 *
 * @param <T> 回传的数据，例如行的位置
 */
public interface OnAdapterClickListener<T> {

	/**
	 * @param type 被点击控件的类型（由 Adapter 自己定义，例如头像）
	 * @param view 被点击的控件，可以为 null
	 * @param t    回传的数据
	 */
	void onAdapterClick(int type, View view, T t);
}

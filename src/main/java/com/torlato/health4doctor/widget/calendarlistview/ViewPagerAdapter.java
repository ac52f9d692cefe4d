/*
 * Gives a ViewPager a fixed 1000 pages backed by a small array of reused views, picking one by
 * position modulo the array length. instantiateItem moves the chosen view into the container and
 * destroyItem leaves it attached, so the same few views serve every page.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几个 View 的翻页适配器：第 position 页用 views[position % views.length]。
 * 页数很多，从中间开始，左右都能翻；翻到的页再按新的内容重画（见 WeekView 的 leftSlide/rightSlide）。
 */
public class ViewPagerAdapter<V extends View> extends PagerAdapter {

	/** 总页数，按周查看从第 498 页开始 */
	private static final int PAGE_COUNT = 1000;

	private V[] views;

	public ViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three views, page 500 uses views[2].
		V view = views[position % views.length];
		// 同一个 View 要用到新的一页时，先从旧的位置拿下来
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不移除：这个 View 马上会被 instantiateItem 用到另一页上
	}

	public V[] getAllItems() {
		return views;
	}
}

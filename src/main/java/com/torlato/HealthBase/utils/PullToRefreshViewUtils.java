package com.torlato.HealthBase.utils;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torlato.HealthBase.R;

/**
 * 下拉刷新控件的设置：刷新方式与提示文字
 */
public class PullToRefreshViewUtils {
	/** 下拉刷新与上拉加载更多 */
	public static final PullToRefreshBase.Mode BOTH = PullToRefreshBase.Mode.BOTH;

	/**
	 * 设置刷新方式，并把头部（下拉刷新）与底部（上拉加载更多）的提示文字设为中文
	 */
	public static void setText(PullToRefreshBase<?> view, Context context, PullToRefreshBase.Mode mode) {
		// 先设置方式，getLoadingLayoutProxy只返回当前方式下显示的头部或底部
		view.setMode(mode);
		if (mode.showHeaderLoadingLayout()) {
			ILoadingLayout header = view.getLoadingLayoutProxy(true, false);
			header.setPullLabel(context.getString(R.string.header_hint_refresh_normal));
			header.setReleaseLabel(context.getString(R.string.header_hint_refresh_ready));
			header.setRefreshingLabel(context.getString(R.string.header_hint_refresh_loading));
		}
		if (mode.showFooterLoadingLayout()) {
			ILoadingLayout footer = view.getLoadingLayoutProxy(false, true);
			footer.setPullLabel(context.getString(R.string.footer_hint_load_normal));
			footer.setReleaseLabel(context.getString(R.string.footer_hint_load_ready));
			footer.setRefreshingLabel(context.getString(R.string.header_hint_refresh_loading));
		}
	}
}

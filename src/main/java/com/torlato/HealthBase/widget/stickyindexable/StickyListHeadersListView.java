package com.torlato.HealthBase.widget.stickyindexable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torlato.HealthBase.R;

/**
 * 吸顶分组标题的列表，由se.emilsjolander.stickylistheaders完成；这里把回调换成本类，
 * 并给内部的ListView设上id indexableListView，条目点击时由此区分列表
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getWrappedList().setId(R.id.indexableListView);
	}

	public void setOnStickyHeaderChangedListener(final OnStickyHeaderChangedListener listener) {
		super.setOnStickyHeaderChangedListener(new se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener() {
			@Override
			public void onStickyHeaderChanged(se.emilsjolander.stickylistheaders.StickyListHeadersListView l, View header, int itemPosition, long headerId) {
				listener.onStickyHeaderChanged(StickyListHeadersListView.this, header, itemPosition, headerId);
			}
		});
	}

	public void setOnStickyHeaderOffsetChangedListener(final OnStickyHeaderOffsetChangedListener listener) {
		super.setOnStickyHeaderOffsetChangedListener(new se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
			@Override
			public void onStickyHeaderOffsetChanged(se.emilsjolander.stickylistheaders.StickyListHeadersListView l, View header, int offset) {
				listener.onStickyHeaderOffsetChanged(StickyListHeadersListView.this, header, offset);
			}
		});
	}
}

package com.torlato.HealthBase.widget.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base adapter for a ListView whose rows hold a SwipeLayout. At most one row is open at a time:
 * opening another row closes the one open before it.
 */
public abstract class SwipeAdapter extends BaseAdapter {
	/**
	 * -1 means nothing is open.
	 */
	private int mOpenPosition = -1;
	/**
	 * The layout that is open now, closed when a different row opens.
	 */
	private SwipeLayout mPrevious;

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	/**
	 * As in ExpandSwipeAdapter, a recycled view is reused only for the position it was generated
	 * for, so the position that generateView hands to a row's listeners stays the row's own.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || (Integer) v.getTag() != position) {
			v = generateView(position, parent);
			SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			if (swipeLayout != null) {
				swipeLayout.addSwipeListener(new SwipeMemory(position));
				if (position == mOpenPosition) {
					swipeLayout.open(false);
				}
			}
			v.setTag(position);
		}
		fillValues(position, v);
		return v;
	}

	class SwipeMemory implements SwipeLayout.SwipeListener {
		private int position;

		SwipeMemory(int position) {
			this.position = position;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mOpenPosition == position) {
				mOpenPosition = -1;
				mPrevious = null;
			}
		}

		@Override
		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mOpenPosition != position && mPrevious != null) {
				mPrevious.close();
			}
			mOpenPosition = position;
			mPrevious = layout;
		}

		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
		}
	}

	/**
	 * Shuts the row at this position at once, if it is the open one.
	 */
	public void closeItem(int position) {
		if (mOpenPosition == position) {
			SwipeLayout previous = mPrevious;
			mOpenPosition = -1;
			mPrevious = null;
			if (previous != null) {
				previous.close(false);
			}
		}
	}
}

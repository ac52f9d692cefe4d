/*
 * Base adapter for an ExpandableListView whose child rows hold a SwipeLayout; it remembers which
 * children are swiped open so that reused row views show the right state. Subclasses build and
 * fill group and child views through the abstract methods. getChildView attaches two listeners to
 * each new SwipeLayout: a SwipeMemory that records opens and closes into the adapter's shared
 * fields, and an OnLayoutListener that reapplies that record whenever the layout is laid out.
 * Single mode tracks one open group/child pair plus its layout, and opening another row closes the
 * earlier one. Multiple mode keeps per-group sets of open children and maps of their layouts, and
 * collapsing a group discards that group's state.
 */
package com.torlato.HealthBase.widget.swipe;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ExpandSwipeAdapter extends BaseExpandableListAdapter {
	/**
	 * Multiple mode only: group position mapped to the child positions recorded as open;
	 * OnLayoutListener reads it to choose open or closed.
	 */
	private Map<Integer, Set<Integer>> mOpenPositions = new HashMap<Integer, Set<Integer>>();
	/**
	 * Single mode's open group and child; -1 in both means no row is open.
	 */
	private int mOpenGroupPosition = -1;
	private int mOpenChildPosition = -1;
	/**
	 * Multiple mode only: group, then child, mapped to the SwipeLayout captured in onOpen, so
	 * collapsing a group or closeItem can close the live views.
	 */
	private Map<Integer, Map<Integer, SwipeLayout>> mPreviousMap = new HashMap<Integer, Map<Integer, SwipeLayout>>();
	/**
	 * Single mode's layout that was last opened, closed when another row opens or its group
	 * collapses.
	 */
	private SwipeLayout mPrevious;

	private Mode mode = Mode.Single;

	public enum Mode {
		Single, Multiple
	}

	/**
	 * Called with the child position, not the group position; the id both locates the SwipeLayout
	 * inside the row and keys the ValueBox tag on it.
	 */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateGroupView(int groupPosition, boolean isExpanded, ViewGroup parent);

	public abstract View generateView(int groupPosition, int childPosition, ViewGroup parent);

	public abstract void fillGroupValues(int groupPosition, boolean isExpanded, View groupView);

	public abstract void fillValues(int groupPosition, int childPosition, View v);

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateGroupView(groupPosition, isExpanded, parent);
		}
		fillGroupValues(groupPosition, isExpanded, convertView);
		// A collapsed group forgets its open rows: Multiple mode drops the group's set and closes
		// every layout recorded for it, and Single mode clears the open pair only if it lies in
		// this group.
		if (!isExpanded) {
			if (mode == Mode.Multiple) {
				if (mOpenPositions.containsKey(groupPosition)) {
					mOpenPositions.remove(groupPosition);
				}
				if (mPreviousMap.containsKey(groupPosition)) {
					Map<Integer, SwipeLayout> childMap = mPreviousMap.get(groupPosition);
					Set<Map.Entry<Integer, SwipeLayout>> entries = childMap.entrySet();
					for (Iterator<Map.Entry<Integer, SwipeLayout>> iterator = entries.iterator(); iterator.hasNext();) {
						Map.Entry<Integer, SwipeLayout> entry = iterator.next();
						SwipeLayout selected = entry.getValue();
						selected.close(false);
					}
					mPreviousMap.remove(groupPosition);
				}
			} else {
				if (mOpenGroupPosition == groupPosition) {
					mOpenGroupPosition = -1;
					mOpenChildPosition = -1;
					if (mPrevious != null) {
						mPrevious.close(false);
					}
					mPrevious = null;
				}
			}
		}
		return convertView;

	}

	/**
	 * Another getView for ExpandableListView child
	 */
	@SuppressLint("InflateParams")
	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;

		// The id can differ per child position, which is why a recycled view is kept only for the
		// same child position.
		int swipeLayoutResourceId = getSwipeLayoutResourceId(childPosition);

		if (v == null) {
			v = generateView(groupPosition, childPosition, parent);
			SwipeLayout swipeLayout = (SwipeLayout) v
					.findViewById(swipeLayoutResourceId);
			if (swipeLayout != null) {
				OnLayoutListener onLayoutListener = new OnLayoutListener(
						groupPosition, childPosition);
				SwipeMemory swipeMemory = new SwipeMemory(groupPosition,
						childPosition);
				swipeLayout.addSwipeListener(swipeMemory);
				swipeLayout.addOnLayoutListener(onLayoutListener);

				swipeLayout.setTag(swipeLayoutResourceId, new ValueBox(
						groupPosition, childPosition, swipeMemory,
						onLayoutListener));
			}
			// The row's tag records the child position it was built for; the reuse branch compares
			// against it.
			v.setTag(childPosition);
		} else {
			// Example: a view built for child 2 of group 0 reused for child 2 of group 1 keeps its
			// listeners, re-pointed at group 1; reused for child 3 it is dropped and a new view is
			// generated.
			int p = (Integer) v.getTag();
			if (childPosition == p) {
				SwipeLayout swipeLayout = (SwipeLayout) v
						.findViewById(swipeLayoutResourceId);
				if (swipeLayout != null) {

					ValueBox valueBox = (ValueBox) swipeLayout
							.getTag(swipeLayoutResourceId);

					// Re-pointing both listeners makes later swipe callbacks and layout
					// restoration refer to the row now shown, not the one the view was built for.
					valueBox.swipeMemory.setPosition(groupPosition,
							childPosition);
					valueBox.onLayoutListener.setPosition(groupPosition,
							childPosition);

					valueBox.groupPosition = groupPosition;
					valueBox.childPosition = childPosition;
				}
			} else {
				// The recycled convertView is not used here; a fresh view gets its own listeners
				// and ValueBox.
				v = generateView(groupPosition, childPosition, parent);
				SwipeLayout swipeLayout = (SwipeLayout) v
						.findViewById(swipeLayoutResourceId);
				if (swipeLayout != null) {
					OnLayoutListener onLayoutListener = new OnLayoutListener(
							groupPosition, childPosition);
					SwipeMemory swipeMemory = new SwipeMemory(groupPosition,
							childPosition);
					swipeLayout.addSwipeListener(swipeMemory);
					swipeLayout.addOnLayoutListener(onLayoutListener);

					swipeLayout.setTag(swipeLayoutResourceId, new ValueBox(
							groupPosition, childPosition, swipeMemory,
							onLayoutListener));
				}
				v.setTag(childPosition);
			}
		}
		// Values are filled only after the listeners and tags are in place, for new and reused
		// views alike.
		fillValues(groupPosition, childPosition, v);
		return v;
	}

	/**
	 * Clears the open set and the Single pair before switching, then rebuilds the rows so they lay
	 * out against the emptied state.
	 */
	public void setMode(Mode mode) {
		mOpenPositions.clear();
		mOpenGroupPosition = -1;
		mOpenChildPosition = -1;
		this.mode = mode;
		notifyDataSetChanged();
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * Kept as a keyed tag on the SwipeLayout so a reused row can find and re-point the listeners
	 * it already registered.
	 */
	class ValueBox {
		OnLayoutListener onLayoutListener;
		SwipeMemory swipeMemory;
		int groupPosition;
		int childPosition;

		ValueBox(int groupPosition, int childPosition, SwipeMemory swipeMemory,
				OnLayoutListener onLayoutListener) {
			this.swipeMemory = swipeMemory;
			this.onLayoutListener = onLayoutListener;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
	}

	/**
	 * Restores a row's swipe state on each layout from the adapter's record, since a reused layout
	 * may still show the previous row's state.
	 */
	class OnLayoutListener implements SwipeLayout.OnLayout {
		private int groupPosition;
		private int childPosition;

		OnLayoutListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onLayout(SwipeLayout v) {
			if (mode == Mode.Multiple) {
				if (mOpenPositions.containsKey(groupPosition)) {
					Set<Integer> openChildrenPositions = mOpenPositions.get(groupPosition);
					if (openChildrenPositions.contains(childPosition)) {
						v.open(false);
					} else {
						v.close(false);
					}
				} else {
					v.close(false);
				}
			} else {
				// In Single mode a row opens only when both its group and child match the recorded
				// pair.
				if (mOpenGroupPosition == groupPosition
						&& mOpenChildPosition == childPosition) {
					v.open(false);
				} else {
					v.close(false);
				}
			}
		}
	}

	/**
	 * Updates the shared open-state record from the SwipeLayout's callbacks, using the positions
	 * last set through setPosition.
	 */
	class SwipeMemory implements SwipeLayout.SwipeListener {
		private int groupPosition;
		private int childPosition;

		SwipeMemory(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				if (mOpenPositions.containsKey(groupPosition)) {
					Set<Integer> openChildrenPositions = mOpenPositions.get(groupPosition);
					openChildrenPositions.remove(childPosition);
					mOpenPositions.put(groupPosition, openChildrenPositions);
				}
				if (mPreviousMap.containsKey(groupPosition)) {
					Map<Integer, SwipeLayout> previousMap = mPreviousMap.get(groupPosition);
					previousMap.remove(childPosition);
					mPreviousMap.put(groupPosition, previousMap);
				}
			} else {
				// Only the recorded row closing clears Single state; a close from some other row
				// leaves it untouched.
				if (mOpenGroupPosition == groupPosition
						&& mOpenChildPosition == childPosition) {
					mOpenGroupPosition = -1;
					mOpenChildPosition = -1;
					mPrevious = null;
				}
			}
		}

		@Override
		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				// Creates the group's set and layout map on the first open in that group, then
				// adds this child to both.
				if (mOpenPositions.containsKey(groupPosition)) {
					Set<Integer> openChildrenPositions = mOpenPositions.get(groupPosition);
					openChildrenPositions.add(childPosition);
					mOpenPositions.put(groupPosition, openChildrenPositions);
				} else {
					Set<Integer> openChildrenPositions = new HashSet<Integer>();
					openChildrenPositions.add(childPosition);
					mOpenPositions.put(groupPosition, openChildrenPositions);
				}
				if (mPreviousMap.containsKey(groupPosition)) {
					Map<Integer, SwipeLayout> previousMap = mPreviousMap.get(groupPosition);
					previousMap.put(childPosition, layout);
					mPreviousMap.put(groupPosition, previousMap);
				} else {
					Map<Integer, SwipeLayout> previousMap = new HashMap<Integer, SwipeLayout>();
					previousMap.put(childPosition, layout);
					mPreviousMap.put(groupPosition, previousMap);
				}
			} else {
				// Opening a different row closes the earlier one; reopening the same pair only
				// refreshes the stored layout.
				if (mOpenGroupPosition != groupPosition
						|| mOpenChildPosition != childPosition) {
					if (mPrevious != null) {
						mPrevious.close();
					}
				}
				mOpenGroupPosition = groupPosition;
				mOpenChildPosition = childPosition;
				mPrevious = layout;
			}
		}

		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
		}

		public void setPosition(int group, int childPosition) {
			this.groupPosition = group;
			this.childPosition = childPosition;
		}
	}

	/**
	 * Only records the position as open; the rebuild that follows lets OnLayoutListener open the
	 * row on layout. Multiple mode adds to the group's set, and Single mode replaces the pair.
	 */
	public void openItem(int groupPosition, int childPosition) {
		if (mode == Mode.Multiple) {
			if (!mOpenPositions.containsKey(groupPosition)) {
				Set<Integer> openChildrenPositions = new HashSet<Integer>();
				openChildrenPositions.add(childPosition);
				mOpenPositions.put(groupPosition, openChildrenPositions);
			} else {
				Set<Integer> openChildrenPositions = mOpenPositions
						.get(groupPosition);
				if (!openChildrenPositions.contains(childPosition)) {
					openChildrenPositions.add(childPosition);
					mOpenPositions.put(groupPosition, openChildrenPositions);
				}
			}
		} else {
			mOpenGroupPosition = groupPosition;
			mOpenChildPosition = childPosition;
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike openItem, closes the tracked layout directly and does not call notifyDataSetChanged.
	 * In Single mode a pair that is not the recorded one is ignored.
	 */
	public void closeItem(int groupPosition, int childPosition) {
		if (mode == Mode.Multiple) {
			if (mOpenPositions.containsKey(groupPosition)) {
				Set<Integer> openChildrenPositions = mOpenPositions.get(groupPosition);
				openChildrenPositions.remove(childPosition);
				mOpenPositions.put(groupPosition, openChildrenPositions);
			}
			if (mPreviousMap.containsKey(groupPosition)) {
				Map<Integer, SwipeLayout> childrenMap = mPreviousMap.get(groupPosition);
				// A child recorded as open but never captured by onOpen, such as one opened
				// through openItem, has no layout entry, so only its set entry is removed.
				if (childrenMap.containsKey(childPosition)) {
					SwipeLayout swipeLayout = childrenMap.get(childPosition);
					if (swipeLayout != null) {
						swipeLayout.close(false);
					}
					childrenMap.remove(childPosition);
				}
				mPreviousMap.put(groupPosition, childrenMap);
			}
		} else {
			if (mOpenGroupPosition == groupPosition
					&& mOpenChildPosition == childPosition) {
				mOpenGroupPosition = -1;
				mOpenChildPosition = -1;
				if (mPrevious != null) {
					mPrevious.close(false);
				}
				mPrevious = null;
			}
		}
	}

	/**
	 * Same value as the -1 sentinel the Single mode fields use for no open row.
	 */
	public final int INVALID_POSITION = -1;
}

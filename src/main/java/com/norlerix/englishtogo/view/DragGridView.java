/*
 * Turns touch events into cell moves on a DragGridBaseAdapter, keeping the dragged cell's current
 * position, and whether a drag has started, between events.
 */
package com.norlerix.englishtogo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.norlerix.englishtogo.base.DragGridBaseAdapter;

/**
 * A GridView whose cells are dragged: press a cell and move, and passing over another cell moves the
 * dragged piece there through the adapter. On release the hidden cell shows again and, when the
 * adapter is in order, the listener's onCompleted runs.
 */
public class DragGridView extends GridView {

	public interface OnDragGridListener {
		void onCompleted();
	}

	private OnDragGridListener mDragGridListener;
	private int mDragPosition = INVALID_POSITION;
	private boolean mDragging = false;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragGridListener(OnDragGridListener listener) {
		mDragGridListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The adapter must implement DragGridBaseAdapter or this cast throws; pointToPosition
		// gives INVALID_POSITION outside every cell.
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragPosition = position;
			mDragging = false;
			// Returning true keeps the following move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragPosition == INVALID_POSITION) {
				break;
			}
			if (!mDragging) {
				mDragging = true;
				// The dragged cell is hidden on the first move, not on the press, so a plain tap
				// never hides it.
				adapter.setHideItem(mDragPosition);
			}
			if (position != INVALID_POSITION && position != mDragPosition) {
				// Each cell crossed is one step: dragging from 0 to 2 over 1 reorders (0,1) and
				// then (1,2), and the hidden slot follows.
				adapter.reorderItems(mDragPosition, position);
				adapter.setHideItem(position);
				mDragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean dropped = mDragging;
			// The drag state is reset before the adapter and listener calls, so the next press
			// starts from no drag.
			mDragPosition = INVALID_POSITION;
			mDragging = false;
			if (dropped) {
				adapter.setHideItem(INVALID_POSITION);
				if (adapter.isOrdered() && mDragGridListener != null) {
					mDragGridListener.onCompleted();
				}
				return true;
			}
			// A press with no move goes on to GridView's own handling.
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}

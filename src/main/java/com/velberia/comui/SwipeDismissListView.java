package com.velberia.comui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped to the left. Each row holds a content view (id set with
 * setmRemoveViewID) over a delete button (setmDelButtonID). A swipe to the left slides the content
 * by the button's width and tags it "true" (slid open), so the button shows and its click handler,
 * which the adapter sets, removes the row. Any other touch while a row is open slides it back and
 * tags it "false".
 */
public class SwipeDismissListView extends ListView {

	private int mDelButtonID;
	private int mRemoveViewID;
	private int mTouchSlop;
	private float mDownX, mDownY;
	/** The content view under the finger, and the one slid open. */
	private View mTouchView, mOpenView;
	/** True while the rest of a gesture is kept from the rows (after a swipe or a closing tap). */
	private boolean mSwallow;

	public SwipeDismissListView(Context context) {
		this(context, null);
	}

	public SwipeDismissListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeDismissListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmDelButtonID(int id) {
		mDelButtonID = id;
	}

	public void setmRemoveViewID(int id) {
		mRemoveViewID = id;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwallow = false;
			if (mOpenView != null) {
				View row = rowOf(mOpenView);
				View button = row == null ? null : row.findViewById(mDelButtonID);
				if (button != null && contains(button, ev)) {
					// the button's click removes the row, which must still be tagged open
					mOpenView = null;
				} else {
					mOpenView = slide(mOpenView, 0, "false");
					mSwallow = true;
					return true;
				}
			}
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mTouchView = row == null ? null : row.findViewById(mRemoveViewID);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSwallow) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			if (mTouchView != null && -dx > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				View button = rowOf(mTouchView).findViewById(mDelButtonID);
				mOpenView = slide(mTouchView, button == null ? 0 : -button.getWidth(), "true");
				mSwallow = true;
				// the rows and the list stop following this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchView = null;
			if (mSwallow) {
				mSwallow = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Moves the content view to x = toX and tags its state; returns it when open, else null. */
	private static View slide(View view, float toX, String tag) {
		view.animate().translationX(toX).start();
		view.setTag(tag);
		return "true".equals(tag) ? view : null;
	}

	/** The row (a child of this list) that holds the view, or null once it has left the list. */
	private View rowOf(View view) {
		while (view.getParent() instanceof View && view.getParent() != this) {
			view = (View) view.getParent();
		}
		return view.getParent() == this ? view : null;
	}

	private boolean contains(View descendant, MotionEvent ev) {
		Rect rect = new Rect();
		descendant.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(descendant, rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}
}
